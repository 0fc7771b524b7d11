/*
 * Covers the entry screens: today's titles and their "bugun" list mode with its show-all row, a
 * title's pages and refresh, the single-entry, per-author and unknown-title forms, loader state
 * after a failed load, links inside an entry, and the path from the header row to the images. Each
 * test opens screens through the shared helpers and checks row texts and started intents against
 * the test forum server's seeded data.
 */
package com.calralio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calralio.android.helpers.BakinizSpan;

import greendroid.widget.ItemAdapter;

import org.junit.Test;

public class EntriesTest extends ForumTestBase {

	private EntriesActivity entries(String title, String listMode) {
		// A null listMode opens the title's full entry list.
		return open(EntriesActivity.class, new Intent().putExtra("title", title).putExtra("listMode", listMode));
	}

	@Test
	public void todaysTitlesOpenInListModeWithTheShowAllRow() {
		BasliklarActivity titles = open(BasliklarActivity.class, new Intent());
		ListView list = rows(titles.getListView(), 3);
		// Waits for the end of paging so the count of 3 includes every title.
		waitFor(() -> titles.isFinished);
		assertEquals(3, list.getAdapter().getCount());
		// Row text is the title followed by its count of today's entries in parentheses.
		assertEquals("istanbul (2)", text(list, 0));
		assertEquals("deniz (1)", text(list, 2));

		shadowOf(list).performItemClick(0);
		Intent open = next(titles);
		assertEquals("istanbul", open.getStringExtra("title"));
		assertEquals("bugun", open.getStringExtra("listMode"));

		EntriesActivity today = entries("istanbul", "bugun");
		// For "istanbul" in "bugun" mode, the last of the 4 rows is the show-all row.
		ListView page = page(today, 0, 4);
		assertEquals(4, page.getAdapter().getCount());
		assertEquals(getString(R.string.toplugosterim), text(page, 3));
		shadowOf(page).performItemClick(3);
		Intent all = next(today);
		assertEquals("istanbul", all.getStringExtra("title"));
		// The show-all row reopens the same title without a list mode, that is, in full.
		assertEquals(null, all.getStringExtra("listMode"));

		// A title begun today has its first entry in the list: no show-all row.
		assertEquals(2, page(entries("kahve", "bugun"), 0, 2).getAdapter().getCount());
	}

	private static String getString(int id) {
		return SharedApplication.getInstance().getString(id);
	}

	@Test
	public void titlePagesAndRefresh() {
		EntriesActivity istanbul = entries("istanbul", null);
		ListView first = page(istanbul, 0, 6);
		assertEquals(6, first.getAdapter().getCount());
		// Row 0 is the header; entries follow with their number before the text.
		assertTrue(text(first, 1).startsWith("1. iki kıtada"));
		assertEquals(View.VISIBLE, istanbul.findViewById(R.id.tabsindicator).getVisibility());

		// Moving the pager to the second page builds its fragment, which loads that page's
		// entries.
		istanbul.mPager.setCurrentItem(1);
		ListView second = page(istanbul, 1, 3);
		assertEquals(3, second.getAdapter().getCount());
		assertTrue(text(second, 2).startsWith("7. yağmur"));

		// Changes an entry's text on the server so that refresh can be seen to reload the page in
		// view.
		server.entries.values().stream().filter(e -> e.text.startsWith("yağmur")).findFirst().get().text = "güneş açtı.";
		istanbul.getGDActionBar().getItem(0).getItemView().performClick();
		// Refresh keeps the second page's 3 rows and shows the new text in place.
		waitFor(() -> second.getAdapter().getCount() == 3 && text(second, 2).startsWith("7. güneş açtı."));

		// The next title's screen starts from one page, not from this one's two.
		EntriesActivity kahve = entries("kahve", null);
		page(kahve, 0, 2);
		// A second page fragment for "kahve" is never built.
		assertNull(section(kahve, 1));
	}

