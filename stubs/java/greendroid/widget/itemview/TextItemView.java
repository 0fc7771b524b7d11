/*
 * GreenDroid stand-in: the one line of text that TextItem and its kinds are drawn with.
 * See README, "stubs/".
 */
package greendroid.widget.itemview;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.sybevo.android.greendroid.R;

import greendroid.widget.item.DrawableItem;
import greendroid.widget.item.Item;
import greendroid.widget.item.SeparatorItem;
import greendroid.widget.item.TextItem;

/**
 * One line per TextItem; a DrawableItem adds a left icon, a SeparatorItem bold text on the
 * separator colour.
 */
public class TextItemView extends TextView implements ItemView {

	public TextItemView(Context context) {
		super(context);
		setPadding(12, 16, 12, 16);
	}

	@Override
	public void prepareItemView() {
	}

	@Override
	public void setObject(Item item) {
		setText(((TextItem) item).text);
		if (item instanceof DrawableItem) {
			setCompoundDrawablesWithIntrinsicBounds(((DrawableItem) item).drawableId, 0, 0, 0);
			setCompoundDrawablePadding(12);
		}
		if (item instanceof SeparatorItem) {
			setTypeface(Typeface.DEFAULT_BOLD);
			setBackgroundResource(R.color.gd_separator);
			setPadding(12, 4, 12, 4);
		}
	}
}
