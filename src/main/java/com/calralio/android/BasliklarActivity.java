/*
 * Lists today's titles from the forum API one page per request, adding a row for each title with
 * its count of the day's entries. onCreate sets up the adapter and the refresh item and loads page
 * 1. A scroll listener then asks for the next page whenever the last row comes into view.
 * loadingMore keeps a second request from starting while one is running, and isFinished stops
 * paging once a response can't be parsed. Refresh resets the page number, the finished flag and
 * the list before loading again.
 */
package com.calralio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.calralio.android.helpers.GDListActivityWithMenu;
import com.calralio.android.items.BaslikItem;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import greendroid.widget.ActionBarItem;
import greendroid.widget.ItemAdapter;
import greendroid.widget.LoaderActionBarItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Today's titles, page by page. A tap opens the title in "bugun" list mode.
 */
public class BasliklarActivity extends GDListActivityWithMenu {
	/**
	 * Holds the title rows; startloading appends to it and refresh clears it.
	 */
	ItemAdapter adapter;
	/**
	 * Page to request next; onStart advances it as each request begins.
	 */
	int pageNumber;
	/**
	 * True from the start of a request until its response is handled, so scrolling can't queue
	 * duplicate page requests.
	 */
	boolean loadingMore = false;
	/**
	 * Set once a response fails to parse, and cleared only by refresh.
	 */
	boolean isFinished = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getGDActionBar().setTitle(getString(R.string.main_basliklar));
		adapter = new ItemAdapter(this);
		setListAdapter(adapter);
		// Item 0 is the loader that startloading casts to.
		addActionBarItem(ActionBarItem.Type.Refresh, R.id.action_bar_refresh);
		// Paging starts at 1, so the first request asks for page 1 and leaves pageNumber at 2.
		pageNumber = 1;
		startloading();
		getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			// With 10 rows and rows 5 to 9 visible, 5 + 5 == 10 and the next page is requested
			// unless a load is running or the end was reached.
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The next page loads once the last row is visible.
				if ((firstVisibleItem + visibleItemCount == totalItemCount) && !loadingMore && !isFinished) {
					startloading();
				}
			}
		});
	}

	private void startloading() {
		// Set before the request is sent so that onScroll events arriving meanwhile start no
		// second load.
		loadingMore = true;
		((LoaderActionBarItem) getGDActionBar().getItem(0)).setLoading(true);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(SharedApplication.getInstance().ListeleURL("bugun", pageNumber), new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				// Advanced when the request starts, not when it answers, so the following call
				// asks for the next page.
				pageNumber++;
			}

			@Override
			public void onSuccess(String response) {
				try {
					// A missing "content", or a row lacking "title", "type" or "oguntoplamgiri",
					// throws here or in the loop and ends paging.
					JSONArray content = new JSONObject(response).getJSONArray("content");
					for (int i = 0; i < content.length(); i++) {
						String title = content.getJSONObject(i).getString("title");
						// Only rows whose "type" is "t" become list items; any other type is
						// skipped.
						if (content.getJSONObject(i).getString("type").equals("t")) {
							// The row reads, for example, "istanbul (2)" for title "istanbul" with
							// a count of 2.
							BaslikItem item = new BaslikItem(title + " (" + content.getJSONObject(i).getInt("oguntoplamgiri") + ")");
							// The tag keeps the bare title without the count, which is what a tap
							// sends on.
							item.setTag(title);
							adapter.add(item);
						}
					}
				} catch (JSONException e) {
					// A page without "content" is past the last one.
					isFinished = true;
				}
				adapter.notifyDataSetChanged();
				((LoaderActionBarItem) getGDActionBar().getItem(0)).setLoading(false);
				// Cleared last, after the rows are added, so the scroll listener sees the new row
				// count before it can ask again.
				loadingMore = false;
			}
		});
	}

	@Override
	public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
		switch (item.getItemId()) {
		case R.id.action_bar_refresh:
			// Refresh starts again from page 1 and reopens paging after the end was reached.
			pageNumber = 1;
			isFinished = false;
			adapter.clear();
			adapter.notifyDataSetChanged();
			startloading();
			return true;
		default:
			return super.onHandleActionBarItemClick(item, position);
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(getApplicationContext(), EntriesActivity.class);
		// Uses the tag, not the row text, so the count suffix is not part of the title sent on.
		intent.putExtra("title", ((BaslikItem) l.getAdapter().getItem(position)).getTag().toString());
		intent.putExtra("listMode", "bugun");
		startActivity(intent);
	}
}
