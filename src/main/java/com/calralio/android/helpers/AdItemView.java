/*
 * Implements ItemView on an empty TableLayout, and both of its callbacks do nothing.
 */
package com.calralio.android.helpers;

import android.content.Context;
import android.widget.TableLayout;

import greendroid.widget.item.Item;
import greendroid.widget.itemview.ItemView;

public class AdItemView extends TableLayout implements ItemView {

	public AdItemView(Context context) {
		super(context);
	}

	@Override
	public void prepareItemView() {
	}

	@Override
	public void setObject(Item object) {
	}
}
