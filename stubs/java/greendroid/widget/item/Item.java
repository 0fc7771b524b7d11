/*
 * Stand-in for GreenDroid's Item: one row of an ItemAdapter, with tags and the view that draws it.
 * See README, "stubs/".
 */
package greendroid.widget.item;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import greendroid.widget.itemview.ItemView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class Item {

	/** A disabled item can't be tapped. */
	public boolean enabled = true;

	private Object mTag;
	private final Map<Integer, Object> mTags = new HashMap<Integer, Object>();

	public Object getTag() {
		return mTag;
	}

	public void setTag(Object tag) {
		mTag = tag;
	}

	public Object getTag(int key) {
		return mTags.get(key);
	}

	public void setTag(int key, Object tag) {
		mTags.put(key, tag);
	}

	public abstract ItemView newView(Context context, ViewGroup parent);

	/** Inflates an ItemView from a layout whose root implements ItemView, and prepares it. */
	protected static ItemView createCellFromXml(Context context, int layoutID, ViewGroup parent) {
		ItemView view = (ItemView) LayoutInflater.from(context).inflate(layoutID, parent, false);
		view.prepareItemView();
		return view;
	}

	/** Reads the item's attributes when it is declared in XML. */
	public void inflate(Resources r, XmlPullParser parser, AttributeSet attrs) throws XmlPullParserException,
			IOException {
	}
}
