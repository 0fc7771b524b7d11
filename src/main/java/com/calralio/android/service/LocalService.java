/*
 * Polls the server in the background for the number of new messages and keeps one status bar
 * notification in step with it. onCreate gets the NotificationManager and posts mCheck. mCheck
 * calls _checkMessage and reschedules itself every CHECK_INTERVAL until onDestroy removes it.
 * While online, each check sends a GET request and passes the parsed integer response to
 * showNotification, which acts only when the count has changed.
 */
package com.calralio.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.calralio.android.MesajlarActivity;
import com.calralio.android.R;
import com.calralio.android.SharedApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class LocalService extends Service {
    private NotificationManager mNM;
    private static final String TAG = "MyService";
    private int NOTIFICATION = R.string.local_service_started;
    /**
     * Static, so the last count shown outlives any single service instance; it starts at 0, so a
     * count of 0 before any notification changes nothing.
     */
    private static int messagecount =0;
    /** Milliseconds between two checks for new messages. */
    public static final int CHECK_INTERVAL = 60000;
    private final Handler mHandler = new Handler();
    private final Runnable mCheck = new Runnable() {
        @Override
        public void run() {
            _checkMessage();
            // Rescheduling after the check keeps exactly one pending callback.
            mHandler.postDelayed(this, CHECK_INTERVAL);
        }
    };
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
  
    @Override
    public void onCreate() {
    	Log.d(TAG, "onCreate");
        mNM = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        _startService();
    }
    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        mHandler.removeCallbacks(mCheck);
    }
    @Override
    public void onStart(Intent intent, int startid) {
        Log.d(TAG, "onStart");
    }

    private void showNotification(int msg) {
    	// E.g. 0 then 3 cancels and shows "3 ...". Another 3 does nothing. A later 0 only cancels.
    	if(!(messagecount == msg)){
    		messagecount = msg;
	    	mNM.cancelAll();
	    	if(msg > 0){
		    	CharSequence text = msg + " yeni mesajınız var";
		        Notification notification = new Notification(R.drawable.stat_notify_email_generic, text,
		                System.currentTimeMillis());
		        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
		                new Intent(this, MesajlarActivity.class), 0);
		        notification.setLatestEventInfo(this, getText(R.string.local_service_label),
		                text, contentIntent);
		        // Alternating off/on times in milliseconds: wait 100, vibrate 250, wait 100,
		        // vibrate 500.
		        long[] pattern = {100, 250, 100, 500};
		        notification.vibrate = pattern;
		        notification.defaults=Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
		        notification.flags = Notification.FLAG_AUTO_CANCEL;
		        // A fixed id, so each new count replaces the earlier notification.
		        mNM.notify(NOTIFICATION, notification);
	    	}
    	}
    }
    private void _startService(){
        // Checks now, then again every CHECK_INTERVAL while the service runs.
        mHandler.post(mCheck);
    }
    private void _checkMessage() {
    	// When offline the check is skipped, and the next one still runs on schedule.
    	if(SharedApplication.getInstance().isOnline()){
    		AsyncHttpClient mclient = new AsyncHttpClient();
    		
    		mclient.get(SharedApplication.getInstance().CheckNewMessageURL(), new AsyncHttpResponseHandler() {
    			@Override
			    public void onStart() {
				}
    			@Override
			    public void onSuccess(String response) {
    					showNotification(Integer.parseInt(response));
			    }
    			@Override
			    public void onFinish() {
				}
    			});
    	}
		
	}
}
