package com.beldelin.platform.fbsdk.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
		mListView.setAdapter(new ChangeOnlyAdapter(adapter));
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

	/**
	 * Passes the rows through, but turns notifyDataSetInvalidated into a change: after an
	 * invalidation a ListView shows no rows until the next change.
	 */
	private static class ChangeOnlyAdapter extends BaseAdapter {

		private final ListAdapter mAdapter;

		ChangeOnlyAdapter(ListAdapter adapter) {
			mAdapter = adapter;
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetChanged();
				}
			});
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return mAdapter.getView(position, convertView, parent);
		}
	}
}
