/*
 * Stand-in for GreenDroid's GDApplication (GreenDroid is served by no registry): only what the
 * app calls. See README, "stubs/".
 */
package greendroid.app;

import android.app.Application;

public class GDApplication extends Application {

	/** The activity the action bar's home button leads to. */
	public Class<?> getHomeActivityClass() {
		return null;
	}
}
