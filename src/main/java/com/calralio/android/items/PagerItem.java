package com.calralio.android.items;

import android.content.Context;
import android.view.ViewGroup;

import com.calralio.android.EntriesActivity;
import com.calralio.android.R;

import greendroid.widget.item.Item;
import greendroid.widget.itemview.ItemView;

/**
 * Item for the page strip, drawn with gd_pager_item_view.
 */
public class PagerItem extends Item {

	private EntriesActivity entriesActivity;	// for passing parent activity
	
    /**
     * Creates a new PagerItem without a parent activity.
     */
    public PagerItem() {
        // Leaves the activity null.
        this(null);
    }
    
    /**
     * Returns null when the item was built with the no-arg constructor, so callers must handle
     * that case.
     */
    public EntriesActivity getEntriesActivity() {
    	return entriesActivity;
    }

    /**
     * Creates a new PagerItem for the given activity.
     * 
     * @param entriesActivity
     *            the parent activity
     */
    public PagerItem(EntriesActivity entriesActivity) {
        this.entriesActivity = entriesActivity;
    }

    public ItemView newView(Context context, ViewGroup parent) {
        return createCellFromXml(context, R.layout.gd_pager_item_view, parent);
    }

}
