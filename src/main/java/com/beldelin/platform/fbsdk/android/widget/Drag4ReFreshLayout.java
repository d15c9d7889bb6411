package com.beldelin.platform.fbsdk.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

/**
 * A list that asks for the next page when it is scrolled to its end. It holds an XListView whose
 * footer is the head/foot view; openRefresh arms one onRefresh call, closeRefresh disarms it.
 */
public class Drag4ReFreshLayout extends FrameLayout {

	private XListView mListView;
	private OnRefreshListener mOnRefreshListener;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public Drag4ReFreshLayout(Context context) {
		super(context);
		init(context);
	}

	public Drag4ReFreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mListView = new XListView(context);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh();
				}
			}
		});
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(ListAdapter adapter) {
		mListView.setAdapter(adapter);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	public void showHeadAndFootView() {
		mListView.showFooter(true);
	}

	public void hideHeadAndFootView() {
		mListView.showFooter(false);
	}

	/** Arms the next onRefresh, also after an earlier one has fired. */
	public void openRefresh() {
		mListView.setPullLoadEnable(true);
	}

	public void closeRefresh() {
		mListView.setPullLoadEnable(false);
	}
}
