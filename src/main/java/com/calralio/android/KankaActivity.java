/*
 * Lists friends from KankaURL as thumbnail rows under an "online" separator and, if there are any,
 * an "offline" one. It replaces getURL, setTitle and loadlist of YoklamaActivity and fills the
 * inherited adapter, then runs the inherited returnRes on the UI thread after both success and
 * failure.
 */
package com.calralio.android;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import greendroid.widget.LoaderActionBarItem;
import greendroid.widget.item.SeparatorItem;
import greendroid.widget.item.ThumbnailItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KankaActivity extends YoklamaActivity {

	@Override
	protected String getURL() {
		return SharedApplication.getInstance().KankaURL();
	}

	@Override
	protected void setTitle() {
		getGDActionBar().setTitle("kanka listesi");

	}

	@Override
	protected void loadlist() {

		((LoaderActionBarItem) getGDActionBar().getItem(0)).setLoading(true);

		final AsyncHttpClient client = new AsyncHttpClient();
		client.get(getURL(), new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(String response) {
				try {

					JSONObject jObject = new JSONObject(response);
					JSONArray content = jObject.getJSONArray("content");

					boolean offlinegeldi = false;
					// The online separator is always added, even when the list is empty or every
					// friend is offline.
					adapter.add(new SeparatorItem("online"));

					int l = content.length();

					for (int i = 0; i < l; i++) {
						String nick = content.getJSONObject(i).getString("nick").toString();
						String avatar = content.getJSONObject(i).getString("avatar").toString();
						// online olanlar önce gelir; ilk offline kayıtta ayraç eklenir
						if (content.getJSONObject(i).getString("online").toString().equals("offline")) {
							// Example: online A, then offline B and C give the rows: online, A,
							// offline, B, C. The offline separator is added once, before B.
							if (!offlinegeldi) {
								offlinegeldi = true;
								adapter.add(new SeparatorItem("offline"));

							}
						}

						ThumbnailItem n = new ThumbnailItem(nick, null,
								R.drawable.silhouettet, avatar);
						// The row is tagged with the nick.
						n.setTag(nick);
						adapter.add(n);
					}

				} catch (JSONException e) {
				}

				// Runs even after a JSON error, so the rows added before the error are still
				// shown.
				runOnUiThread(returnRes);

			}

			@Override
			public void onFailure(Throwable e, String response) {
				runOnUiThread(returnRes);
			}

			@Override
			public void onFinish() {
			}
		});
	}

}