	@Test
	public void entryAndAuthorFormsAndUnknownTitle() {
		// Finds the seeded entry whose text holds a "bkz" link.
		int id = server.entries.values().stream().filter(e -> e.text.contains("bkz")).findFirst().get().id;
		// An "@" followed by an entry id shows that entry under its title, then the show-all row.
		ListView one = page(entries("@" + id, null), 0, 3);
		assertEquals("istanbul", text(one, 0));
		assertTrue(text(one, 1).startsWith("5. akşamları"));
		assertEquals(getString(R.string.toplugosterim), text(one, 2));

		// The "title/!author" form lists only that author's entries, bolded.
		ListView ayse = page(entries("istanbul/!ayse", null), 0, 3);
		assertEquals(3, ayse.getAdapter().getCount());
		assertTrue(text(ayse, 1).contains("<b>ayse</b>") && text(ayse, 2).contains("<b>ayse</b>"));

		ListView unknown = page(entries("yok böyle", null), 0, 2);
		assertEquals("yok böyle", text(unknown, 0));
		assertEquals("böyle bi başlık tüm aramalarımıza rağmen bulunamadı", text(unknown, 1));
		// The unknown title's header row can't be tapped.
		assertFalse(unknown.getAdapter().isEnabled(0));

		// A title that only looks like an entry id is a title.
		assertEquals("@kahve", text(page(entries("@kahve", null), 0, 2), 0));
		// After the slash, "@x" is not an entry id, so the title's entries are listed.
		assertTrue(text(page(entries("kahve/@x", null), 0, 2), 1).startsWith("1. sabahların"));
	}

	@Test
	public void aFailedLoadStopsTheLoader() {
		failRequests();
		EntriesActivity kahve = entries("kahve", null);
		// Waits for the page fragment so that its request has started.
		waitFor(() -> section(kahve, 0) != null);
		// Sleeping without the looper lets the failed answer arrive on a worker thread while the
		// UI is not running.
		withoutLooper(500);
		// The refresh item must leave its loading state once the failure is handled.
		waitFor(() -> !loading(kahve.getGDActionBar()));
	}

	@Test
	public void linkInAnEntryOpensItsTitle() {
		int id = server.entries.values().stream().filter(e -> e.text.contains("bkz")).findFirst().get().id;
		EntriesActivity entries = entries("@" + id, null);
		TextView entry = (TextView) row(page(entries, 0, 3), 1);
		Spanned text = (Spanned) entry.getText();
		// The link is a BakinizSpan covering just the linked title within the entry text.
		BakinizSpan link = text.getSpans(0, text.length(), BakinizSpan.class)[0];
		assertEquals("deniz", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());

		link.onClick(entry);
		// The link starts its screen from the application context, so the next start is read from
		// the application.
		Intent open = shadowOf(SharedApplication.getInstance()).getNextStartedActivity();
		assertEquals(EntriesActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("deniz", open.getStringExtra("title"));
	}

	@Test
	public void headerRowOpensTheImagesAndAThumbnailOpensThePagerThere() {
		EntriesActivity istanbul = entries("istanbul", null);
		ListView first = page(istanbul, 0, 6);
		// The header of a title with images can be tapped.
		assertTrue(first.getAdapter().isEnabled(0));
		shadowOf(first).performItemClick(0);
		Intent grid = next(istanbul);
		assertEquals(GorsellerActivity.class.getName(), grid.getComponent().getClassName());

		GorsellerActivity gorseller = open(GorsellerActivity.class, grid);
		waitFor(() -> gorseller.adapter.getCount() == 3);
		android.widget.GridView gridView = (android.widget.GridView) gorseller.findViewById(R.id.gridview);
		// Taps the third thumbnail, position 2.
		gridView.performItemClick(null, 2, 0);
		Intent pager = next(gorseller);
		assertEquals(2, pager.getIntExtra("position", 0));

		GorselItemActivity images = open(GorselItemActivity.class, pager);
		waitFor(() -> images.pagedView.getChildCount() == 1);
		// The pager opens at the tapped position.
		assertEquals(2, images.pagedView.getCurrentPage());

		// A title without images has a header that can't be tapped.
		assertFalse(page(entries("kitap", null), 0, 3).getAdapter().isEnabled(0));
	}
}
