/*
 * Stand-in for C2DM's C2DMessaging (Google's push service can't be had here): register plays the
 * push service's part and hands the app's C2DMReceiver a fresh registration id.
 * See README, "stubs/".
 */
package com.google.android.c2dm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class C2DMessaging {

	static final String KEY = "dm_registration";

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("c2dmPref", Context.MODE_PRIVATE);
	}

	public static String getRegistrationId(Context context) {
		return prefs(context).getString(KEY, "");
	}

	public static void register(Context context, String senderId) {
		Intent intent = new Intent(C2DMBaseReceiver.REGISTRATION);
		intent.setClassName(context.getPackageName(), context.getPackageName() + ".C2DMReceiver");
		intent.putExtra("registration_id", UUID.randomUUID().toString());
		context.startService(intent);
	}
}
