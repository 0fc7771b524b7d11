/*
 * Drives the entry compose screen: converting text with the first bar item and sending with the
 * second, posting to an existing or a new title, editing an entry, and the dialogs shown when a
 * post is refused or a request fails. Results are checked through the server's stored entries, the
 * text field and the screen's result intent.
 */
package com.calralio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.ListView;

import forum.ForumServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class EntryComposeTest extends ForumTestBase {

	private static void tap(EntryComposeActivity compose, int position) {
		// Bar item 0 converts the text and item 1 sends it.
		compose.getGDActionBar().getItem(position).getItemView().performClick();
	}

	@Test
	public void newEntryIsPostedAfterTheTrButtonConvertsIt() {
		login("mehmet", "mehmet123");
		EntriesActivity kahve = open(EntriesActivity.class, new Intent().putExtra("title", "kahve"));
		page(kahve, 0, 2);
		kahve.getGDActionBar().getItem(1).getItemView().performClick();
		EntryComposeActivity compose = open(EntryComposeActivity.class, next(kahve));
		// Empty text sends nothing: no request, no new dialog.
		android.app.Dialog before = ShadowDialog.getLatestDialog();
		// With empty text neither button may add an entry or open a new dialog.
		int entries = server.entries.size();
		tap(compose, 1);
		tap(compose, 0);
		assertSame(before, ShadowDialog.getLatestDialog());
		assertEquals(entries, server.entries.size());

		compose.mesaj.setText("cok guzel, bugun de icilir");
		tap(compose, 0);
		// The conversion returns asynchronously; it turns "cok" into "çok" and "bugun" into
		// "bugün" but leaves "icilir" as it is.
		waitFor(() -> compose.mesaj.getText().toString().startsWith("çok"));
		assertEquals("çok güzel, bugün de icilir", compose.mesaj.getText().toString());

		tap(compose, 1);
		waitFor(compose::isFinishing);
		// The last value in the map's iteration order is taken as the entry just posted.
		ForumServer.Entry posted = server.entries.values().stream().reduce((a, b) -> b).get();
		assertEquals("kahve", posted.title);
		assertEquals("mehmet", posted.author);
		// The result intent names the new entry as "@" plus its id.
		assertEquals("@" + posted.id, shadowOf(compose).getResultIntent().getStringExtra("title"));
	}

	@Test
	public void aNewTitlesFirstEntryIsStoredUnderItAndShownOnRefresh() {
		login("mehmet", "mehmet123");
		EntriesActivity kis = open(EntriesActivity.class, new Intent().putExtra("title", "kış çayı"));
		page(kis, 0, 2);
		kis.getGDActionBar().getItem(1).getItemView().performClick();
		Intent write = next(kis);
		EntryComposeActivity compose = open(EntryComposeActivity.class, write);
		compose.mesaj.setText("ilk giri");
		tap(compose, 1);
		waitFor(compose::isFinishing);
		assertEquals("kış çayı", server.entries.values().stream().reduce((a, b) -> b).get().title);

		// The result names the entry "@<id>"; refresh then shows it.
		shadowOf(kis).receiveResult(write, Activity.RESULT_OK, shadowOf(compose).getResultIntent());
		// The refresh item reloads page 0, which should now hold the new entry.
		kis.getGDActionBar().getItem(0).getItemView().performClick();
		ListView page = page(kis, 0, 2);
		waitFor(() -> page.getAdapter().getCount() >= 2 && text(page, 1).startsWith("1. ilk giri"));
		// A fresh screen for the title shows the stored entry without any refresh.
		ListView opened = page(open(EntriesActivity.class, new Intent().putExtra("title", "kış çayı")), 0, 2);
		assertTrue(text(opened, 1).startsWith("1. ilk giri"));
	}

	@Test
	public void editLoadsTheOldTextFirst() {
		login("ayse", "ayse123");
		// An "entryid" extra makes the screen fetch that entry's current text before editing.
		EntryComposeActivity edit = open(EntryComposeActivity.class, new Intent().putExtra("entryid", 2));
		waitFor(() -> edit.mesaj.getText().length() > 0);
		assertEquals("boğazı olan şehir.", edit.mesaj.getText().toString());

		edit.mesaj.setText("boğazı olan güzel şehir.");
		tap(edit, 1);
		waitFor(edit::isFinishing);
		assertEquals("boğazı olan güzel şehir.", server.entries.get(2).text);
	}

	@Test
	public void aRefusedPostShowsTheErrorDialog() {
		// Without a login the server refuses the post.
		EntryComposeActivity compose = open(EntryComposeActivity.class, new Intent().putExtra("title", "kahve"));
		compose.mesaj.setText("giriş yapmadan");
		tap(compose, 1);
		// Waits until the progress dialog is no longer the latest dialog, that is, until the
		// answer was handled.
		waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(!compose.isFinishing());
	}

	@Test
	public void failedRequestsCloseTheProgressDialog() {
		login("ayse", "ayse123");
		failRequests();
		EntryComposeActivity edit = open(EntryComposeActivity.class, new Intent().putExtra("entryid", 2));
		waitForProgressToClose();

		edit.mesaj.setText("cok");
		tap(edit, 0);
		waitForProgressToClose();
		// A failed conversion leaves the typed text unchanged.
		assertEquals("cok", edit.mesaj.getText().toString());

		// A failed send says so, as a refused one does.
		tap(edit, 1);
		waitForProgressToClose();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(!edit.isFinishing());
	}
}
