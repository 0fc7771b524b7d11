/*
 * Drives the announcement screens against the test forum server: the list and a detail screen with
 * comments, compose screens whose requests fail, and composing an announcement and then a reply.
 * The send helper fills a compose screen, taps its send item and passes its result back to the
 * calling screen, which is what makes that screen refresh. Row counts and texts come from the
 * server's seeded announcements.
 */
package com.calralio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calralio.android.helpers.DuyuruItemView;
import com.calralio.android.items.DuyuruItem;

import org.junit.Test;

public class AnnouncementsTest extends ForumTestBase {

	/** Fills the compose screen's fields, taps send, and hands its result back to the caller. */
	private static void send(Activity caller, Activity compose, String title, String text) {
		// A null title leaves the title field alone, as for the reply screen, which is only given
		// a message.
		if (title != null) {
			((EditText) compose.findViewById(R.id.title)).setText(title);
		}
		((EditText) compose.findViewById(R.id.mesaj)).setText(text);
		((greendroid.app.GDActivity) compose).getGDActionBar().getItem(0).getItemView().performClick();
		waitFor(compose::isFinishing);
		// Delivers the compose screen's result code and intent to the caller's onActivityResult,
		// as the system would after it finishes.
		shadowOf(caller).receiveResult(compose.getIntent(), shadowOf(compose).getResultCode(),
				shadowOf(compose).getResultIntent());
	}

	@Test
	public void listAndDetailWithComments() {
		DuyurularActivity list = open(DuyurularActivity.class, new Intent());
		ListView rows = rows(list.getListView(), 2);
		// Waiting for the end of paging makes the count of 2 final rather than a snapshot of a
		// page still loading.
		waitFor(() -> list.isFinished);
		assertEquals(2, rows.getAdapter().getCount());
		assertTrue(text(rows, 0).startsWith("<b>buluşma</b>"));
		DuyuruItem withComments = (DuyuruItem) rows.getAdapter().getItem(1);
		assertEquals(2, withComments.getCommentCount());
		assertEquals("2", ((TextView) row(rows, 1).findViewById(R.id.gd_commentcount)).getText().toString());

		// The comment balloon on a row starts the detail screen with that announcement's id as
		// "id".
		row(rows, 1).findViewById(R.id.gd_commentbalon).performClick();
		Intent detail = next(list);
		assertEquals(withComments.getMesajId(), detail.getIntExtra("id", 0));
		// A row reused for an announcement without comments shows 0.
		DuyuruItemView reused = (DuyuruItemView) row(rows, 1);
		// Rebinding an existing row view to the first announcement checks that the comment count
		// is overwritten and not left at 2.
		reused.setObject((DuyuruItem) rows.getAdapter().getItem(0));
		assertEquals("0", ((TextView) reused.findViewById(R.id.gd_commentcount)).getText().toString());
		DuyurularItemActivity item = open(DuyurularItemActivity.class, detail);
		// Rows 1 to 3 are the comment count line and the two comments, in server order.
		ListView comments = rows(item.getListView(), 4);
		assertEquals("2 cevap", text(comments, 1));
		assertTrue(text(comments, 2).startsWith("elinize sağlık."));
		assertTrue(text(comments, 3).startsWith("güzel olmuş."));

		// Refresh pages on again after the end was reached.
		for (int i = 0; i < 5; i++) {
			// Five copies raise the server's list from 2 to 7 announcements.
			server.announcements.add(server.announcements.get(0));
		}
		// The first bar item is refresh, which clears the finished flag so paging can resume.
		list.getGDActionBar().getItem(0).getItemView().performClick();
		rows(list.getListView(), 5);
		// Scrolling to row 4 shows the last row, which asks for the next page until all 7 are
		// loaded.
		list.getListView().setSelection(4);
		waitFor(() -> list.getListView().getAdapter().getCount() == 7);
	}

	@Test
	public void aFailedSendClosesTheProgressDialog() {
		login("ali", "ali123");
		// Requests fail from here on, so sends from both compose screens below return errors.
		failRequests();
		DuyuruComposeActivity compose = open(DuyuruComposeActivity.class, new Intent());
		((EditText) compose.findViewById(R.id.title)).setText("toplantı");
		((EditText) compose.findViewById(R.id.mesaj)).setText("pazar günü toplantı var.");
		compose.getGDActionBar().getItem(0).getItemView().performClick();
		waitForProgressToClose();
		// After a failed send the compose screen stays open, so the text is not lost.
		assertFalse(compose.isFinishing());

		DuyuruCevapComposeActivity reply = open(DuyuruCevapComposeActivity.class, new Intent().putExtra("id", 1));
		((EditText) reply.findViewById(R.id.mesaj)).setText("geliyorum.");
		reply.getGDActionBar().getItem(0).getItemView().performClick();
		waitForProgressToClose();
		assertFalse(reply.isFinishing());
	}

	@Test
	public void composingAnAnnouncementAndAReplyRefreshesTheLists() {
		login("ali", "ali123");
		DuyurularActivity list = open(DuyurularActivity.class, new Intent());
		rows(list.getListView(), 2);
		// The second bar item opens the announcement compose screen.
		list.getGDActionBar().getItem(1).getItemView().performClick();
		Intent composeIntent = next(list);
		DuyuruComposeActivity compose = open(DuyuruComposeActivity.class, composeIntent);

		// A missing title sends nothing.
		((EditText) compose.findViewById(R.id.mesaj)).setText("metin");
		compose.getGDActionBar().getItem(0).getItemView().performClick();
		// No title means no request and no finish.
		assertFalse(compose.isFinishing());

		send(list, compose, "toplantı", "pazar günü toplantı var.");
		// The new announcement is added to the two seeded ones and shows as the first row.
		waitFor(() -> list.getListView().getAdapter().getCount() == 3);
		assertTrue(text(list.getListView(), 0).startsWith("<b>toplantı</b>"));

		int id = ((DuyuruItem) list.getListView().getAdapter().getItem(0)).getMesajId();
		DuyurularItemActivity item = open(DuyurularItemActivity.class, new Intent().putExtra("id", id));
		rows(item.getListView(), 2);
		item.getGDActionBar().getItem(1).getItemView().performClick();
		DuyuruCevapComposeActivity reply = open(DuyuruCevapComposeActivity.class, next(item));
		// The reply screen is filled with a message only.
		send(item, reply, null, "geliyorum.");
		waitFor(() -> item.getListView().getAdapter().getCount() == 3);
		// The detail's count line changes to one reply once the reply is posted.
		assertEquals("1 cevap", text(item.getListView(), 1));
		assertTrue(text(item.getListView(), 2).startsWith("geliyorum."));
	}
}
