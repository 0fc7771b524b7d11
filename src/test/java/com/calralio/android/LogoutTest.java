/*
 * Checks logout from the home menu and from a list screen's menu: the token is dropped, the home
 * list loses its avatar row, and the server forgets the session. Another user's login then brings
 * back a row for the new user.
 */
package com.calralio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import greendroid.widget.item.ThumbnailItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LogoutTest extends ForumTestBase {

	@Test
	public void homeMenuLogoutDropsTokenAndAvatarRow() {
		login("ayse", "ayse123");
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = home.get();
		ListView list = rows(main.getListView(), 8);
		// Waits for the avatar row's subtitle, which is set once the user's info has loaded.
		waitFor(() -> ((ThumbnailItem) list.getAdapter().getItem(0)).subtitle != null);

		shadowOf(main).clickMenuItem(R.id.logout);
		assertNull(app.getPrefString("token"));
		// Logout removes the avatar row, leaving 7 of the 8 rows.
		assertEquals(7, list.getAdapter().getCount());

		// The next user's home shows their own row, not the last one's.
		login("ali", "ali123");
		// Pausing and resuming home makes it reload the user row for whoever is logged in now.
		home.pause().resume();
		waitFor(() -> ((ThumbnailItem) list.getAdapter().getItem(0)).subtitle != null);
		assertEquals("ali", text(list, 0));
	}

	@Test
	public void listScreenLogoutEndsTheSessionOnTheServer() {
		login("ayse", "ayse123");
		String token = app.getPrefString("token");
		DuyurularActivity list = open(DuyurularActivity.class, new Intent());

		shadowOf(list).clickMenuItem(R.id.logout);
		waitFor(() -> app.getPrefString("token") == null);
		// The server no longer holds the old token, so the session ended there too.
		assertFalse(server.tokens.containsKey(token));
	}
}
