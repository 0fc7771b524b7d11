/*
 * Lets the user write a reply to one announcement and post it to the server. The announcement id
 * arrives as the "id" intent extra and is sent along with the text. Tapping the action bar's Add
 * item calls performSend, which shows a modal progress dialog and posts asynchronously. On success
 * finishlogin closes the dialog, sets RESULT_OK and finishes, which makes the opening screen
 * reload; on failure only the dialog is dismissed, so the typed text stays.
 */
package com.calralio.android;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import greendroid.app.GDActivity;
import greendroid.widget.ActionBarItem;

public class DuyuruCevapComposeActivity extends GDActivity {

	EditText mesaj;
	ArrayAdapter<String> adapter;
	ProgressDialog pbarDialog;
	int id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Falls back to 0 when the caller passes no "id" extra.
		id = getIntent().getIntExtra("id", 0);

		getGDActionBar().setTitle("duyuruya cevap yaz");
		setActionBarContentView(R.layout.duyurucevapcompose);

		mesaj = (EditText) findViewById(R.id.mesaj);

		addActionBarItem(ActionBarItem.Type.Add, R.id.action_bar_compose);

	}

	protected void performSend() {

		String girilenmesaj = mesaj.getText().toString();

		// An empty message sends nothing and shows no dialog, though whitespace alone still counts
		// as text.
		if (!girilenmesaj.equals("")) {
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams req = new RequestParams();

			req.put("entry", girilenmesaj);
			req.put("id", Integer.toString(id));

			//start progress bar
			pbarDialog = ProgressDialog.show(DuyuruCevapComposeActivity.this,
					getResources().getString(R.string.bekleyin), getResources()
							.getString(R.string.gonderiliyor), true);

			client.post(SharedApplication.getInstance().DuyuruCevapPostURL(),
					req, new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String r) {
							finishlogin(r);
						}

						@Override
						public void onFailure(Throwable e, String r) {
							// The activity stays open with the text intact, so the user can tap
							// Add again.
							pbarDialog.dismiss();
						}
					});

		}

	}

	/**
	 * The response body r is not read; any successful reply counts as sent.
	 */
	protected void finishlogin(String r) {

		pbarDialog.dismiss();

		Intent intent = new Intent();
		// package these resources with an intent
		this.setResult(RESULT_OK, intent);
		intent.putExtra("refresh", true);
		DuyuruCevapComposeActivity.this.finish();

	}

	@Override
	public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
		switch (item.getItemId()) {

		case R.id.action_bar_compose:
			performSend();
			return true;

		default:
			return super.onHandleActionBarItemClick(item, position);
		}
	}

}
