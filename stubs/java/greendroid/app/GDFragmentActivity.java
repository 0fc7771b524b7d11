/*
 * Stand-in for GreenDroid's GDFragmentActivity: a support-v4 FragmentActivity whose content sits below GreenDroid's own
 * action bar. See README, "stubs/".
 */
package greendroid.app;

import android.support.v4.app.FragmentActivity;
import android.os.Bundle;
import android.widget.FrameLayout;

import greendroid.widget.ActionBar;
import greendroid.widget.ActionBarItem;

/**
 * Builds the content frame and action bar in onCreate of this support FragmentActivity, so the
 * other methods need onCreate first; item clicks return false.
 */
public class GDFragmentActivity extends FragmentActivity implements ActionBar.OnActionBarListener {

	private ActionBar mActionBar;
	private FrameLayout mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContent = new FrameLayout(this);
		mActionBar = ActionBar.install(this, mContent, this);
	}

	public ActionBar getGDActionBar() {
		return mActionBar;
	}

	public void setActionBarContentView(int resID) {
		mContent.removeAllViews();
		getLayoutInflater().inflate(resID, mContent);
	}

	public ActionBarItem addActionBarItem(ActionBarItem.Type type, int itemId) {
		return mActionBar.addItem(type, itemId);
	}

	@Override
	public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
		return false;
	}
}
