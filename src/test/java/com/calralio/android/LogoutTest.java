package com.calralio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

public class LogoutTest extends ForumTestBase {

	@Test
	public void homeMenuLogoutDropsTokenAndAvatarRow() {
		login("ayse", "ayse123");
		MainActivity main = open(MainActivity.class, new Intent());
		rows(main.getListView(), 8);

		shadowOf(main).clickMenuItem(R.id.logout);
		assertNull(app.getPrefString("token"));
		assertEquals(7, main.getListView().getAdapter().getCount());
	}

	@Test
	public void listScreenLogoutEndsTheSessionOnTheServer() {
		login("ayse", "ayse123");
		String token = app.getPrefString("token");
		DuyurularActivity list = open(DuyurularActivity.class, new Intent());

		shadowOf(list).clickMenuItem(R.id.logout);
		waitFor(() -> app.getPrefString("token") == null);
		assertFalse(server.tokens.containsKey(token));
	}
}
