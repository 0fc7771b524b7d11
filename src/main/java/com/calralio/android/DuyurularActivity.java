/*
 * Shows a paged list of announcements fetched as JSON and loads the next page when the user
 * scrolls to the bottom. startloading requests the current pageNumber, turns each entry into a
 * DuyuruItem with HTML text, and hands the screen update to returnRes. loadingMore and isFinished,
 * shared by the scroll listener, the response handler and refresh, keep requests from overlapping
 * and stop paging once a reply can't be parsed. The Refresh button and a RESULT_OK from the
 * compose screen both call refresh, which empties the list and starts again from page 1.
 */
package com.calralio.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.AbsListView;

import com.calralio.android.helpers.GDListActivityWithMenu;
import com.calralio.android.items.DuyuruItem;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import greendroid.widget.ActionBarItem;
import greendroid.widget.ItemAdapter;
import greendroid.widget.LoaderActionBarItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DuyurularActivity extends GDListActivityWithMenu {

	/**
	 * Next page to request; it starts at 1 and is advanced in onStart, so it is already one ahead
	 * while a request runs.
	 */
	int pageNumber;
	ItemAdapter adapter;

	boolean loadingMore = false;
	boolean isFinished = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		adapter = new ItemAdapter(this);
		setListAdapter(adapter);

		getGDActionBar().setTitle(getString(R.string.main_duyurular));
		pageNumber = 1;

		addActionBarItem(ActionBarItem.Type.Refresh, R.id.action_bar_refresh);

		// The compose button is only added when the app reports being online; Refresh is added
		// first so that it stays at index 0.
		if (SharedApplication.getInstance().isOnline()) {
			addActionBarItem(ActionBarItem.Type.Compose, R.id.action_bar_compose);
		}
		startloading();

		getListView().setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// load the next page when the end of the list is reached
				int lastInScreen = firstVisibleItem + visibleItemCount;
				// Example: firstVisibleItem 3 and visibleItemCount 7 give lastInScreen 10, so with
				// totalItemCount 10 the next page is loaded unless a load is running or paging has
				// ended.
				if ((lastInScreen == totalItemCount) && !(loadingMore)
						&& !(isFinished)) {
					loadingMore = true;
					startloading();
				}
			}

		});

	}

	private void startloading() {

		// Set before the request, so the scroll listener can't ask for the same page again.
		loadingMore = true;
		// Index 0 is the Refresh item added first in onCreate, and its loader spinner serves as
		// the progress indicator.
		LoaderActionBarItem loading = (LoaderActionBarItem) getGDActionBar().getItem(0);
		loading.setLoading(true);

		AsyncHttpClient client = new AsyncHttpClient();
		// The URL is built before onStart increments pageNumber: with pageNumber 1, page 1 is
		// fetched and pageNumber becomes 2.
		client.get(SharedApplication.getInstance().DuyurularUrl(pageNumber),
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						pageNumber = pageNumber + 1;

					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onSuccess(String s) {

						try {

							JSONObject jObject = new JSONObject(s);
							JSONArray content = jObject.getJSONArray("content");
							int l = content.length();

							for (int i = 0; i < l; i++) {
								String title = content.getJSONObject(i).getString("title").toString();
								String username = content.getJSONObject(i).getString("username").toString();
								String duyuru = content.getJSONObject(i).getString("duyuru").toString();

								String tarih = content.getJSONObject(i).getString("tarih").toString();
								String avatar = content.getJSONObject(i).getString("avatar").toString();

								int id = content.getJSONObject(i).getInt("id");
								int commentcount = content.getJSONObject(i).getInt("commentcount");

								String entry = "";

								// Title, username and date are HTML-escaped, and the username is
								// also used as the link target.
								entry = entry + "<b>" + TextUtils.htmlEncode(title) + "</b>";
								entry = entry + "<br />" + "<br />" + duyuru
										+ "<br />" + "<br />" + "(<a href=\""
										+ TextUtils.htmlEncode(username) + "\">" + TextUtils.htmlEncode(username)
										+ "</a>, " + TextUtils.htmlEncode(tarih) + ")";

								DuyuruItem e = new DuyuruItem(entry, avatar);
								e.setMesajId(id);
								e.setUsername(username);
								e.setCommentCount(commentcount);

								adapter.add(e);
							}

							// Only this path clears loadingMore, through returnRes, which permits
							// the next page load.
							runOnUiThread(returnRes);

						} catch (JSONException e) {

							// parse edemiyor artık göstermesin progress dialogu
							LoaderActionBarItem loading = (LoaderActionBarItem) DuyurularActivity.this
									.getGDActionBar().getItem(0);
							loading.setLoading(false);
							// A reply that doesn't parse marks the list finished, so scrolling
							// asks for no more pages until refresh.
							isFinished = true;

						}

					}

					@Override
					public void onFailure(Throwable e, String response) {
						// The same page is asked again on the next scroll.
						pageNumber = pageNumber - 1;
						((LoaderActionBarItem) getGDActionBar().getItem(0)).setLoading(false);
						loadingMore = false;
					}

				});

	}

	private Runnable returnRes = new Runnable() {

		public void run() {

			adapter.notifyDataSetChanged();
			LoaderActionBarItem loading = (LoaderActionBarItem) DuyurularActivity.this
					.getGDActionBar().getItem(0);
			loading.setLoading(false);
			loadingMore = false;

		}

	};

	@Override
	public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
		switch (item.getItemId()) {
		case R.id.action_bar_compose:
			Intent intent = new Intent(getApplicationContext(),
					DuyuruComposeActivity.class);

			startActivityForResult(intent, 0);

			return true;

		case R.id.action_bar_refresh:
			refresh();
			return true;

		default:
			return super.onHandleActionBarItemClick(item, position);
		}
	}

	private void refresh() {

		// Resetting isFinished lets paging work again after a parse failure ended it.
		pageNumber = 1;
		isFinished = false;
		adapter.clear();
		adapter.notifyDataSetChanged();
		this.getListView().invalidate();
		this.setSelection(0);

		startloading();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {

		// The compose screen returns RESULT_OK only after a successful post, so the new
		// announcement appears after the reload.
		if (resultCode == RESULT_OK) {
			refresh();
		}
	}

}
