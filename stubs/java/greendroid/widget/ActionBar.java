/*
 * Stand-in for GreenDroid's ActionBar: a title and a row of item buttons above the content.
 * See README, "stubs/".
 */
package greendroid.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybevo.android.greendroid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike GreenDroid's bar, this stub has no home button, so the listener only gets taps on added
 * items, numbered from 0.
 */
public class ActionBar extends LinearLayout {

	/** Told of the tapped item and its position. */
	public interface OnActionBarListener {
		boolean onHandleActionBarItemClick(ActionBarItem item, int position);
	}

	private final TextView mTitle;
	private final List<ActionBarItem> mItems = new ArrayList<ActionBarItem>();
	private final OnActionBarListener mListener;

	public ActionBar(Context context, OnActionBarListener listener) {
		super(context);
		mListener = listener;
		setBackgroundResource(R.color.gd_action_bar);
		mTitle = new TextView(context);
		mTitle.setTextColor(Color.WHITE);
		mTitle.setPadding(12, 12, 12, 12);
		addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	/** Makes the activity's content a bar above the given view. */
	public static ActionBar install(Activity activity, View content, OnActionBarListener listener) {
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(VERTICAL);
		ActionBar bar = new ActionBar(activity, listener);
		root.addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		root.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		activity.setContentView(root);
		return bar;
	}

	public void setTitle(CharSequence title) {
		mTitle.setText(title);
	}

	public ActionBarItem getItem(int position) {
		return mItems.get(position);
	}

	public ActionBarItem addItem(ActionBarItem.Type type, int itemId) {
		final ActionBarItem item = type == ActionBarItem.Type.Refresh ? new LoaderActionBarItem(getContext(), type, itemId)
				: new ActionBarItem(getContext(), type, itemId);
		final int position = mItems.size();
		mItems.add(item);
		item.getItemView().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onHandleActionBarItemClick(item, position);
			}
		});
		addView(item.getItemView(), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		return item;
	}
}
