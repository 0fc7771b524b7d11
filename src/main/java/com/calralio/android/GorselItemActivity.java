/*
 * Shows the images of one title one at a time in a PagedView, opening at the position passed in
 * the intent. load fetches the same image list as the grid screen, fills GorselItemAdapter and
 * then scrolls to that position.
 */
package com.calralio.android;

import android.os.Bundle;

import com.calralio.android.adapters.GorselItemAdapter;
import com.calralio.android.helpers.Gorsel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import greendroid.app.GDActivity;
import greendroid.widget.PagedView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GorselItemActivity extends GDActivity {
	private GorselItemAdapter adapter;
	PagedView pagedView;
	private String title;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.paged_view);

		title = getIntent().getStringExtra("title");
		// If the extra is missing the view opens on the first image.
		position = getIntent().getIntExtra("position", 0);

		pagedView = (PagedView) findViewById(R.id.paged_view);

		adapter = new GorselItemAdapter(this);

		pagedView.setAdapter(adapter);

		load();
	}

	protected void load() {

		final AsyncHttpClient client = new AsyncHttpClient();

		client.get(SharedApplication.getInstance().GorselURL(title), new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(String response) {

				try {

					// On bad JSON the images added before the error stay in the adapter, and the
					// scroll below still runs.
					JSONArray content = new JSONObject(response).getJSONArray("content");

					int l = content.length();

					for (int i = 0; i < l; i++) {

						String thumb90 = content.getJSONObject(i).getString("thumb90").toString();
						String original = content.getJSONObject(i).getString("original").toString();
						int id = content.getJSONObject(i).getInt("id");
						adapter.add(new Gorsel(id, thumb90, original));

					}

				} catch (JSONException e) {

				}

				adapter.notifyDataSetChanged();
				// The scroll comes after the adapter is notified, so the pages up to position
				// exist when it runs.
				pagedView.scrollToPage(position);

			}

			@Override
			public void onFinish() {

			}
		});

	}

}
