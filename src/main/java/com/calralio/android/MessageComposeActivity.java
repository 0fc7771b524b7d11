/*
 * Writes a message to a nick, with the nick field offering autocomplete suggestions from a server
 * search. Every change to the nick text starts a RequestTask, which searches on a background
 * thread. The task stores the "content" array in js and signals messageHandler, which refills
 * adapter on the main thread. The optional intent extras "kime" and "mesaj" prefill the recipient
 * and the text. The Export action bar item calls performSend, which posts only when both fields
 * are filled and finishes with RESULT_OK on success.
 */
package com.calralio.android;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import greendroid.app.GDActivity;
import greendroid.widget.ActionBarItem;

import java.io.ByteArrayOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageComposeActivity extends GDActivity implements TextWatcher {
	AutoCompleteTextView nick;
	EditText mesaj;
	ProgressDialog pbarDialog;
	ArrayAdapter<String> adapter;
	/**
	 * Written by RequestTask on a background thread and read by messageHandler on the main thread
	 * after each signal.
	 */
	private JSONArray js;
	/**
	 * Created as a field while the activity is constructed on the main thread, so handleMessage
	 * runs there and may touch the adapter.
	 */
	private Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {			
			adapter.clear();
			for (int i = 0; i < js.length(); i++) {
				try {
					// Any entry without a "nick" string is skipped by the empty catch below; the
					// other entries are still added.
					String nick=js.getJSONObject(i).getString("nick").toString(); 
					Log.d("nick", nick);
					adapter.add(nick);
				} catch (JSONException e) {
					
				}			
			}
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String kime = intent.getStringExtra("kime");
		String defmesaj = intent.getStringExtra("mesaj");
				
		getGDActionBar().setTitle("yeni mesaj yaz");
		setActionBarContentView(R.layout.messagecompose);

		nick = (AutoCompleteTextView) findViewById(R.id.nick);
		mesaj = (EditText) findViewById(R.id.mesaj);
		if (defmesaj != null)
			mesaj.setText(defmesaj);

		addActionBarItem(ActionBarItem.Type.Export, R.id.action_bar_compose);

		if (kime != null) {
			nick.setText(kime);
			// With a recipient already given, focus goes straight to the message body.
			mesaj.requestFocus();
		}

		// Added after the prefill, so setting the nick from "kime" does not start a search.
		nick.addTextChangedListener(this);

		adapter= new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line);
        nick.setAdapter(adapter);
        nick.setOnItemClickListener(new AdapterView.OnItemClickListener() {            
        	@Override
        	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        		// Picking a suggestion empties the dropdown and moves the cursor to the message
        		// body.
        		adapter.clear();
        		adapter.notifyDataSetChanged();
        		mesaj.requestFocus();
        	}            
        });
	}

	protected void performSend() {
		String girilennick = nick.getText().toString();
		String girilenmesaj = mesaj.getText().toString();

		// If either field is empty nothing is sent and no message is shown.
		if (!girilennick.equals("") && !girilenmesaj.equals("")) {
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams req = new RequestParams();
			req.put("kime", girilennick);
			req.put("msg", girilenmesaj);
			pbarDialog = ProgressDialog.show(this,
					getResources().getString(R.string.bekleyin),
					getResources().getString(R.string.gonderiliyor), true);
			client.post(SharedApplication.getInstance().MessageSendURL(), req,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String response) {
							finishlogin(response);
						}

						@Override
						public void onFailure(Throwable e, String response) {
							// A failed send only closes the dialog; both fields keep their text so
							// the user can resend.
							pbarDialog.dismiss();
						}
					});
		}
	}

	/**
	 * The response body is not inspected; any successful HTTP reply counts as sent.
	 */
	protected void finishlogin(String response) {
		pbarDialog.dismiss();
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		intent.putExtra("refresh", true);
		finish();
	}
	@Override
	public void afterTextChanged(Editable arg0) {
		
	}
	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
		
	}
	@Override
	public void onTextChanged(CharSequence charsequence, int arg1, int arg2,
			int arg3) {
		// Look up matching nicks for the autocomplete list
		new RequestTask().execute(charsequence.toString());		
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
	/**
	 * Searches nicks matching uri[0]. An HTTP 200 response with a "content" array replaces js and
	 * notifies messageHandler; a failure or a response without that array empties the list.
	 */
	class RequestTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... uri) {
			String responseString = null;
			HttpClient httpclient = new DefaultHttpClient();
			try {
				HttpResponse response = httpclient.execute(new HttpGet(SharedApplication.getInstance().KankaSearchURL(uri[0])));		
				
				
				StatusLine statusLine = response.getStatusLine();
				// A status other than 200 leaves js alone and sends no signal, so the previous
				// suggestions stay on screen.
				if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					response.getEntity().writeTo(out);
					out.close();
					// The body is decoded with the platform's default charset, since toString
					// takes no argument.
					responseString = out.toString();
					JSONObject jObject = new JSONObject(responseString);
					js = jObject.getJSONArray("content");
					messageHandler.sendEmptyMessage(0);					
				}
			} catch (Exception e) {
				// An empty list, so that messageHandler clears the dropdown on the main thread.
				js = new JSONArray();
				messageHandler.sendEmptyMessage(0);
			} finally {
				httpclient.getConnectionManager().shutdown();
			}
			// The string only reaches onPostExecute, which does nothing beyond the superclass
			// call.
			return responseString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}
	
}
