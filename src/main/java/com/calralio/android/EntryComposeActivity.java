/*
 * Lets the user write a new entry or edit an existing one, and posts it. entryid from the intent
 * picks the mode: 0 starts with an empty field, and any other value first loads the entry's
 * current text into mesaj. The add item posts title, text and id; the TR item posts the text to a
 * second URL and puts the reply back in the field. All three requests share pbarDialog, which
 * their handlers dismiss, and a successful post ends the activity with RESULT_OK.
 */
package com.calralio.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import greendroid.app.GDActivity;
import greendroid.widget.ActionBarItem;

public class EntryComposeActivity extends GDActivity {

	EditText nick;
	EditText mesaj;
	String title;
	int entryid;
	/**
	 * One field reused by the load, send and TR requests; each shows a new dialog and its handler
	 * dismisses it.
	 */
	ProgressDialog pbarDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		title = getIntent().getStringExtra("title");
		// If the extra is absent the value is 0, and the screen opens in new-entry mode.
		entryid = getIntent().getIntExtra("entryid", 0);

		setActionBarContentView(R.layout.entrycompose);

		mesaj = (EditText) findViewById(R.id.mesaj);

		if ((entryid == 0)) {
			getGDActionBar().setTitle("yeni giri yaz");
		}
		else {
			getGDActionBar().setTitle("edit");

			final AsyncHttpClient client = new AsyncHttpClient();
			// This dialog is dismissed in finishsetcontent after a load, or when the load fails.
			pbarDialog = ProgressDialog.show(this, this.getResources().getString(R.string.bekleyin),
					this.getResources().getString(R.string.yukleniyor), true);
			client.get(SharedApplication.getInstance().EntryEditContentURL(entryid), new AsyncHttpResponseHandler() {

				@Override
				public void onStart() {

				}

				@Override
				public void onSuccess(String response) {
					finishsetcontent(response);

				}

				@Override
				public void onFailure(Throwable e, String response) {
					pbarDialog.dismiss();
				}

				@Override
				public void onFinish() {

				}
			});

		}

		addActionBarItem(ActionBarItem.Type.TR, R.id.action_bar_tr);
		addActionBarItem(ActionBarItem.Type.Add, R.id.action_bar_compose);
	}

	/**
	 * The whole response body becomes the field's text, with no parsing.
	 */
	protected void finishsetcontent(String response) {
		mesaj.setText(response);
		pbarDialog.dismiss();
	}

	@Override
	public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
		switch (item.getItemId()) {

		case R.id.action_bar_compose:
			performSend();
			break;

		case R.id.action_bar_tr:
			performTurkcelestir();
			break;

		default:
			return super.onHandleActionBarItemClick(item, position);

		}

		return true;
	}

	protected void performSend() {
		String girilenmesaj = mesaj.getText().toString();

		// Empty text sends nothing and shows no dialog; the same check guards performTurkcelestir.
		if (!girilenmesaj.equals("")) {
			final AsyncHttpClient client = new AsyncHttpClient();
			final RequestParams req = new RequestParams();

			req.put("t", title);
			req.put("entry", girilenmesaj);
			// For a new entry this sends "0".
			req.put("id", Integer.toString(entryid));

			pbarDialog = ProgressDialog.show(this, this.getResources().getString(R.string.bekleyin),
					this.getResources().getString(R.string.gonderiliyor), true);

			client.post(SharedApplication.getInstance().EntryPostURL(), req, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(String response) {
					finishlogin(response);
				}

				@Override
				public void onFailure(Throwable e, String response) {
					// Any failure is turned into the "error" marker that finishlogin checks for; a
					// success body that is exactly "error" takes the same path.
					finishlogin("error");
				}

			});
		}

	}

	/**
	 * A reply of "error" keeps the user on this screen with an alert. Any other reply closes it
	 * and passes "@" plus the reply back as the title.
	 */
	protected void finishlogin(String response) {

		pbarDialog.dismiss();

		Log.d("çıktı", response);
		if (response.equals("error")) {
			final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle(this.getResources().getString(R.string.hata));
			alertDialog.setMessage("giriniz kaydedilirken bir sorun oluştu. bizce tekrar deneyin.");

			alertDialog.setButton("ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The button only closes the alert, so the typed text stays and can be sent
					// again.
					return;
				}
			});
			alertDialog.show();

		}
		else {
			Intent intent = new Intent();

			setResult(RESULT_OK, intent);

			// setResult holds this same Intent object, so the extra added after it is still
			// delivered. Example: a reply "123" returns title "@123".
			intent.putExtra("title", "@" + response);
			finish();
		}
	}

	protected void performTurkcelestir() {
		String girilenmesaj = mesaj.getText().toString();

		if (!girilenmesaj.equals("")) {
			final AsyncHttpClient client = new AsyncHttpClient();
			final RequestParams req = new RequestParams();

			req.put("entry", girilenmesaj);

			pbarDialog = ProgressDialog.show(this, this.getResources().getString(R.string.bekleyin),
					this.getResources().getString(R.string.turkcelestiriliyor), true);

			client.post(SharedApplication.getInstance().EntryTurkcelestirURL(), req, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(String response) {
					pbarDialog.dismiss();
					mesaj.setText(response);
				}

				@Override
				public void onFailure(Throwable e, String response) {
					pbarDialog.dismiss();
				}

			});
		}

	}

}
