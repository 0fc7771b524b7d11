/*
 * Checks the long-press action popup on an entry. For another user's entry it holds four buttons:
 * vote up, vote down, open the author's profile and write to the author. For the user's own entry
 * it holds two: delete and edit. Each action is checked through the server's stored state or the
 * intent it starts.
 */
package com.calralio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;

public class EntryActionsTest extends ForumTestBase {

	@Test
	public void anotherUsersEntryIsVotedProfiledAndMessaged() {
		login("ayse", "ayse123");
		EntriesActivity istanbul = open(EntriesActivity.class, new Intent().putExtra("title", "istanbul"));
		ListView page = page(istanbul, 0, 6);

		ViewGroup actions = longPress(row(page, 1));
		// Entry 1 is by another author, so all four actions are offered.
		assertEquals(4, actions.getChildCount());
		actions.getChildAt(0).performClick();
		waitFor(() -> server.entries.get(1).votes.containsKey("ayse"));
		// Voting up stores +1 under the voter's nick.
		assertEquals(1, (int) server.entries.get(1).votes.get("ayse"));
		longPress(row(page, 1)).getChildAt(1).performClick();
		// A vote down replaces the earlier vote with -1.
		waitFor(() -> server.entries.get(1).votes.get("ayse") == -1);

		longPress(row(page, 1)).getChildAt(2).performClick();
		assertEquals("mehmet", next(istanbul).getStringExtra("nick"));
		longPress(row(page, 1)).getChildAt(3).performClick();
		Intent message = next(istanbul);
		assertEquals(MessageComposeActivity.class.getName(), message.getComponent().getClassName());
		assertEquals("mehmet", message.getStringExtra("kime"));
		// The message is prefilled with a reference to the entry, "(@1) " for entry 1.
		assertEquals("(@1) ", message.getStringExtra("mesaj"));
	}

	@Test
	public void ownEntryIsEditedOrDeleted() {
		login("ayse", "ayse123");
		EntriesActivity istanbul = open(EntriesActivity.class, new Intent().putExtra("title", "istanbul"));
		ListView page = page(istanbul, 0, 6);

		ViewGroup actions = longPress(row(page, 2));
		// Entry 2 is the user's own, so only delete at 0 and edit at 1 are offered.
		assertEquals(2, actions.getChildCount());
		actions.getChildAt(1).performClick();
		Intent edit = next(istanbul);
		assertEquals(EntryComposeActivity.class.getName(), edit.getComponent().getClassName());
		// Edit starts the compose screen with the entry's id as "entryid".
		assertEquals(2, edit.getIntExtra("entryid", 0));

		longPress(row(page, 2)).getChildAt(0).performClick();
		waitFor(() -> !server.entries.containsKey(2));
		assertFalse(server.entries.containsKey(2));
	}
}
