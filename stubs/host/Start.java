/*
 * The start: plays the host's part and no more. Starts the forum replacement, boots the app in
 * Robolectric from its manifest, points the "api" pref at the replacement, launches MainActivity,
 * prints the rows the home screen shows, then stops both. Run by the README's start command.
 */
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListAdapter;

import com.calralio.android.MainActivity;
import com.calralio.android.SharedApplication;

import forum.ForumServer;

import greendroid.widget.item.TextItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		ForumServer server = ForumServer.start(0);
		SharedApplication.getInstance().setPref("api", server.base());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListAdapter rows = main.getListView().getAdapter();
		System.out.println("home screen, against " + server.base() + ":");
		for (int i = 0; i < rows.getCount(); i++) {
			System.out.println("  " + ((TextItem) rows.getItem(i)).text);
		}
		server.stop();
	}
}
