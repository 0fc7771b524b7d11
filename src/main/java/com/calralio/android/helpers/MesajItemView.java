/*
 * Binds a MesajItem to a list row, showing its thumbnail and its HTML text, and wires the row's
 * touch actions. setObject copies the item's id and username into fields that the click listeners
 * read later, so the listeners always act on the item most recently bound to this possibly
 * recycled view. Tapping the thumbnail opens SahsimActivity with the username as "nick". A long
 * press on the text builds a quick action bar, and its reply action opens MessageComposeActivity
 * with the username as "kime". prepareItemView must run before setObject, because setObject uses
 * the two child views it looks up.
 */
package com.calralio.android.helpers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calralio.android.MessageComposeActivity;
import com.calralio.android.R;
import com.calralio.android.SahsimActivity;
import com.calralio.android.SharedApplication;
import com.calralio.android.items.MesajItem;

import greendroid.widget.AsyncImageView;
import greendroid.widget.QuickAction;
import greendroid.widget.QuickActionBar;
import greendroid.widget.QuickActionWidget;
import greendroid.widget.item.Item;
import greendroid.widget.itemview.ItemView;

public class MesajItemView extends RelativeLayout implements ItemView {

    /**
     * Rebuilt on every long press by prepareQuickActionBar, so its actions match the username
     * bound at that moment.
     */
    private QuickActionWidget	mBar;

    /**
     * Recreated in each setObject call and fed by the text view's touch listener, so long presses
     * on the text reach MyGestureDetector.
     */
    private GestureDetector		mGestureDetect;

    // view stuff
    private TextView textView;
    private AsyncImageView mThumbnailView;

    private int mesajId; // message's id
    /**
     * Read by the reply and profile listeners when they fire, not when they are created.
     */
    private String username;

    // listener
    private View.OnTouchListener mGestureListener;

    /**
     * Only position 0 is handled, and prepareQuickActionBar adds at most one action, so index 0 is
     * always the reply action; for the user's own messages the bar is empty and this is never
     * reached.
     */
    private QuickActionWidget.OnQuickActionClickListener mActionListener = new QuickActionWidget.OnQuickActionClickListener() {
        @Override
        public void onQuickActionClicked(QuickActionWidget widget, int position) {
            switch (position) {
                case 0: // Cevapla
                    Intent serviceIntent = new Intent(getContext(), MessageComposeActivity.class);
                    serviceIntent.putExtra("kime", getUsername());
                    getContext().startActivity(serviceIntent);

                    break;
            }
        }
    };

    /**
     * The other two constructors both delegate here, passing null attributes and style 0 where
     * they lack them.
     */
    public MesajItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
     * TextUtils.equals counts two nulls as equal, so a null username with a null logged-in
     * username also gets no reply action.
     */
    private void prepareQuickActionBar() {
        // QuickActionBar.
        mBar = new QuickActionBar(getContext());
        // no reply action for the user's own messages
        if (!TextUtils.equals(getUsername(), SharedApplication.getInstance().getLoggedUsername()))
            mBar.addQuickAction(new MyQuickAction(getContext(), R.drawable.gd_action_bar_compose,	R.string.cevapla));
        mBar.setOnQuickActionClickListener(mActionListener);
    }

    public MesajItemView(Context context) {
        this(context, null);
    }

    public MesajItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected void setMesajId(int mesajId) {
        this.mesajId = mesajId;
    }

    protected int getMesajId() {
        return mesajId;
    }

    protected void setUsername(String username) {
        this.username = username;
    }

    protected String getUsername() {
        return username;
    }

    /**
     * Looks up the text and thumbnail children of the inflated row; setObject fails with a
     * NullPointerException if this has not run first.
     */
    public void prepareItemView() {
        textView = (TextView) findViewById(R.id.gd_text);
        mThumbnailView = (AsyncImageView)findViewById(R.id.gd_thumbnail);
    }

    /**
     * Every call replaces the touch and click listeners, and the cast below throws
     * ClassCastException if the item is not a MesajItem.
     */
    public void setObject(Item object) {
        mGestureDetect = new GestureDetector(new MyGestureDetector());
        mGestureListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetect.onTouchEvent(event);
            }
        };
        textView.setOnTouchListener(mGestureListener);

        mThumbnailView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent si = new Intent(getContext(), SahsimActivity.class);
                si.putExtra("nick", getUsername());
                getContext().startActivity(si);
            }
        });
        MesajItem mesajItem = (MesajItem) object;
        // The default resource is set before the URL, so it is what the view shows until the
        // remote image arrives.
        mThumbnailView.setDefaultImageResource(mesajItem.drawableId);
        mThumbnailView.setUrl(mesajItem.drawableURL);

        setMesajId(mesajItem.getMesajId());
        setUsername(mesajItem.getUsername());

        // set to text
        Spanned sp  = Html.fromHtml(mesajItem.text);

        // The plain text is copied into a new SpannableString, and the loop below puts each parsed
        // span back on it at the same range and with the same flags.
        SpannableString spannable = new SpannableString(sp.toString());
        spannable.setSpan(1,    0, spannable.length(), 0);
        Object[] spans = sp.getSpans(0,sp.length(),Object.class);
        int spanStart = 0;
        int spanEnd   = 0;
        int spanFlags = 0;

        for (Object span : spans) {
            spanStart = sp.getSpanStart(span);
            spanEnd   = sp.getSpanEnd(span);
            spanFlags = sp.getSpanFlags(span);

            if(span instanceof URLSpan){
                final URLSpan urlSpan = (URLSpan) span;



                if (!urlSpan.getURL().startsWith("http")) {
                    span = new BakinizSpan(urlSpan.getURL());
                }
            }
            spannable.setSpan(span, spanStart, spanEnd, spanFlags);
        }

        // Without LinkMovementMethod, the clickable spans in the text would not react to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannable);



    }

    /**
     * Handles only the long press: the bar is anchored to the whole row, not just the text view.
     */
    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public void onLongPress(MotionEvent e) {
            prepareQuickActionBar();
            mBar.show(MesajItemView.this);
        }
    }

    private static class MyQuickAction extends QuickAction {
        /**
         * With black as both multiply and add, every colour channel becomes 0 while alpha is kept,
         * so icons keep their shape but turn solid black.
         */
        private static final ColorFilter BLACK_CF = new LightingColorFilter(Color.BLACK, Color.BLACK);
        public MyQuickAction(Context ctx, int drawableId, int titleId) {
            super(ctx, buildDrawable(ctx, drawableId), titleId);
        }

        private static Drawable buildDrawable(Context ctx, int drawableId) {
            Drawable d = ctx.getResources().getDrawable(drawableId);
            d.setColorFilter(BLACK_CF);
            return d;
        }
    }
}
