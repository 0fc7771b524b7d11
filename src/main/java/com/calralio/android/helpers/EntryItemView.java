/*
 * A TextView that shows an entry's HTML text and opens a quick action bar on long press. setObject
 * renders the text, rewriting non-http links to BakinizSpan as the other item views do. It also
 * installs a gesture detector whose long press builds the bar. prepareQuickActionBar and
 * mActionListener both compare the entry's author with the logged-in user. For another author the
 * actions are up vote, down vote, profile and message. For the user's own entry they are delete
 * and edit. The listener maps positions back to these actions, so the order of the addQuickAction
 * calls must match its position checks.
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
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calralio.android.EntryComposeActivity;
import com.calralio.android.MessageComposeActivity;
import com.calralio.android.R;
import com.calralio.android.SahsimActivity;
import com.calralio.android.SharedApplication;
import com.calralio.android.items.EntryItem;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import greendroid.widget.QuickAction;
import greendroid.widget.QuickActionBar;
import greendroid.widget.QuickActionWidget;
import greendroid.widget.item.Item;
import greendroid.widget.itemview.ItemView;

public class EntryItemView extends TextView implements ItemView {

	private EntryItem entryItem;
	private QuickActionWidget mBar;
	private GestureDetector mGestureDetect;
	private OnTouchListener mGestureListener;

	public EntryItemView(Context context) {
		this(context, null);
	}

	public EntryItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EntryItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Builds a new bar on every long press, so the action set follows the current entry and the
	 * current login.
	 */
	private void prepareQuickActionBar() {
		mBar = new QuickActionBar(getContext());
		if (!getEntryItem().getUsername()
				.equals(SharedApplication.getInstance().getLoggedUsername())) {
			// Positions 0 to 3 for another author's entry: up vote, down vote, profile, message.
			mBar.addQuickAction(new MyQuickAction(getContext(),
					R.drawable.artioy, R.string.giri_artioy));
			mBar.addQuickAction(new MyQuickAction(getContext(),
					R.drawable.eksioy, R.string.giri_eksioy));
			mBar.addQuickAction(new MyQuickAction(getContext(),
					R.drawable.gd_action_bar_info, R.string.giri_info));
			mBar.addQuickAction(new MyQuickAction(getContext(),
					R.drawable.gd_action_bar_compose, R.string.giri_mesaj));
		} else {
			// Positions 0 and 1 for the user's own entry: delete, edit.
			mBar.addQuickAction(new MyQuickAction(getContext(),
					R.drawable.gd_action_bar_trashcan, R.string.giri_sil));
			mBar.addQuickAction(new MyQuickAction(getContext(),
					R.drawable.gd_action_bar_edit, R.string.giri_duzenle));
		}
		mBar.setOnQuickActionClickListener(mActionListener);
	}

	private static class MyQuickAction extends QuickAction {
		/**
		 * With BLACK as both multiply and add, every pixel's RGB becomes 0 and only alpha is kept,
		 * so each icon is drawn as a solid black shape.
		 */
		private static final ColorFilter BLACK_CF = new LightingColorFilter(
				Color.BLACK, Color.BLACK);

		public MyQuickAction(Context ctx, int drawableId, int titleId) {
			super(ctx, buildDrawable(ctx, drawableId), titleId);
		}

		private static Drawable buildDrawable(Context ctx, int drawableId) {
			Drawable d = ctx.getResources().getDrawable(drawableId);
			d.setColorFilter(BLACK_CF);
			return d;
		}

	}

	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public void onLongPress(MotionEvent ev) {
			prepareQuickActionBar();
			mBar.show(EntryItemView.this);
		}
	}

	private QuickActionWidget.OnQuickActionClickListener mActionListener = new QuickActionWidget.OnQuickActionClickListener() {
		@Override
		public void onQuickActionClicked(QuickActionWidget widget, int position) {
			if (!getEntryItem().getUsername().equals(
					SharedApplication.getInstance().getLoggedUsername())) {
				// Both votes go to the same VoteURL with a sign. Position 0 sends 1, and position
				// 1 sends -1.
				if ((position == 0) || (position == 1)) {
					int vote = 0;
					if (position == 0) {
						vote = 1;
					}
					if (position == 1) {
						vote = -1;
					}
					AsyncHttpClient client = new AsyncHttpClient();
					client.get(SharedApplication.getInstance().VoteURL(
							getEntryItem().getEntryId(), vote),
							new AsyncHttpResponseHandler() {
								@Override
								public void onStart() {
									// called before request is started
								}

								@Override
								public void onSuccess(String response) {
									// Only success is reported. A failed request shows nothing.
									Toast.makeText(getContext(),
											"oyunuz kaydedildi",
											Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onFinish() {
									// called when request is finished
								}
							});
				} else {
					if (position == 2) {
						// sahsi sayfasini ac
						Intent detayActivity = new Intent(getContext(),
								SahsimActivity.class);
						detayActivity.putExtra("nick", getEntryItem()
								.getUsername());
						getContext().startActivity(detayActivity);
					} else if (position == 3) {
						Intent kiminActivity = new Intent(getContext(),
								MessageComposeActivity.class);
						kiminActivity.putExtra("kime",
								getEntryItem().getUsername());
						// For entry id 42 the message body starts as "(@42) ".
						kiminActivity.putExtra("mesaj", "(@" + getEntryItem().getEntryId()
								+ ") ");
						getContext().startActivity(kiminActivity);
					}
				}
			} else {
				// kendisi
				if (position == 0) {
					// sil
					AsyncHttpClient client = new AsyncHttpClient();
					// A toast confirms the deletion, but the row stays in its list, because
					// nothing here removes it.
					client.get(SharedApplication.getInstance()
							.EntryDeleteURL(getEntryItem().getEntryId()), new AsyncHttpResponseHandler() {
								@Override
								public void onStart() {
									// called before request is started
								}

								@Override
								public void onSuccess(String response) {
									Toast.makeText(getContext(),
											"giri silindi",
											Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onFinish() {
									// called when request is finished
								}
							});
				} else if (position == 1) {
					// duzenle
					Intent detayActivity = new Intent(SharedApplication
							.getInstance().getApplicationContext(),
							EntryComposeActivity.class);
					// EntryComposeActivity receives the entry id to edit.
					detayActivity.putExtra("entryid", getEntryItem()
							.getEntryId());
					getContext().startActivity(detayActivity);
				}
			}
		}
	};

	@Override
	public void prepareItemView() {
	}

	public EntryItem getEntryItem() {
		return entryItem;
	}

	@Override
	public void setObject(Item object) {
		// The click and gesture handlers read this field, so they act on the item bound last.
		entryItem = (EntryItem) object;

		Spanned fromhtml = Html.fromHtml(entryItem.text);
		SpannableString sp = new SpannableString(fromhtml.toString());
		sp.setSpan(1, 0, sp.length(), 0);
		// The plain copy receives the spans one by one, with their original ranges and flags.
		Object[] spansToRemove = fromhtml.getSpans(0,
				fromhtml.length(), Object.class);
		for (Object span : spansToRemove) {
			int start = fromhtml.getSpanStart(span);
			int end = fromhtml.getSpanEnd(span);
			int spanFlags = fromhtml.getSpanFlags(span);
			if (span instanceof URLSpan) {
				// A relative target like "foo" opens EntriesActivity through BakinizSpan. Targets
				// starting with http stay browser links.
				if (!((URLSpan) span).getURL().startsWith("http")) {
					sp.setSpan(
							new BakinizSpan(((URLSpan) span).getURL()),
							start, end, spanFlags);

					span = null;
				}
			}
			if (span != null) {
				sp.setSpan(span, start, end, spanFlags);
			}
		}
		// Without this, taps on the link spans would not be dispatched.
		setMovementMethod(LinkMovementMethod.getInstance());
		this.setText(sp);

		// A new detector and listener are created on every bind. A long press then calls
		// onLongPress, which builds and shows the bar anchored to this view.
		mGestureDetect = new GestureDetector(new MyGestureDetector());
		mGestureListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Whenever the detector reports the event as handled, the TextView's own touch
				// handling for that event is skipped.
				return mGestureDetect.onTouchEvent(event);
			}
		};
		setOnTouchListener(mGestureListener);
	}

}
