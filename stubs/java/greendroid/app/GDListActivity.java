/*
 * Stand-in for GreenDroid's GDListActivity: a ListActivity whose list sits below GreenDroid's own
 * action bar. See README, "stubs/".
 */
package greendroid.app;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ListView;

import greendroid.widget.ActionBar;
import greendroid.widget.ActionBarItem;

/**
 * In onCreate, passes a new ListView with id android.R.id.list to ActionBar.install, so the bar
 * methods need onCreate first; item clicks return false.
 */
public class GDListActivity extends ListActivity implements ActionBar.OnActionBarListener {

	private ActionBar mActionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView list = new ListView(this);
		list.setId(android.R.id.list);
		mActionBar = ActionBar.install(this, list, this);
	}

	public ActionBar getGDActionBar() {
		return mActionBar;
	}

	public ActionBarItem addActionBarItem(ActionBarItem.Type type, int itemId) {
		return mActionBar.addItem(type, itemId);
	}

	@Override
	public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
		return false;
	}
}
