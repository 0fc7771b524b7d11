/*
 * Binds a DuyuruItem to a row built from a text view, an avatar, a comment button and a comment
 * count. prepareItemView must run first, because it looks up the child views that setObject fills.
 * setObject loads the avatar from its URL, with a fallback resource. It renders the HTML text and
 * swaps links whose target does not start with http for BakinizSpan, so they open EntriesActivity
 * instead of a browser. A tap on the avatar opens SahsimActivity for the author. A tap on the
 * comment button opens DuyurularItemActivity for the message id.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calralio.android.DuyurularItemActivity;
import com.calralio.android.R;
import com.calralio.android.SahsimActivity;
import com.calralio.android.items.DuyuruItem;

import greendroid.widget.AsyncImageView;
import greendroid.widget.item.Item;
import greendroid.widget.itemview.ItemView;

/**
 * DuyuruItemView is the implementation of ItemView for DuyuruItem objects. ItemView is an interface
 * that specfify what kind of methods are used to an populate an ItemView object.
 */
public class DuyuruItemView extends RelativeLayout implements ItemView {
	private TextView mTextView;

	private AsyncImageView mThumbnailView;
	
	private ImageView mCommentButon;
	
    private TextView mCommentCount;
	
	/**
	 * The item last bound by setObject. The click listeners read this field when they are clicked,
	 * so a recycled row acts on its current item.
	 */
	private DuyuruItem it;

	public DuyuruItemView(Context context) {
		this(context, null);
	}

	public DuyuruItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DuyuruItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public DuyuruItem getItem(){
		return it;
	}
	/*
	 * (non-Javasdoc)
	 * 
	 * @see greendroid.widget.itemview.ItemView#prepareItemView ()
	 */
	@Override
	public void prepareItemView() {
		// These IDs must exist in the inflated layout, or the fields stay null and setObject
		// fails.
		mTextView = (TextView) findViewById(R.id.gd_text);
		mThumbnailView = (AsyncImageView) findViewById(R.id.gd_thumbnail);
		mCommentButon = (ImageView)findViewById(R.id.gd_commentbalon);
		mCommentCount  = (TextView)findViewById(R.id.gd_commentcount);
	}

	/*
	 * (non-Javasdoc)
	 * 
	 * @see greendroid.widget.itemview.ItemView#setObject(java .lang.Object)
	 */
	@Override
	public void setObject(Item object) {
		it = (DuyuruItem) object;
		
		mThumbnailView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent detayActivity = new Intent(DuyuruItemView.this
                        .getContext(), SahsimActivity.class);
                detayActivity.putExtra("nick",it.getUsername());
                DuyuruItemView.this.getContext().startActivity(detayActivity);
            }
        });
		
		// The resource is shown until the image at drawableURL has loaded.
		mThumbnailView.setDefaultImageResource(it.drawableId);
		mThumbnailView.setUrl(it.drawableURL);

		Spanned fromhtml = Html.fromHtml(it.text);
		// The Spanned returned by fromHtml is not edited in place. Its plain text is copied, and
		// each span is set again below with its original start, end and flags.
		SpannableString sp = new SpannableString(fromhtml.toString());
		sp.setSpan(1, 0, sp.length(), 0);
		Object[] spansToRemove = fromhtml.getSpans(0, fromhtml.length(),
				Object.class);
		for (Object span : spansToRemove) {
			int start = fromhtml.getSpanStart(span);
			int end = fromhtml.getSpanEnd(span);
			int spanFlags = fromhtml.getSpanFlags(span);
			if (span instanceof URLSpan) {
				// A relative target such as "foo" from <a href="foo">foo</a> becomes
				// BakinizSpan("foo"). Targets starting with http, including https, keep their
				// URLSpan.
				if (!((URLSpan) span).getURL().startsWith("http")) {
					sp.setSpan(
							new BakinizSpan(((URLSpan) span).getURL()),
							start, end, spanFlags);

					// Setting span to null makes the copy step below skip the URLSpan that was
					// just replaced.
					span = null;
				}
			}
			if (span != null) {
				sp.setSpan(span, start, end, spanFlags);
			}
		}

		// Without LinkMovementMethod the text view would not deliver taps to the clickable spans.
		mTextView.setMovementMethod(LinkMovementMethod.getInstance());
		mTextView.setText(sp);
		
		mCommentButon.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent detayActivity = new Intent(DuyuruItemView.this
                        .getContext(), DuyurularItemActivity.class);
                detayActivity.putExtra("id",it.getMesajId());
                DuyuruItemView.this.getContext().startActivity(detayActivity);
            }
		});
		
		// With a count of zero the text is the layout's default, 0, even when this view showed
		// another item before.
		if (it.getCommentCount()>0) {
            mCommentCount.setText(Integer.toString(it.getCommentCount()));
        } else {
            mCommentCount.setText("0");
        }
	}
}
