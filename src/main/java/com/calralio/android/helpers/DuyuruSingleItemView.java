/*
 * Binds a DuyuruSingleItem to a row with a text view and an avatar. prepareItemView must run
 * before setObject to find those children. setObject loads the avatar from its URL, with a default
 * resource. A tap on the avatar opens SahsimActivity with the author's nick. The HTML text is
 * rendered as in DuyuruItemView: links whose target does not start with http become BakinizSpan
 * links to EntriesActivity, and every other span is copied unchanged.
 */
package com.calralio.android.helpers;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calralio.android.R;
import com.calralio.android.SahsimActivity;
import com.calralio.android.items.DuyuruSingleItem;

import greendroid.widget.AsyncImageView;
import greendroid.widget.item.Item;
import greendroid.widget.itemview.ItemView;

/**
 * DuyuruSingleItemView is the implementation of ItemView for DuyuruSingleItem
 * objects. ItemView is an interface that specfify what kind of methods are used
 * to an populate an ItemView object.
 */
public class DuyuruSingleItemView extends RelativeLayout implements ItemView {
    private TextView mTextView;
    private AsyncImageView mThumbnailView;
    /**
     * The item set by setObject. The avatar listener reads it when clicked, so the nick always
     * matches the item currently bound.
     */
    private DuyuruSingleItem it;

    public DuyuruSingleItemView(Context context) {
        this(context, null);
    }

    public DuyuruSingleItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DuyuruSingleItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DuyuruSingleItem getItem(){
        return it;
    }
    
    /*
     * (non-Javasdoc)
     * 
     * @see greendroid.widget.itemview.ItemView#prepareItemView ()
     */
    @Override
    public void prepareItemView() {
        mTextView = (TextView) findViewById(R.id.gd_text);
        mThumbnailView = (AsyncImageView) findViewById(R.id.gd_thumbnail);
    }

    /*
     * (non-Javasdoc)
     * 
     * @see greendroid.widget.itemview.ItemView#setObject(java .lang.Object)
     */
    @Override
    public void setObject(Item object) {
        it = (DuyuruSingleItem) object;
        // A new listener is set on every bind and replaces the previous one.
        mThumbnailView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent detayActivity = new Intent(DuyuruSingleItemView.this
                        .getContext(), SahsimActivity.class);
                detayActivity.putExtra("nick",it.getUsername());
                DuyuruSingleItemView.this.getContext().startActivity(detayActivity);
            }
        });
        
        mThumbnailView.setDefaultImageResource(it.drawableId);
        mThumbnailView.setUrl(it.drawableURL);

        Spanned fromhtml = Html.fromHtml(it.text);
        // Copies the plain text out of the Spanned, and the loop below sets each of its spans
        // again on that copy.
        SpannableString sp = new SpannableString(fromhtml.toString());
        sp.setSpan(1, 0, sp.length(), 0);
        Object[] spansToRemove = fromhtml.getSpans(0, fromhtml.length(),
                Object.class);
        for (Object span : spansToRemove) {
            int start = fromhtml.getSpanStart(span);
            int end = fromhtml.getSpanEnd(span);
            int spanFlags = fromhtml.getSpanFlags(span);
            if (span instanceof URLSpan) {
                if (!((URLSpan) span).getURL().startsWith("http")) {
                    sp.setSpan(
                            new BakinizSpan(((URLSpan) span).getURL()),
                            start, end, spanFlags);

                    // Marks the original URLSpan as handled so it is not copied as well.
                    span = null;
                }
            }
            if (span != null) {
                sp.setSpan(span, start, end, spanFlags);
            }
        }

        // Needed so taps on the ClickableSpans reach their onClick.
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mTextView.setText(sp);
    }
}
