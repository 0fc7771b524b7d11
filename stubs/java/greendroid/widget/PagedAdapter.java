/*
 * Stand-in for GreenDroid's PagedAdapter: the pages of a PagedView. See README, "stubs/".
 */
package greendroid.widget;

import android.widget.BaseAdapter;

public abstract class PagedAdapter extends BaseAdapter {
}
