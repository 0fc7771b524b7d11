/*
 * Drives the inbox (MesajlarActivity) and the compose screen (MessageComposeActivity) against the
 * base's fake forum server. Each test logs in, opens a screen and waits for its rows. It then
 * checks both what is shown and the server's own lists, such as read flags and the message count.
 * The third test makes requests fail first, then points the "api" pref back at the server, to
 * check how both screens behave on a failed request and afterwards.
 */
package com.calralio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class MessagesTest extends ForumTestBase {

	@Test
	public void ownMessagesAreListedUnreadBoldAndAllMarkedRead() {
		login("ayse", "ayse123");
		MesajlarActivity messages = open(MesajlarActivity.class, new Intent());
		ListView list = rows(messages.getListView(), 3);
		// Counting only after the activity's isFinished flag is set keeps a half-loaded list from
		// passing or failing by timing.
		waitFor(() -> messages.isFinished);
		assertEquals(3, list.getAdapter().getCount());
		assertTrue(text(list, 0).contains("-mehmet- "));
		// Row 1 is a message ayse sent to mehmet, shown with bold markup.
		assertTrue(text(list, 1).startsWith("<b>ayse -> mehmet</b>"));
		assertTrue(text(list, 2).startsWith("-zeynep- "));
		// Read marking reaches the server asynchronously, so the test waits until no message
		// addressed to ayse is unread.
		waitFor(() -> server.messages.stream().noneMatch(m -> m.to.equals("ayse") && !m.read));

		// Another's message offers a reply; one's own offers nothing.
		ViewGroup reply = longPress(row(list, 0).findViewById(R.id.gd_text));
		// The long-press menu on another's message has one entry, which starts a reply.
		assertEquals(1, reply.getChildCount());
		reply.getChildAt(0).performClick();
		Intent compose = next(messages);
		assertEquals(MessageComposeActivity.class.getName(), compose.getComponent().getClassName());
		// The reply carries the sender in the "kime" extra, the same extra the third test passes
		// to open compose for a recipient.
		assertEquals("mehmet", compose.getStringExtra("kime"));
		assertEquals(0, longPress(row(list, 1).findViewById(R.id.gd_text)).getChildCount());

		// Tapping a row's thumbnail opens that sender's profile with the nick in the "nick" extra.
		row(list, 2).findViewById(R.id.gd_thumbnail).performClick();
		Intent profile = next(messages);
		assertEquals(SahsimActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("zeynep", profile.getStringExtra("nick"));
	}

	@Test
	public void nickFieldSuggestsAndSendPostsTheMessage() {
		login("zeynep", "zeynep123");
		MessageComposeActivity compose = open(MessageComposeActivity.class, new Intent());
		compose.nick.setText("m");
		// The adapter's private mOriginalValues is read by reflection; the wait ends once it holds
		// suggestions for "m".
		waitFor(() -> !((java.util.List<?>) ReflectionHelpers.getField(compose.adapter, "mOriginalValues")).isEmpty());
		compose.nick.setText("me");
		waitFor(() -> compose.nick.getAdapter().getCount() == 1);
		assertEquals("mehmet", compose.nick.getAdapter().getItem(0));
		// A nick that matches no one empties the list, on the UI thread only.
		compose.nick.setText("mex");
		java.util.List<?> shown = (java.util.List<?>) ReflectionHelpers.getField(compose.adapter, "mOriginalValues");
		// The main looper is held back here, so the list must still hold its old entries; they go
		// only once the UI thread runs.
		withoutLooper(1000);
		assertFalse(shown.isEmpty());
		waitFor(shown::isEmpty);
		compose.nick.setText("mehmet");

		// An empty message sends nothing.
		View send = compose.getGDActionBar().getItem(0).getItemView();
		// Taken before the empty send, so the before + 1 check further down also proves the empty
		// send posted nothing.
		int before = server.messages.size();
		send.performClick();
		assertFalse(compose.isFinishing());

		compose.mesaj.setText("yarın görüşürüz");
		send.performClick();
		waitFor(compose::isFinishing);
		assertEquals(before + 1, server.messages.size());

		// Logging in as the recipient shows the new message from the other side.
		login("mehmet", "mehmet123");
		MesajlarActivity inbox = open(MesajlarActivity.class, new Intent());
		ListView list = rows(inbox.getListView(), 1);
		// Bold or not depends on whether setreadallmessages or the list answers first.
		assertTrue(text(list, 0).matches("(<b>)?-zeynep- (</b>)?<br /><br />yarın görüşürüz.*"));
	}

	@Test
	public void aFailedPageStopsTheLoaderAndIsAskedAgainAndAFailedSendClosesTheDialog() {
		login("ayse", "ayse123");
		failRequests();
		MesajlarActivity messages = open(MesajlarActivity.class, new Intent());
		// On a failed page the loader must stop, and the action bar's loading indicator must be
		// off as well.
		waitFor(() -> !messages.loadingMore);
		assertFalse(loading(messages.getGDActionBar()));

		// Pointing "api" back at the server undoes failRequests, so the next page request
		// succeeds.
		app.setPref("api", server.base());
		// A layout pass makes the list ask for its page again, and three rows then arrive.
		messages.getListView().requestLayout();
		ListView list = rows(messages.getListView(), 3);
		assertTrue(text(list, 0).contains("-mehmet- "));

		failRequests();
		MessageComposeActivity compose = open(MessageComposeActivity.class, new Intent().putExtra("kime", "mehmet"));
		compose.mesaj.setText("selam");
		compose.getGDActionBar().getItem(0).getItemView().performClick();
		// A failed send closes the progress dialog but leaves compose open.
		waitForProgressToClose();
		assertFalse(compose.isFinishing());
	}
}
