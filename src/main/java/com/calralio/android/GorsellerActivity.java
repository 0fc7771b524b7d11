/*
 * Shows thumbnails of a title's images in a grid and opens GorselItemActivity for the one tapped.
 * load fetches the JSON list from GorselURL(title) and adds one Gorsel per element of "content" to
 * ImageAdapter. The grid index works as the full-screen start position because both screens fetch
 * the same URL and add the images in response order.
 */
package com.calralio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.calralio.android.adapters.ImageAdapter;
import com.calralio.android.helpers.Gorsel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import greendroid.app.GDActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GorsellerActivity extends GDActivity {

	String title;
	ImageAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		title = getIntent().getStringExtra("title");
		getGDActionBar().setTitle("görseller");

		setActionBarContentView(R.layout.gorseller);

		GridView gridview = (GridView) findViewById(R.id.gridview);
		adapter = new ImageAdapter(this);
		gridview.setAdapter(adapter);

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// hop pagedview ac
				Intent k = new Intent(getApplicationContext(), GorselItemActivity.class);
				// The tapped grid index becomes the start page in GorselItemActivity.
				k.putExtra("position", position);
				k.putExtra("title", title);
				startActivity(k);
			}
		});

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

					JSONArray content = new JSONObject(response).getJSONArray("content");

					int l = content.length();

					for (int i = 0; i < l; i++) {

						String thumb90 = content.getJSONObject(i).getString("thumb90").toString();
						String original = content.getJSONObject(i).getString("original").toString();
						int id = content.getJSONObject(i).getInt("id");
						adapter.add(new Gorsel(id, thumb90, original));

					}

				} catch (JSONException e) {
					// On bad JSON the adapter is marked invalid, and it is then notified as
					// changed with whatever images were added before the error.
					adapter.notifyDataSetInvalidated();
				}

				adapter.notifyDataSetChanged();

			}

			@Override
			public void onFinish() {

			}
		});

	}
}
