/*
 * Tests three people screens against the base's fake forum server after logging in as ayse. The
 * profile screen (SahsimActivity) shows section headers with entries and titles under them, and
 * extras tell the opened screen what to show. The friends screen (KankaActivity) groups friends as
 * online or offline. The roll-call screen (YoklamaActivity) lists online users. Adding a token for
 * a user to server.tokens makes that user count as online.
 */
package com.calralio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;

public class PeopleTest extends ForumTestBase {

	@Test
	public void profileListsSectionsAndOpensEntriesAndTitles() {
		login("ayse", "ayse123");
		SahsimActivity profile = open(SahsimActivity.class, new Intent().putExtra("nick", "mehmet"));
		ListView list = rows(profile.getListView(), 10);
		assertEquals("mehmet", text(list, 0));
		assertEquals("son girileri", text(list, 1));
		// Section headers are disabled rows, so tapping them does nothing.
		assertFalse(list.getAdapter().isEnabled(1));
		assertEquals("kahve/@11", text(list, 2));
		assertEquals("yazdığı başlıklar", text(list, 6));
		assertEquals("kahve", text(list, 7));

		shadowOf(list).performItemClick(2);
		// An entry row such as "kahve/@11" passes only the part after the slash, "@11".
		assertEquals("@11", next(profile).getStringExtra("title"));
		shadowOf(list).performItemClick(7);
		// A title row "kahve" passes the title plus "/!" and the profile's nick.
		assertEquals("kahve/!mehmet", next(profile).getStringExtra("title"));

		// Compose messages the user, and is offered only on another's profile.
		profile.getGDActionBar().getItem(1).getItemView().performClick();
		assertEquals("mehmet", next(profile).getStringExtra("kime"));
		SahsimActivity own = open(SahsimActivity.class, new Intent().putExtra("nick", "ayse"));
		// In the stub bar the title view is a child too, so 2 children means one item, without
		// compose.
		assertEquals(2, own.getGDActionBar().getChildCount());
	}

	@Test
	public void friendsAreGroupedOnlineThenOffline() {
		login("ayse", "ayse123");
		// The token gives mehmet a session, so he is grouped online while zeynep stays offline.
		server.tokens.put("elsewhere", "mehmet");
		KankaActivity friends = open(KankaActivity.class, new Intent());
		ListView list = rows(friends.getListView(), 4);
		assertEquals("online", text(list, 0));
		assertEquals("mehmet", text(list, 1));
		assertEquals("offline", text(list, 2));
		assertEquals("zeynep", text(list, 3));

		shadowOf(list).performItemClick(3);
		Intent open = next(friends);
		assertEquals(SahsimActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("zeynep", open.getStringExtra("nick"));
	}

	@Test
	public void rollCallListsWhoIsOnline() {
		login("ayse", "ayse123");
		server.tokens.put("elsewhere", "ali");
		YoklamaActivity yoklama = open(YoklamaActivity.class, new Intent());
		ListView list = rows(yoklama.getListView(), 2);
		assertEquals(2, list.getAdapter().getCount());
		// ayse comes first, then ali, who is online through the token added above.
		assertEquals("ayse", text(list, 0));
		assertEquals("ali", text(list, 1));

		shadowOf(list).performItemClick(1);
		assertEquals("ali", next(yoklama).getStringExtra("nick"));
	}
}
