/*
 * Stand-in for GreenDroid's LoaderActionBarItem: the refresh button, which shows "..." while
 * loading. See README, "stubs/".
 */
package greendroid.widget;

import android.content.Context;

public class LoaderActionBarItem extends ActionBarItem {

	LoaderActionBarItem(Context context, Type type, int itemId) {
		super(context, type, itemId);
	}

	public void setLoading(boolean loading) {
		mView.setText(loading ? "..." : mType.word);
	}
}
