/*
 * A text list item that is always enabled and also carries an entry id and the username of the
 * entry's owner. newView builds its row from the gd_entry_item_view layout.
 */
package com.calralio.android.items;

import android.content.Context;
import android.view.ViewGroup;

import com.calralio.android.R;

import greendroid.widget.item.TextItem;
import greendroid.widget.itemview.ItemView;

public class EntryItem extends TextItem {
    private int entryId; // entry's id
    private String username; // entry owner's username

    /**
     * Delegates with null text, so the item shows nothing until its text is set.
     */
    public EntryItem() {
        this(null);
        this.enabled = true;
    }

    public EntryItem(String description) {
        super(description);
        this.enabled = true;
    }

    /**
     * Sets the text and the id in one step; the username must still be set separately.
     */
    public EntryItem(String description, int entryId) {
        super(description);
        this.enabled = true;
        setEntryId(entryId);
    }

    /**
     * Returns the text displayed by this entry item.
     * 
     * @return The text displayed by this item
     */
    public String getText() {
        // Returns the text field inherited from TextItem.
        return text;
    }

    public ItemView newView(Context context, ViewGroup parent) {
        return createCellFromXml(context, R.layout.gd_entry_item_view, parent);
    }

    public void setEntryId(int entryId) {
        this.entryId = entryId;
    }

    public int getEntryId() {
        return entryId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }
}
