package com.beltanex.ccit.widget.waterfall.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.Space;
import android.widget.TextView;

import com.beltanex.ischool.ccit.R;

/**
 * Waterfall list: the adapter's items are laid out in columns, side by side. A pull-down header
 * asks the listener to refresh. When loading more is enabled, pulling up past the end of the list
 * or tapping the footer asks the listener for more.
 */
public class XListView extends ListView {
	private static final int COLUMN_NUMBER = 2;
	// The header grows by the finger's movement divided by this.
	private static final float OFFSET_RADIO = 1.8f;
	// Upward pull (px) at the end of the list that asks for more.
	private static final int PULL_LOAD_MORE_DELTA = 50;
	private static final int SCROLL_DURATION = 400;

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	private IXListViewListener mListViewListener;
	private Scroller mScroller;

	private HeaderFrame mHeaderView;
	private TextView mHeaderHintText;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgressBar;

	private View mFooterView;
	private View mFooterContent;
	private TextView mFooterHintText;
	private ProgressBar mFooterProgressBar;

	private float mLastY = -1;
	private float mPullUpDistance;
	private boolean mHeaderPulling = false;
	private boolean mRefreshing = false;
	private boolean mEnablePullLoad = false;
	private boolean mLoadingMore = false;

	public XListView(Context context) {
		super(context);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		mScroller = new Scroller(context);
		LayoutInflater inflater = LayoutInflater.from(context);

		View headerContent = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderHintText = (TextView) headerContent.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderArrow = (ImageView) headerContent.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgressBar = (ProgressBar) headerContent.findViewById(R.id.xlistview_header_progressbar);
		mHeaderView = new HeaderFrame(context);
		mHeaderView.addView(headerContent);
		setHeaderState(STATE_NORMAL);
		addHeaderView(mHeaderView, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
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
		mListViewListener = listener;
	}

	public void stopRefresh() {
		if (mRefreshing) {
			mRefreshing = false;
			setHeaderState(STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (mLoadingMore) {
			mLoadingMore = false;
			setFooterState(STATE_NORMAL);
		}
	}

	private void startLoadMore() {
		if (mEnablePullLoad && !mLoadingMore) {
			mLoadingMore = true;
			setFooterState(STATE_LOADING);
			if (mListViewListener != null) {
				mListViewListener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUpDistance = 0;
			mHeaderPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// The list may first see a drag after a row took the down event.
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (getFirstVisiblePosition() == 0 && (mHeaderView.visibleHeight > 0 || deltaY > 0)) {
				if (!mHeaderPulling) {
					// From here the gesture only moves the header, so the list gets a cancel and
					// no row click or long press comes of it.
					mHeaderPulling = true;
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
				updateHeaderHeight(deltaY / OFFSET_RADIO);
				return true;
			}
			if (mHeaderPulling) {
				return true;
			}
			if (deltaY < 0 && getLastVisiblePosition() == getCount() - 1 && mEnablePullLoad && !mLoadingMore) {
				mPullUpDistance -= deltaY;
				setFooterState(mPullUpDistance > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (mHeaderPulling) {
				mHeaderPulling = false;
				// Released past the full header height: refresh.
				if (!mRefreshing && mHeaderView.visibleHeight > mHeaderView.getContentHeight()) {
					mRefreshing = true;
					setHeaderState(STATE_LOADING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
				return true;
			}
			if (mPullUpDistance > PULL_LOAD_MORE_DELTA) {
				startLoadMore();
			}
			mPullUpDistance = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			mHeaderView.setVisibleHeight(mScroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	private void updateHeaderHeight(float delta) {
		mHeaderView.setVisibleHeight((int) delta + mHeaderView.visibleHeight);
		if (!mRefreshing) {
			setHeaderState(mHeaderView.visibleHeight > mHeaderView.getContentHeight() ? STATE_READY : STATE_NORMAL);
		}
		setSelection(0);
	}

	/**
	 * Slides the header to its full height while refreshing, otherwise out of sight.
	 */
	private void resetHeaderHeight() {
		int height = mHeaderView.visibleHeight;
		if (height == 0) {
			return;
		}
		int contentHeight = mHeaderView.getContentHeight();
		// While refreshing, a header pulled less than its full height stays where it is.
		if (mRefreshing && height <= contentHeight) {
			return;
		}
		int finalHeight = mRefreshing ? contentHeight : 0;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void setHeaderState(int state) {
		if (state == STATE_LOADING) {
			mHeaderArrow.setVisibility(View.INVISIBLE);
			mHeaderProgressBar.setVisibility(View.VISIBLE);
			mHeaderHintText.setText(R.string.listview_header_hint_loading);
		} else {
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderProgressBar.setVisibility(View.INVISIBLE);
			// The arrow points up while a release would refresh.
			mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
			mHeaderHintText.setText(state == STATE_READY ? R.string.listview_header_hint_ready
					: R.string.listview_header_hint_normal);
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
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Presents the caller's adapter as rows of COLUMN_NUMBER items, each item taking an equal
	 * share of the width.
	 */
	private static final class ColumnAdapter extends BaseAdapter {
		private final ListAdapter itemAdapter;

		ColumnAdapter(ListAdapter itemAdapter) {
			this.itemAdapter = itemAdapter;
			itemAdapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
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

	/**
	 * Holds the header layout at its natural height and shows only its bottom visibleHeight
	 * pixels.
	 */
	private static final class HeaderFrame extends FrameLayout {
		private int visibleHeight = 0;

		HeaderFrame(Context context) {
			super(context);
		}

		void setVisibleHeight(int height) {
			visibleHeight = height < 0 ? 0 : height;
			requestLayout();
		}

		int getContentHeight() {
			return getChildAt(0).getMeasuredHeight();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			getChildAt(0).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			setMeasuredDimension(width, visibleHeight);
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			View child = getChildAt(0);
			child.layout(0, visibleHeight - child.getMeasuredHeight(), child.getMeasuredWidth(), visibleHeight);
		}
	}
}
