/*
 * Stand-in for GreenDroid's QuickActionBar: the actions in a row. See README, "stubs/".
 */
package greendroid.widget;

import android.content.Context;

public class QuickActionBar extends QuickActionWidget {

	public QuickActionBar(Context context) {
		super(context);
	}
}
