/*
 * Tests the two routes to a notification. LocalService is built directly after login; it must
 * notice the one message waiting for ayse once, then stay quiet on the next check because the
 * count is the same. The push route runs the C2DMReceiver registration that MainActivity starts.
 * That id must reach ayse's record on the server, and a RECEIVE intent with a JSON message must
 * show that message's content as a notification.
 */
package com.calralio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.calralio.android.service.LocalService;
import com.google.android.c2dm.C2DMessaging;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NoticeTest extends ForumTestBase {

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void aWaitingMessageIsNoticedOnceAndOpensTheMessages() throws InterruptedException {
		login("ayse", "ayse123");
		// Only create is called, with no startCommand, and the first check still runs.
		LocalService service = Robolectric.buildService(LocalService.class).create().get();
		waitFor(() -> shadowOf(notifications()).size() == 1);
		Notification notice = shadowOf(notifications()).getAllNotifications().get(0);
		assertEquals("1 yeni mesajınız var", notice.tickerText.toString());
		assertEquals(MesajlarActivity.class.getName(),
				shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());

		// The next check finds the same count and shows nothing again.
		notifications().cancelAll();
		// Moves the main looper one CHECK_INTERVAL ahead, so the next check is due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LocalService.CHECK_INTERVAL));
		// Because the check's reply comes from another thread, the looper is run and the thread
		// sleeps in turns, about a second in all, before asserting that nothing new appeared.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		assertEquals(0, shadowOf(notifications()).size());
		service.onDestroy();
	}

	@Test
	public void registrationReachesTheServerAndAPushShowsANotice() {
		login("ayse", "ayse123");
		MainActivity main = open(MainActivity.class, new Intent());
		Intent started = shadowOf(main).getNextStartedService();
		// Started services are read in order until the C2DMReceiver one, skipping whatever
		// MainActivity starts first.
		while (!C2DMReceiver.class.getName().equals(started.getComponent().getClassName())) {
			started = shadowOf(main).getNextStartedService();
		}
		Robolectric.buildService(C2DMReceiver.class, started).create().startCommand(0, 1);
		// This is the random id the C2DMessaging stub put into the registration intent.
		String id = started.getStringExtra("registration_id");
		// Sending the id to the server happens off the main thread, so the test waits until ayse's
		// record holds it.
		waitFor(() -> id.equals(server.users.get("ayse").registrationId));
		assertEquals("device-1", server.users.get("ayse").deviceId);
		// The stub base receiver also saved the id in its prefs, and getRegistrationId reads it
		// from there.
		assertEquals(id, C2DMessaging.getRegistrationId(app));

		// Its action matches the stub's RECEIVE, so the receiver's onMessage gets this intent; the
		// JSON content becomes the ticker text.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("message", "{\"type\":\"message\",\"content\":\"mehmet yazdı\"}");
		Robolectric.buildService(C2DMReceiver.class, push).create().startCommand(0, 2);
		waitFor(() -> shadowOf(notifications()).size() == 1);
		Notification notice = shadowOf(notifications()).getAllNotifications().get(0);
		assertEquals("mehmet yazdı", notice.tickerText.toString());
		assertTrue(notice.contentIntent != null);
	}
}
