package com.beldelin.platform.fbsdk.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beldelin.platform.fbsdk.android.floatbutton.Configs;
import com.beldelin.platform.fbsdk.android.floatbutton.Configs.StringEnum;
import com.beldelin.platform.fbsdk.android.utils.Utility;

/**
 * ListView with a load-more footer. The listener's onLoadMore runs when the footer comes into
 * view or is tapped, and not again until stopLoadMore; a footer that stays in view after a failed
 * page waits for a tap. Pull-to-refresh is only a stored flag; no header is drawn.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** The footer row; callers remove it with removeFooterView once there is no next page. */
	public View mFooterView;
	private TextView mHintView;
	private IXListViewListener mListener;
	private boolean mEnablePullLoad;
	private boolean mEnablePullRefresh = true;
	private boolean mPullLoading;
	private boolean mFooterInView;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// The hint sits in a wrapper so that hiding it leaves a zero-height row; a GONE list row
		// would still take its space.
		LinearLayout footer = new LinearLayout(context);
		mHintView = new TextView(context);
		int padding = Utility.dip2px(context, 12);
		mHintView.setPadding(padding, padding, padding, padding);
		mHintView.setGravity(Gravity.CENTER);
		footer.addView(mHintView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		mFooterView = footer;
		// Added before any setAdapter call, as old ListViews require.
		addFooterView(footer);
		setPullLoadEnable(false);
		super.setOnScrollListener(this);
	}

	/** Shows or hides the footer and leaves the loading state. */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mPullLoading = false;
		mHintView.setText(Configs.getString(StringEnum.XLISTVIEW_FOOTER_HINT_NORMAL));
		showFooter(enable);
	}

	void showFooter(boolean show) {
		mHintView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/** There is no refresh header, so nothing to reset. */
	public void stopRefresh() {
	}

	public void stopLoadMore() {
		mPullLoading = false;
		mHintView.setText(Configs.getString(StringEnum.XLISTVIEW_FOOTER_HINT_NORMAL));
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mHintView.setText(Configs.getString(StringEnum.LOADING_MSG));
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only when the adapter has rows, so an empty list does not ask for a next page.
		boolean inView = totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount;
		if (inView && !mFooterInView) {
			startLoadMore();
		}
		mFooterInView = inView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
