package com.calralio.android.items;

import greendroid.widget.item.TextItem;

/**
 * A title row. The tag holds what EntriesActivity gets as "title".
 */
public class BaslikItem extends TextItem {

	public BaslikItem(String text) {
		super(text);
	}
}
