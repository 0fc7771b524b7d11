/*
 * A message row holding the text, the sender's avatar URL with a placeholder drawable, the message
 * id and the username, drawn from the gd_mesaj_item_view layout.
 */
package com.calralio.android.items;

import android.content.Context;
import android.view.ViewGroup;

import com.calralio.android.R;

import greendroid.widget.item.TextItem;
import greendroid.widget.itemview.ItemView;

/**
 * A message: its text, the sender's avatar, id and username, drawn with gd_mesaj_item_view.
 */
public class MesajItem extends TextItem {

    /**
     * Stays 0 until setMesajId is called.
     */
    private int mesajId;
    private String username;

    public int drawableId;
    public String drawableURL;

    public MesajItem(String text, String imageURL) {
        super(text);
        // The placeholder resource is set for every message, whatever the URL.
        drawableId = R.drawable.silhouettet;
        drawableURL = imageURL;
    }

    @Override
    public ItemView newView(Context context, ViewGroup parent) {
        return createCellFromXml(context, R.layout.gd_mesaj_item_view, parent);
    }

    public void setMesajId(int mesajId) {
        this.mesajId = mesajId;
    }

    public int getMesajId() {
        return mesajId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }
}
