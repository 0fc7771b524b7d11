/*
 * Stand-in for GreenDroid's ItemView: the view an Item draws itself with. See README, "stubs/".
 */
package greendroid.widget.itemview;

import greendroid.widget.item.Item;

public interface ItemView {

	/** Finds the child views; runs once, before the first setObject. */
	void prepareItemView();

	void setObject(Item item);
}
