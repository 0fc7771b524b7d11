/*
 * Stand-in for C2DM's C2DMBaseReceiver (Google's push service can't be had here): a service that,
 * off the main thread, hands a REGISTRATION intent's id to onRegistered and keeps it for
 * C2DMessaging.getRegistrationId, its error to onError, and a RECEIVE intent to onMessage.
 * See README, "stubs/".
 */
package com.google.android.c2dm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class C2DMBaseReceiver extends IntentService {

	static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	public C2DMBaseReceiver(String senderId) {
		super(senderId);
	}

	protected abstract void onMessage(Context context, Intent intent);

	public abstract void onError(Context context, String errorId);

	public void onRegistered(Context context, String registrationId) {
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (REGISTRATION.equals(intent.getAction())) {
			String error = intent.getStringExtra("error");
			if (error != null) {
				onError(this, error);
			} else {
				String id = intent.getStringExtra("registration_id");
				C2DMessaging.prefs(this).edit().putString(C2DMessaging.KEY, id).commit();
				onRegistered(this, id);
			}
		} else if (RECEIVE.equals(intent.getAction())) {
			onMessage(this, intent);
		}
	}
}
