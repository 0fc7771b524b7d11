/*
 * Stand-in for GreenDroid's QuickActionWidget: a popup of actions in the order added; a tap reports
 * its position and closes it. See README, "stubs/".
 */
package greendroid.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.sybevo.android.greendroid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rebuilds a row of buttons at each show, in the order added; a tap dismisses the popup, then
 * reports the tapped position to any listener.
 */
public abstract class QuickActionWidget extends PopupWindow {

	public interface OnQuickActionClickListener {
		void onQuickActionClicked(QuickActionWidget widget, int position);
	}

	private final Context mContext;
	private final List<QuickAction> mActions = new ArrayList<QuickAction>();
	private OnQuickActionClickListener mListener;

	public QuickActionWidget(Context context) {
		super(context);
		mContext = context;
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
	}

	public void addQuickAction(QuickAction action) {
		mActions.add(action);
	}

	public void setOnQuickActionClickListener(OnQuickActionClickListener listener) {
		mListener = listener;
	}

	public void show(View anchor) {
		LinearLayout bar = new LinearLayout(mContext);
		bar.setBackgroundResource(R.color.gd_separator);
		for (int i = 0; i < mActions.size(); i++) {
			final int position = i;
			Button b = new Button(mContext);
			b.setText(mActions.get(i).mTitle);
			b.setCompoundDrawablesWithIntrinsicBounds(null, mActions.get(i).mDrawable, null, null);
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					if (mListener != null) {
						mListener.onQuickActionClicked(QuickActionWidget.this, position);
					}
				}
			});
			bar.addView(b);
		}
		setContentView(bar);
		showAsDropDown(anchor);
	}
}
