package com.calralio.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.c2dm.C2DMBaseReceiver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class C2DMReceiver extends C2DMBaseReceiver {

	public C2DMReceiver() {
		super("c2dm-sender@mail.example");
	}

	private NotificationManager mNM;

	// Identifier for the notification.
	private int NOTIFICATION = R.string.local_service_started;

	@Override
	public void onCreate() {
		super.onCreate();

		// Get the notification manager
		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	@Override
	public void onError(Context context, String errorId) {
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.i("GenericNotifier", "onMessage called");

		String msg = (String) intent.getExtras().get("message");
		if (msg != null) {
			Log.i("GenericNotifier", msg);
			showNotification(msg);
		}
	}

	@Override
	public void onRegistered(Context context, String result) {
		Log.i("GenericNotifier", "register olunuyor");

		// send the registration id to the server
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(
				SharedApplication.getInstance().C2DMRegistrationURL());

		try {
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("registrationid", result));
			nameValuePairs.add(new BasicNameValuePair("deviceid",
					SharedApplication.getInstance().getAndroid_id()));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// Execute HTTP Post Request
			httpclient.execute(httppost);

			Log.i("GenericNotify", "cihaz sunucuya kaydoldu");
			Log.i("GenericNotify", "device id: "+SharedApplication.getInstance().getAndroid_id());
		} catch (ClientProtocolException e) {
			
		} catch (IOException e) {
			
		}
	}

	/**
	 * Shows a notification for an incoming message of type "message".
	 */
	private void showNotification(String msg) {
		
		try {
			JSONObject jObject = new JSONObject(msg);

			if (jObject.getString("type").equals("message")) {
				CharSequence text = jObject.getString("content");

				// Set the icon, scrolling text and timestamp
				Notification notification = new Notification(
						R.drawable.stat_notify_email_generic, text,
						System.currentTimeMillis());

				// The PendingIntent to launch our activity if the user selects
				// this notification
				PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
						new Intent(this, MesajlarActivity.class), 0);

				// Set the info for the views that show in the notification panel.
				notification.setLatestEventInfo(this, getText(R.string.local_service_label),
						text, contentIntent);
				
				notification.vibrate = new long[] { 100, 250, 100, 500};
				notification.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
				
				//kullanıcı açmadan bildirim gitmesin
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				
				// Send the Notification to the Notification Manager
				mNM.notify(NOTIFICATION, notification);
				
				
		
			}
			

		} catch (JSONException e) {
			e.printStackTrace();
		}

		

	}
}
