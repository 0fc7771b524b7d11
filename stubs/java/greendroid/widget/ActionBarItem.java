/*
 * Stand-in for GreenDroid's ActionBarItem: one button of the bar, labelled with a word for its
 * type. See README, "stubs/".
 */
package greendroid.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;

import com.sybevo.android.greendroid.R;

public class ActionBarItem {

	public enum Type {
		Search("ara"), Refresh("yenile"), Compose("yaz"), TR("TR"), Add("gönder"), Export("gönder");

		final String word;

		Type(String word) {
			this.word = word;
		}
	}

	private final int mItemId;
	protected final Type mType;
	protected final Button mView;

	ActionBarItem(Context context, Type type, int itemId) {
		mType = type;
		mItemId = itemId;
		mView = new Button(context);
		mView.setText(type.word);
		mView.setTextColor(Color.WHITE);
		mView.setBackgroundResource(R.drawable.gd_action_bar_item);
		// No vertical padding, so the word is centred in the bar's height.
		mView.setPadding(24, 0, 24, 0);
	}

	public int getItemId() {
		return mItemId;
	}

	public Button getItemView() {
		return mView;
	}
}
