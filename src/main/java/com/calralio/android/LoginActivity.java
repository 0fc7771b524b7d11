/*
 * Signs a user in by posting a nick, a password and the device id to the login URL, then storing
 * the token the server returns. The Go key on the password field and the login button both call
 * performLogin, which opens the progress dialog kept in pbarDialog. The response handler then
 * either calls finishlogin or, on failure, only dismisses that dialog. A reply of exactly "error"
 * shows an alert and drops the stored token. Any other reply is saved as the token along with the
 * nick, and the activity finishes with RESULT_OK. The cancel button also finishes with RESULT_OK,
 * so the result code alone does not separate a cancel from a login.
 */
package com.calralio.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import greendroid.app.GDActivity;

public class LoginActivity extends GDActivity {

	/**
	 * Both fields are read only when performLogin runs, so the values sent are whatever is typed
	 * at that moment.
	 */
	EditText nick;
	EditText sifre;
	/**
	 * Opened in performLogin and dismissed in finishlogin or onFailure, so each request owns the
	 * dialog shown for it.
	 */
	ProgressDialog pbarDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getGDActionBar().setTitle("giriş");
		setActionBarContentView(R.layout.login);

		nick = (EditText) findViewById(R.id.nick);
		sifre = (EditText) findViewById(R.id.sifre);
		// Makes the keyboard show a Go key, which is the only action the listener below turns into
		// a login.
		sifre.setImeOptions(EditorInfo.IME_ACTION_GO);
		
		
		sifre.setOnEditorActionListener(new TextView.OnEditorActionListener() {        

		        @Override
		        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		            boolean handled = false;  
		            // Returns true only for Go, so other editor actions keep their default
		            // handling.
		            if (actionId == EditorInfo.IME_ACTION_GO) { performLogin(); handled = true; } return handled; }

		    });
		Button loginButton = (Button) findViewById(R.id.loginbuton);
		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				performLogin();				
			}
		});
		Button cancelButton = (Button) findViewById(R.id.iptalbuton);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();			
				setResult(RESULT_OK, intent);
				finish();			
			}
		});

	}

	protected void performLogin() {
		String girilennick= nick.getText().toString();
		// No check for empty fields here, so blank values are posted as they are.
		String girilenpass= sifre.getText().toString();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams req = new RequestParams();
		req.put("nick", girilennick);
		req.put("password", girilenpass);
		/***cihaz id***/
		req.put("deviceid", SharedApplication.getInstance().getAndroid_id());
		// The last argument makes the dialog indeterminate, since the request reports no progress.
		pbarDialog = ProgressDialog.show(LoginActivity.this, getResources().getString(R.string.bekleyin), 
				getResources().getString(R.string.giriliyor), true);
		client.post(SharedApplication.getInstance().LoginURL(),req, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				finishlogin(response);
			}

			@Override
			public void onFailure(Throwable e, String response) {
				// On failure the dialog closes with no message and the fields keep their text, so
				// the user can simply try again.
				pbarDialog.dismiss();
			}
		});


	}

	
	protected void finishlogin (String response) {
		pbarDialog.dismiss();
		// The whole body is compared with "error"; any other body, whatever its content, is
		// treated as the token.
		if (response.equals("error")) {
			AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this).create();
			alertDialog.setTitle(getResources().getString(R.string.hata));
			alertDialog.setMessage(getResources().getString(R.string.yanlissifre));
			alertDialog.setButton("ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					return;
				} });

			alertDialog.show();
			// Removes any token stored by an earlier login, so a failed attempt leaves the user
			// signed out.
			SharedApplication.getInstance().removePref("token");
		} else {
			SharedApplication.getInstance().setPref("token", response);

			// The nick is read again from the field rather than taken from the posted value, so an
			// edit made during the request is what gets saved.
			SharedApplication.getInstance().setPref("loggedusername", nick.getText().toString());
			
			Intent intent = new Intent();			
			setResult(RESULT_OK, intent);
			finish();
		}
	}

}
