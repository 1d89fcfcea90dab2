package com.beltanex.ccit.widget.waterfall.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import com.beltanex.ccit.widget.PullToRefreshListView;
import com.beltanex.ischool.ccit.R;

/**
 * Waterfall list: the adapter's items are laid out in columns, side by side. A pull-down header
 * asks the listener to refresh. When loading more is enabled, pulling up past the end of the list
 * or tapping the footer asks the listener for more. The header and its pull come from
 * PullToRefreshListView.
 */
public class XListView extends PullToRefreshListView {
	private static final int COLUMN_NUMBER = 2;

	private View mFooterContent;
	private TextView mFooterHintText;
	private ProgressBar mFooterProgressBar;

	private boolean mEnablePullLoad = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.xlistview_header, R.id.xlistview_header_hint_textview,
				R.id.xlistview_header_arrow, R.id.xlistview_header_progressbar);
		mFooterView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHintText = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);
		setPullLoadEnable(false);
	}

	/**
	 * Wraps the adapter so that each list row holds one item per column.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new ColumnAdapter(adapter));
	}

	/**
	 * Shows the footer and allows loading more; off hides the footer.
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mLoadingMore = false;
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
		} else {
			mFooterContent.setVisibility(View.GONE);
		}
	}

	public void setXListViewListener(IXListViewListener listener) {
		setPullToRefreshListViewListener(listener);
	}

	@Override
	public void stopLoadMore() {
		if (mLoadingMore) {
			mLoadingMore = false;
			setFooterState(STATE_NORMAL);
		}
	}

	@Override
	protected void startLoadMore() {
		if (mEnablePullLoad && !mLoadingMore) {
			mLoadingMore = true;
			setFooterState(STATE_LOADING);
			if (mListViewListener != null) {
				mListViewListener.onLoadMore();
			}
		}
	}

	/**
	 * Counts the pull only while more can be loaded; the footer hint says when a release would.
	 */
	@Override
	protected void pullUp(float deltaY) {
		if (mEnablePullLoad && !mLoadingMore) {
			super.pullUp(deltaY);
			setFooterState(mPullUpDistance > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
		}
	}

	private void setFooterState(int state) {
		if (state == STATE_LOADING) {
			mFooterHintText.setVisibility(View.INVISIBLE);
			mFooterProgressBar.setVisibility(View.VISIBLE);
		} else {
			mFooterHintText.setVisibility(View.VISIBLE);
			mFooterProgressBar.setVisibility(View.INVISIBLE);
			mFooterHintText.setText(state == STATE_READY ? R.string.listview_footer_hint_ready
					: R.string.listview_footer_hint_normal);
		}
	}

	/**
	 * Pull-down refresh and load-more callbacks.
	 */
	public interface IXListViewListener extends PullToRefreshListViewListener {
	}

	/**
	 * Presents the caller's adapter as rows of COLUMN_NUMBER items, each item taking an equal
	 * share of the width.
	 */
	private static final class ColumnAdapter extends BaseAdapter {
		private final ListAdapter itemAdapter;
		private final DataSetObserver itemObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		};
		private int observerCount;

		ColumnAdapter(ListAdapter itemAdapter) {
			this.itemAdapter = itemAdapter;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			super.registerDataSetObserver(observer);
			if (observerCount++ == 0) {
				itemAdapter.registerDataSetObserver(itemObserver);
			}
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			super.unregisterDataSetObserver(observer);
			if (--observerCount == 0) {
				itemAdapter.unregisterDataSetObserver(itemObserver);
			}
		}

		@Override
		public int getCount() {
			return (itemAdapter.getCount() + COLUMN_NUMBER - 1) / COLUMN_NUMBER;
		}

		@Override
		public Object getItem(int position) {
			return itemAdapter.getItem(position * COLUMN_NUMBER);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout row = (LinearLayout) convertView;
			View[] oldItems = new View[COLUMN_NUMBER];
			if (row == null) {
				row = new LinearLayout(parent.getContext());
				row.setOrientation(LinearLayout.HORIZONTAL);
				row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						AbsListView.LayoutParams.WRAP_CONTENT));
			} else {
				for (int i = 0; i < COLUMN_NUMBER && i < row.getChildCount(); i++) {
					View child = row.getChildAt(i);
					// An empty cell is not an item view, so it is never handed back to the adapter.
					oldItems[i] = child instanceof Space ? null : child;
				}
				row.removeAllViews();
			}
			for (int i = 0; i < COLUMN_NUMBER; i++) {
				int index = position * COLUMN_NUMBER + i;
				View item = index < itemAdapter.getCount()
						? itemAdapter.getView(index, oldItems[i], row)
						: new Space(parent.getContext());
				row.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			}
			return row;
		}
	}
}
