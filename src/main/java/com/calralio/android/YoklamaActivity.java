/*
 * Shows a list of users loaded from a JSON feed. The feed address comes from SharedApplication.
 * onCreate builds an empty ItemAdapter, adds the Refresh action bar item and starts loadlist.
 * loadlist turns the spinner on, fetches the feed and adds one thumbnail row per element. The
 * returnRes runnable then redraws the list and turns the spinner off. Refresh empties the list and
 * calls loadlist again. Tapping a row opens SahsimActivity for that row's nick.
 */
package com.calralio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import greendroid.app.GDListActivity;
import greendroid.widget.ActionBarItem;
import greendroid.widget.ItemAdapter;
import greendroid.widget.LoaderActionBarItem;
import greendroid.widget.item.ThumbnailItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YoklamaActivity extends GDListActivity {
	ItemAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new ItemAdapter(this);
		setListAdapter(adapter);
		// loadlist and returnRes cast action bar item 0 to a loader, which relies on this Refresh
		// item being the first item and being added before loadlist runs.
		addActionBarItem(ActionBarItem.Type.Refresh, R.id.action_bar_refresh);
		getListView().setFastScrollEnabled(true);
		setTitle();
		loadlist();
	}

	/**
	 * Protected, together with setTitle, so a subclass can show a different feed and title with
	 * the same loading and click logic.
	 */
	protected String getURL() {
		return SharedApplication.getInstance().YoklamaURL();
	}

	protected void setTitle() {
		getGDActionBar().setTitle("yoklama");
	}

	protected void loadlist() {
		LoaderActionBarItem loader = (LoaderActionBarItem) getGDActionBar()
				.getItem(0);
		loader.setLoading(true);
		// call AsynHttpClient
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(getURL(), new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				// called before request is started
			}

			@Override
			public void onSuccess(String response) {
				try {
					// JSON Object
					JSONObject obj = new JSONObject(response);
					// The response must be an object with a content array whose elements carry
					// nick and avatar. For {"content":[{"nick":"a","avatar":"u"}]} one row titled
					// a is added, showing silhouettet until u loads.
					JSONArray arr = obj.getJSONArray("content");
					int arrlen = arr.length();
					ThumbnailItem item;
					for (int i = 0; i < arrlen; i++) {
						String nick = (arr.getJSONObject(i).getString("nick"))
								.toString();
						String avatar = (arr.getJSONObject(i).getString("avatar"))
								.toString();
						item = new ThumbnailItem(nick, null,
								R.drawable.silhouettet, avatar);
						// The nick is stored as the tag because onListItemClick reads it back from
						// there.
						item.setTag(nick);
						adapter.add(item);
					}
				} catch (JSONException e) {
				}
				// Also reached after a JSONException, so rows added before the bad element stay
				// and the spinner still stops.
				runOnUiThread(returnRes);
			}

			@Override
			public void onFailure(Throwable e, String response) {
				// On failure no rows are added, but the spinner is still switched off.
				runOnUiThread(returnRes);
			}

			@Override
			public void onFinish() {
				// called when request is finished
			}
		});
	}

	@Override
	public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
		switch (item.getItemId()) {
		case R.id.action_bar_refresh:
			refresh();
			break;
		default:
			return super.onHandleActionBarItemClick(item, position);
		}
		return true;
	}

	private void refresh() {
		// onSuccess only appends, so clearing first keeps a reload from duplicating every row.
		adapter.clear();
		adapter.notifyDataSetChanged();
		getListView().invalidate();
		// Scrolls back to the top before the new rows arrive.
		setSelection(0);
		loadlist();
	}

	Runnable returnRes = new Runnable() {
		@Override
		public void run() {
			adapter.notifyDataSetChanged();
			LoaderActionBarItem loader = (LoaderActionBarItem) getGDActionBar()
					.getItem(0);
			loader.setLoading(false);
		}
	};

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Rows are ThumbnailItems whose tag is the nick set in onSuccess.
		ThumbnailItem selecteditem = (ThumbnailItem) l.getAdapter().getItem(
				position);
		Intent detayActivity = new Intent(getApplicationContext(),
				SahsimActivity.class);
		detayActivity.putExtra("nick", selecteditem.getTag().toString());
		startActivity(detayActivity);
	}
}
