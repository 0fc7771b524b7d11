/*
 * Checks the login screen against the test forum server: a wrong password shows the error and
 * clears any old token, and the right one stores a token the server maps to the user. After that
 * the home list shows the user's row. A failed request closes the progress dialog and leaves the
 * screen open, and cancel closes it without logging in.
 */
package com.calralio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends ForumTestBase {

	@Test
	public void wrongPasswordShowsTheErrorAndTheRightOneLogsIn() {
		// A stale token is stored first to show that a refused login removes it.
		app.setPref("token", "old");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.nick.setText("ayse");
		login.sifre.setText("yanlis");
		login.findViewById(R.id.loginbuton).performClick();
		waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(error.isShowing());
		assertEquals(login.getString(R.string.yanlissifre), shadowOf(error).getMessage());
		// The refused login leaves no token at all, not even the stale one.
		assertNull(app.getPrefString("token"));

		login("ayse", "ayse123");
		// The server maps each issued token to its nick, so this ties the stored token to "ayse".
		assertEquals("ayse", server.tokens.get(app.getPrefString("token")));
		assertEquals("ayse", app.getLoggedUsername());

		ListView home = open(MainActivity.class, new Intent()).getListView();
		// The home list gets its avatar row once the avatar info has loaded.
		waitFor(() -> app.avatarinfo != null);
		// Logged in, the home list has 8 rows; the first is the user's, with "yazar" as its
		// subtitle.
		assertEquals(8, home.getAdapter().getCount());
		assertEquals("ayse", text(home, 0));
		assertEquals("yazar", ((greendroid.widget.item.ThumbnailItem) home.getAdapter().getItem(0)).subtitle);
	}

	@Test
	public void aFailedRequestClosesTheProgressDialog() {
		failRequests();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.nick.setText("ayse");
		login.sifre.setText("ayse123");
		login.findViewById(R.id.loginbuton).performClick();
		waitForProgressToClose();
		// After the failure the screen stays open for another try.
		assertFalse(login.isFinishing());
	}

	@Test
	public void cancelClosesWithoutLogin() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.iptalbuton).performClick();
		assertTrue(login.isFinishing());
		// Cancel stores no token.
		assertNull(app.getPrefString("token"));
	}
}
