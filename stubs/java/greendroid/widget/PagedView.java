/*
 * Stand-in for GreenDroid's PagedView: shows one page of its adapter at a time.
 * See README, "stubs/".
 */
package greendroid.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Unlike GreenDroid's PagedView, this stub handles no swipes, so pages change only through
 * scrollToPage.
 */
public class PagedView extends FrameLayout {

	private PagedAdapter mAdapter;
	private int mCurrentPage;

	public PagedView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(PagedAdapter adapter) {
		mAdapter = adapter;
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				scrollToPage(mCurrentPage);
			}
		});
		scrollToPage(0);
	}

	public int getCurrentPage() {
		return mCurrentPage;
	}

	public void scrollToPage(int page) {
		removeAllViews();
		if (page >= 0 && page < mAdapter.getCount()) {
			mCurrentPage = page;
			addView(mAdapter.getView(page, null, this));
		}
	}
}
