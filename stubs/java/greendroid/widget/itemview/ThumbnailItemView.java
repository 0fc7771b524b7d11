/*
 * GreenDroid stand-in: ThumbnailItem's row, an image loaded from its URL beside its text and
 * subtitle. See README, "stubs/".
 */
package greendroid.widget.itemview;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import greendroid.widget.AsyncImageView;
import greendroid.widget.item.Item;
import greendroid.widget.item.ThumbnailItem;

/**
 * A 64-pixel image beside text; a non-null subtitle goes on a second line.
 */
public class ThumbnailItemView extends LinearLayout implements ItemView {

	private final AsyncImageView mThumbnail;
	private final TextView mText;

	public ThumbnailItemView(Context context) {
		super(context);
		setPadding(8, 8, 8, 8);
		mThumbnail = new AsyncImageView(context);
		mText = new TextView(context);
		mText.setPadding(12, 0, 0, 0);
		addView(mThumbnail, new LayoutParams(64, 64));
		addView(mText);
	}

	@Override
	public void prepareItemView() {
	}

	@Override
	public void setObject(Item item) {
		ThumbnailItem t = (ThumbnailItem) item;
		mText.setText(t.subtitle == null ? t.text : t.text + "\n" + t.subtitle);
		mThumbnail.setDefaultImageResource(t.drawableId);
		mThumbnail.setUrl(t.drawableURL);
	}
}
