/*
 * Shows one announcement with its replies, loaded as a single JSON reply for the id passed in the
 * "id" intent extra. startloading fetches that announcement, adds it as a DuyuruItem, then a
 * separator with the reply count, then one DuyuruSingleItem per reply, and stops the loader
 * spinner. The Compose button opens the reply screen with the same id; when it returns RESULT_OK,
 * refresh clears the list and loads again, so the new reply shows. Refresh from the action bar
 * does the same.
 */
package com.calralio.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.calralio.android.helpers.GDListActivityWithMenu;
import com.calralio.android.items.DuyuruItem;
import com.calralio.android.items.DuyuruSingleItem;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import greendroid.widget.ActionBarItem;
import greendroid.widget.ItemAdapter;
import greendroid.widget.LoaderActionBarItem;
import greendroid.widget.item.SeparatorItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DuyurularItemActivity extends GDListActivityWithMenu {

	int pageNumber;
	ItemAdapter adapter;

	boolean loadingMore = false;
	boolean isFinished = false;

	/**
	 * Announcement id from the intent, or 0 when none is given; it is used for the fetch URL and
	 * passed on to the reply screen.
	 */
	int id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		id = getIntent().getIntExtra("id", 0);

		adapter = new ItemAdapter(this);
		setListAdapter(adapter);

		getGDActionBar().setTitle(getString(R.string.main_duyurular));
		pageNumber = 1;

		addActionBarItem(ActionBarItem.Type.Refresh, R.id.action_bar_refresh);

		// The compose button only appears when the app reports being online; Refresh is added
		// first so that it stays at index 0.
		if (SharedApplication.getInstance().isOnline()) {
			addActionBarItem(ActionBarItem.Type.Compose, R.id.action_bar_compose);
		}
		startloading();

	}

	private void startloading() {

		// Index 0 is the Refresh item added first in onCreate, so its spinner shows while the
		// request runs.
		LoaderActionBarItem loading = (LoaderActionBarItem) getGDActionBar().getItem(0);
		loading.setLoading(true);

		AsyncHttpClient client = new AsyncHttpClient();
		client.get(SharedApplication.getInstance().GetDuyuruURL(id),
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {

					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onFailure(Throwable e, String s) {
						((LoaderActionBarItem) getGDActionBar().getItem(0)).setLoading(false);
					}

					@Override
					public void onSuccess(String s) {
						try {
							
							JSONObject jObject = new JSONObject(s);
							
							JSONObject content = jObject.getJSONObject("content");


							String title = content.getJSONObject("duyuru").getString("title").toString();
							String username = content.getJSONObject("duyuru").getString("username").toString();
							String duyuru = content.getJSONObject("duyuru").getString("duyuru").toString();

							String tarih = content.getJSONObject("duyuru").getString("tarih").toString();
							String avatar = content.getJSONObject("duyuru").getString("avatar").toString();

							// This local id shadows the field, so the field keeps the intent's
							// value.
							int id = content.getJSONObject("duyuru").getInt("id");
							int commentcount = content.getJSONObject("duyuru").getInt("commentcount");

							String entry = "";

							// Title, username and date are HTML-escaped, and the username is also
							// the link target.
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
							
							// Example: a commentcount of 3 gives the separator text "3 cevap".
							adapter.add(new SeparatorItem(Integer.toString(commentcount) + " cevap"));
							
							 // Replies are only read when commentcount is above 0, so with 0 a
							 // missing "comments" array is never touched.
							 if (commentcount > 0) {
								
								 JSONArray cvplar = content.getJSONArray("comments");
								 
								 int l = cvplar.length();

									for (int i = 0; i < l; i++) {
										
										String username1 = cvplar.getJSONObject(i).getString("username").toString();
										String duyuru1 = cvplar.getJSONObject(i).getString("content").toString();
										String tarih1 = cvplar.getJSONObject(i).getString("tarih").toString();
										String avatar1 = cvplar.getJSONObject(i).getString("avatar").toString();
										int id1 = cvplar.getJSONObject(i).getInt("id");
										
										String entry1 = "";
										// Replies have no title; the text is followed by the
										// author link and the date, with the author and date
										// escaped.
										entry1 = entry1 + duyuru1
												+"<br />" + "<br />" + "(<a href=\""
												+ TextUtils.htmlEncode(username1) + "\">" + TextUtils.htmlEncode(username1)
												+ "</a>, " + TextUtils.htmlEncode(tarih1) + ")";
										
									
										DuyuruSingleItem m = new DuyuruSingleItem(entry1, avatar1);
										m.setMesajId(id1);
										m.setUsername(username1);
										adapter.add(m);
									}
								 
							}
							
							
							adapter.notifyDataSetChanged();
							LoaderActionBarItem loading = (LoaderActionBarItem) DuyurularItemActivity.this
									.getGDActionBar().getItem(0);
							loading.setLoading(false);
							

						} catch (JSONException e) {

							// parse edemiyor artık göstermesin progress dialogu
							LoaderActionBarItem loading = (LoaderActionBarItem) DuyurularItemActivity.this
									.getGDActionBar().getItem(0);
							loading.setLoading(false);

							// Items added before the parse error, such as the announcement and
							// separator, are still shown.
							adapter.notifyDataSetChanged();
							
							e.printStackTrace();
							
						}

					}

				});

	}


	@Override
	public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
		switch (item.getItemId()) {
		case R.id.action_bar_compose:
			Intent intent = new Intent(getApplicationContext(),
					DuyuruCevapComposeActivity.class);
			// Passes the same id so the reply is posted to this announcement.
			intent.putExtra("id", id);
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

		pageNumber = 1;
		// Clearing first keeps the reload from adding the announcement and its replies a second
		// time.
		adapter.clear();
		adapter.notifyDataSetChanged();
		this.getListView().invalidate();
		this.setSelection(0);

		startloading();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {

		if (resultCode == RESULT_OK) {
			refresh();
		}
	}

}
