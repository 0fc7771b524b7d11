package com.calralio.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.ListFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import forum.ForumServer;

import greendroid.widget.ActionBar;
import greendroid.widget.item.TextItem;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app against a fresh forum replacement on 127.0.0.1, with the "api" pref pointing at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ForumTestBase {
	protected ForumServer server;
	protected SharedApplication app;

	@Before
	public void startServer() throws IOException {
		server = ForumServer.start(0);
		app = SharedApplication.getInstance();
		app.setPref("api", server.base());
		// The device's id, which Robolectric leaves unset.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Points the app at a path the replacement doesn't serve, so each request fails with a 404. */
	protected void failRequests() {
		app.setPref("api", server.base().replace("/api/", "/yok/"));
	}

	/** Waits until the dialog shown last, the progress dialog of a request, is closed. */
	protected static void waitForProgressToClose() {
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
	}

	/** Whether the refresh button, the bar's first item, shows its loader. */
	protected static boolean loading(ActionBar bar) {
		return "...".contentEquals(((TextView) bar.getItem(0).getItemView()).getText());
	}

	/** Lets the worker threads run without running the main looper, as when the UI is busy. */
	protected static void withoutLooper(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper until the condition holds: the answers come from worker threads. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			withoutLooper(10);
		}
	}

	/** Logs in through LoginActivity, as a user does. */
	protected void login(String nick, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.nick.setText(nick);
		login.sifre.setText(password);
		login.findViewById(R.id.loginbuton).performClick();
		waitFor(login::isFinishing);
	}

	protected static <T extends Activity> T open(Class<T> activity, Intent intent) {
		return Robolectric.buildActivity(activity, intent.setClass(SharedApplication.getInstance(), activity)).setup().get();
	}

	/** Waits for the list to hold at least n rows. */
	protected static ListView rows(ListView list, int n) {
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= n);
		return list;
	}

	protected static String text(ListView list, int position) {
		return ((TextItem) list.getAdapter().getItem(position)).text;
	}

	protected static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The pager's fragment at a position of an EntriesActivity, or null while it isn't built. */
	protected static ListFragment section(EntriesActivity entries, int position) {
		return (ListFragment) entries.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
	}

	/** The list of an EntriesActivity page, once it holds at least n rows. */
	protected static ListView page(EntriesActivity entries, int position, int n) {
		waitFor(() -> {
			ListFragment f = section(entries, position);
			return f != null && f.getListAdapter() != null && f.getListAdapter().getCount() >= n
					&& f.getListView().getChildCount() > 0;
		});
		return section(entries, position).getListView();
	}

	/** The row view at a position of a laid-out list. */
	protected static View row(ListView list, int position) {
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Long-presses a view and returns the quick action popup's buttons. */
	protected static ViewGroup longPress(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return (ViewGroup) shadowOf(SharedApplication.getInstance()).getLatestPopupWindow().getContentView();
	}
}
