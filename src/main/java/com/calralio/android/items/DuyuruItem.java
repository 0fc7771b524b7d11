/*
 * A text list item that also carries a thumbnail (a default drawable resource plus an image URL),
 * a message id, a username and a comment count. newView builds its row from the
 * gd_duyuru_item_view layout. The thumbnail can be set in two ways: the two-argument constructor
 * uses the silhouette drawable with the given URL, and inflate reads the ThumbnailItem attributes
 * when the item is defined in XML.
 */
package com.calralio.android.items;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.calralio.android.R;

import greendroid.widget.item.TextItem;
import greendroid.widget.itemview.ItemView;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DuyuruItem extends TextItem {

    /**
     * The id, username and count are plain holders that start at 0 or null until their setters are
     * called.
     */
    private int mesajId;
    private String username;
    private int commentcount;

    /**
     * Public so an item view can read it directly; it stays 0 after the no-argument constructor
     * unless inflate or a caller sets it.
     */
    public int drawableId;
    public String drawableURL;

    public DuyuruItem() {
        super();
    }

    /**
     * The title becomes the item's text through the TextItem constructor.
     */
    public DuyuruItem(String tittle, String imageURL) {
        super(tittle);
        drawableId = R.drawable.silhouettet;
        drawableURL = imageURL;
    }

    @Override
    public ItemView newView(Context context, ViewGroup parent) {
        return createCellFromXml(context, R.layout.gd_duyuru_item_view, parent);
    }

    @Override
    public void inflate(Resources r, XmlPullParser parser, AttributeSet attrs) throws XmlPullParserException,
            IOException {
        // The base class reads its own attributes first, and only then are the thumbnail
        // attributes read.
        super.inflate(r, parser, attrs);
        // The drawable resource keeps the current drawableId if it is absent, and the image URL
        // is null if it is absent. The array is recycled afterwards.
        TypedArray a = r.obtainAttributes(attrs, com.sybevo.android.greendroid.R.styleable.ThumbnailItem);
        drawableId = a.getResourceId(com.sybevo.android.greendroid.R.styleable.ThumbnailItem_thumbnail, drawableId);
        drawableURL = a.getString(com.sybevo.android.greendroid.R.styleable.ThumbnailItem_thumbnailURL);
        a.recycle();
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

    public void setCommentCount(int cc) {
        this.commentcount = cc;
    }

    public String getUsername() {
        return username;
    }

    public int getCommentCount() {
        return commentcount;
    }
}
