/*
 * Fills a horizontally scrolling row with numbered page buttons inside its pagerlayout child.
 * Buttons are added only while that layout has no children, so rebinding a recycled view does not
 * duplicate them. With pageCount and selectedPage both 1, the result is a single bold button
 * labelled "1". Tapping a button makes its own label bold.
 */
package com.calralio.android.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.calralio.android.R;

import greendroid.widget.item.Item;
import greendroid.widget.itemview.ItemView;

public class PagerItemView extends HorizontalScrollView implements ItemView {

	public PagerItemView(Context context) {
		this(context, null);
	}

	public PagerItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Nothing is looked up ahead of time; setObject finds the pager layout on each call.
	 */
	public void prepareItemView() {}

	public void setObject(Item object) {
		
		// 1. Pager layout
		LinearLayout pagerLayout = (LinearLayout) findViewById(R.id.pagerlayout);
		
		// 2. Add pages to the layout
		if (pagerLayout.getChildCount() <= 0){

		// add buttons
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(  
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Page numbers are one-based: the loop runs from 1 to pageCount inclusive, and the button
		// whose number equals selectedPage is drawn bold.
		int selectedPage = 1;
		int pageCount = 1;
		for (int page = 1; page <= pageCount; page++) {
			final Button pageButton = new Button(this.getContext());
			pageButton.setText(Integer.toString(page));
			// The tag holds the page number as an Integer, matching the label text.
			pageButton.setTag(Integer.valueOf(page));
			// A transparent background makes the buttons look like plain numbers, leaving bold
			// type as the only selection mark.
			pageButton.setBackgroundResource(android.R.color.transparent);
			pageButton.setLayoutParams(layoutParams);
			if (selectedPage == page)
				pageButton.setTypeface(null, Typeface.BOLD);
			pageButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				
				pageButton.setTypeface(null, Typeface.BOLD);
					
				}
			});
			pagerLayout.addView(pageButton);
		}
		}
	}
}
