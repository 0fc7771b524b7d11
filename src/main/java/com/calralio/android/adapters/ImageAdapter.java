package com.calralio.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.calralio.android.R;
import com.calralio.android.helpers.Gorsel;

import greendroid.widget.AsyncImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter over Gorsel objects. Each cell is an AsyncImageView loading the thumbnail URL.
 */
public class ImageAdapter extends BaseAdapter {

	List<Gorsel> Thumbs = new ArrayList<Gorsel>();
	private Context mContext;

	public ImageAdapter(Context context) {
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
		return Thumbs.get(position).getId();
	}

	public void add(Gorsel obj) {
		Thumbs.add(obj);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AsyncImageView imageView;
		if (convertView == null) {
			imageView = new AsyncImageView(mContext);
			imageView.setLayoutParams(new AbsListView.LayoutParams(90, 90));
		} else {
			imageView = (AsyncImageView) convertView;
		}
		imageView.setDefaultImageResource(R.drawable.silhouettet);
		imageView.setUrl(Thumbs.get(position).getThumbURL());
		return imageView;
	}
}
