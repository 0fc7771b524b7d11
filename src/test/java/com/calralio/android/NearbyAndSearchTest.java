/*
 * Tests the nearby screen (YakinimdaActivity) and the search screen (Searchable) against the
 * base's fake forum server. For nearby, a simulated network fix leads to rows of place titles with
 * distances. The tests also cover refresh from the last fix and starting with every provider off.
 * For search, they cover a failed query that is asked again, matching titles, an unmatched query
 * offered as a new title, and an intent that opens a title directly.
 */
package com.calralio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.ListView;

import com.calralio.android.providers.Searchable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class NearbyAndSearchTest extends ForumTestBase {

	@Test
	public void aLocationFixListsNearbyTitlesByDistance() {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		YakinimdaActivity nearby = open(YakinimdaActivity.class, new Intent());
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		// The expected metres depend on this point and on the server's place coordinates, so
		// changing either changes the three strings.
		fix.setLatitude(41.0);
		fix.setLongitude(28.97);
		shadowOf(lm).simulateLocation(fix);

		// Rows come nearest first, each as the title with its distance in metres.
		ListView list = rows(nearby.getListView(), 3);
		assertEquals("istanbul (1152 metre)", text(list, 0));
		assertEquals("kahve (1393 metre)", text(list, 1));
		assertEquals("deniz (5572 metre)", text(list, 2));
		shadowOf(list).performItemClick(1);
		// The tapped row passes the bare title, without the distance suffix.
		assertEquals("kahve", next(nearby).getStringExtra("title"));

		// Refresh asks again from the last fix.
		server.places.remove("kahve");
		// Item 0 is the first item added to the bar, the refresh button here.
		nearby.getGDActionBar().getItem(0).getItemView().performClick();
		// The rows change on the UI thread only.
		withoutLooper(1000);
		// The count is 0 here: refresh has cleared the list, and the new rows arrive only once the
		// UI thread runs.
		assertEquals(0, list.getAdapter().getCount());
		waitFor(() -> list.getAdapter().getCount() == 2);
		// With kahve gone, deniz moves up to row 1.
		assertEquals("deniz (5572 metre)", text(list, 1));
	}

	@Test
	public void withEveryProviderOffTheScreenOpensAndAsksOnceOneIsOn() {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.PASSIVE_PROVIDER, false);
		ActivityController<YakinimdaActivity> nearby = Robolectric.buildActivity(YakinimdaActivity.class).setup();
		// With no provider enabled the screen still opens, and the loading indicator stays off.
		assertFalse(loading(nearby.get().getGDActionBar()));

		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// Only a pause and resume follow the enabling, so the three rows after the fix show this
		// cycle is enough to start listening.
		nearby.pause().resume();
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(41.0);
		fix.setLongitude(28.97);
		shadowOf(lm).simulateLocation(fix);
		rows(nearby.get().getListView(), 3);
	}

	@Test
	public void aFailedSearchStopsTheLoaderAndAsksThePageAgain() {
		failRequests();
		Searchable found = open(Searchable.class, new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "stan"));
		// Failure must still end the loading state; without that the wait never ends.
		waitFor(() -> !loading(found.getGDActionBar()));

		app.setPref("api", server.base());
		// A layout pass makes the search list ask for its page again, now reaching the server.
		found.getListView().requestLayout();
		assertEquals("istanbul (2)", text(rows(found.getListView(), 1), 0));
	}

	@Test
	public void searchListsMatchesOrOffersANewTitle() {
		Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "stan");
		Searchable found = open(Searchable.class, search);
		ListView list = rows(found.getListView(), 1);
		assertEquals("istanbul (2)", text(list, 0));
		shadowOf(list).performItemClick(0);
		assertEquals("istanbul", next(found).getStringExtra("title"));

		Searchable none = open(Searchable.class, new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "yokyok"));
		ListView empty = rows(none.getListView(), 1);
		// A query with no match gives one row offering it as a new title, and tapping it opens
		// that title.
		assertEquals("yokyok (yeni başlık)", text(empty, 0));
		shadowOf(empty).performItemClick(0);
		assertEquals("yokyok", next(none).getStringExtra("title"));

		// An intent with action "EntriesActivity" and the title as its data skips the list and
		// starts EntriesActivity directly.
		Searchable direct = open(Searchable.class, new Intent("EntriesActivity", Uri.parse("kahve")));
		Intent open = next(direct);
		assertEquals(EntriesActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("kahve", open.getStringExtra("title"));
	}
}
