/*
 * Stand-in for GreenDroid's ItemAdapter: a list of Items, each drawn by the view it makes. add,
 * insert, remove and clear only change the list; callers notify. See README, "stubs/".
 */
package greendroid.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import greendroid.widget.item.Item;
import greendroid.widget.itemview.ItemView;

import java.util.ArrayList;
import java.util.List;

public class ItemAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<Item> mItems = new ArrayList<Item>();

	public ItemAdapter(Context context) {
		mContext = context;
	}

	public void add(Item item) {
		mItems.add(item);
	}

	public void insert(Item item, int index) {
		mItems.add(index, item);
	}

	public void remove(Item item) {
		mItems.remove(item);
	}

	public void clear() {
		mItems.clear();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return mItems.get(position).enabled;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item = mItems.get(position);
		ItemView view = item.newView(mContext, parent);
		view.setObject(item);
		return (View) view;
	}
}
