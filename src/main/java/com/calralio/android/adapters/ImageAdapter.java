package com.calralio.android.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.calralio.android.R;

import greendroid.widget.AsyncImageView;

/**
 * Grid adapter over the same Gorsel objects as GorselItemAdapter. Each cell is an AsyncImageView
 * loading the thumbnail URL instead of the full image.
 */
public class ImageAdapter extends GorselItemAdapter {

	private Activity mContext;

	public ImageAdapter(Activity context) {
		super(context);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AsyncImageView imageView = (AsyncImageView) convertView;
		if (imageView == null) {
			imageView = new AsyncImageView(mContext);
			imageView.setLayoutParams(new AbsListView.LayoutParams(90, 90));
		}
		imageView.setDefaultImageResource(R.drawable.silhouettet);
		imageView.setUrl(Thumbs.get(position).getThumbURL());
		return imageView;
	}
}
