/*
 * Stand-in for GreenDroid's ThumbnailItem: text and subtitle beside an image loaded from a URL,
 * with a default image until it comes. See README, "stubs/".
 */
package greendroid.widget.item;

import android.content.Context;
import android.view.ViewGroup;

import greendroid.widget.itemview.ItemView;
import greendroid.widget.itemview.ThumbnailItemView;

public class ThumbnailItem extends TextItem {

	public String subtitle;
	public int drawableId;
	public String drawableURL;

	public ThumbnailItem(String text, String subtitle, int drawableId, String drawableURL) {
		super(text);
		this.subtitle = subtitle;
		this.drawableId = drawableId;
		this.drawableURL = drawableURL;
	}

	@Override
	public ItemView newView(Context context, ViewGroup parent) {
		return new ThumbnailItemView(context);
	}
}
