/*
 * Supplies the pages of a greendroid PagedView from a growing list of Gorsel objects. Each page is
 * an AsyncImageView that loads the object's full-size URL, not its thumbnail URL.
 */
package com.calralio.android.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.calralio.android.R;
import com.calralio.android.helpers.Gorsel;

import greendroid.widget.AsyncImageView;
import greendroid.widget.PagedAdapter;

import java.util.ArrayList;
import java.util.List;

public class GorselItemAdapter extends PagedAdapter {

	List<Gorsel> Thumbs = new ArrayList<Gorsel>();
	private Activity mContext;

	public GorselItemAdapter(Activity context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return Thumbs.size();
	}

	@Override
	public Object getItem(int position) {
		return Thumbs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Only appends and does not notify observers.
	 */
	public void add(Gorsel obj) {
		Thumbs.add(obj);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled page is reused, and only its URL changes. The root of paged_view_item must be
		// an AsyncImageView for the cast below.
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(
					R.layout.paged_view_item, parent, false);
		}

		((AsyncImageView) convertView).setUrl(Thumbs.get(position).getURL());

		return convertView;
	}
}
