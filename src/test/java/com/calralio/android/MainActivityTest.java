/*
 * Runs MainActivity under Robolectric with no login made in the test. The first test checks the
 * home list's row count and that tapping a login-only row starts LoginActivity. The second reads
 * the services MainActivity starts in the order they were started: LocalService, then a
 * C2DMReceiver registration intent. It then runs that registration and launches the activity
 * again, expecting no second registration once an id is stored.
 */
package com.calralio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.calralio.android.service.LocalService;
import com.google.android.c2dm.C2DMessaging;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends ForumTestBase {

	@Test
	public void loggedOutHomeShowsSevenRowsAndALoginOnlyRowOpensLogin() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = main.getListView();
		// The count is tied to MainActivity's home list, so adding or removing a home row breaks
		// this test.
		assertEquals(7, list.getAdapter().getCount());

		shadowOf(list).performItemClick(1);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void startsTheMessageServiceAndRegistersForPushOnlyOnce() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Started services are read in start order, so LocalService has to be started before the
		// registration intent.
		assertEquals(LocalService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
		Intent registration = shadowOf(main).getNextStartedService();
		assertEquals(C2DMReceiver.class.getName(), registration.getComponent().getClassName());

		// Once the id is stored, a new start asks for none.
		Robolectric.buildService(C2DMReceiver.class, registration).create().startCommand(0, 1);
		// The stub base receiver saves the id from onHandleIntent, which IntentService runs off
		// the main thread, so the test waits for it.
		waitFor(() -> !C2DMessaging.getRegistrationId(main).isEmpty());
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		// This takes the LocalService start, so the null check that follows is about the
		// registration start alone.
		shadowOf(again).getNextStartedService();
		assertNull(shadowOf(again).getNextStartedService());
	}
}
