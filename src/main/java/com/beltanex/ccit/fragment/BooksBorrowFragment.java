/*
 * Shows the account's book-borrowing rows in a PullToRefreshListView and opens
 * BooksBorrowDetailActivity for a tapped row. On resume, the fragment either sends the list
 * request with code 1046 or, when AppModel.booksBorrowList is already set, builds the list from
 * that list. The handler reply reaches onSuccessMessage, which reads the rows from
 * AppModel.booksBorrowList rather than from the message. Load-more sends the same request with the
 * last row's rn as a cursor, and isMore chooses between replacing the rows and appending to them.
 */
package com.beltanex.ccit.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltanex.android.framework.dto.HttpRequestParam;
import com.beltanex.android.framework.util.DateUtil;
import com.beltanex.ccit.activity.BooksBorrowDetailActivity;
import com.beltanex.ccit.adapter.BooksBorrowAdapter;
import com.beltanex.ccit.controller.AppController;
import com.beltanex.ccit.domain.BaseDto;
import com.beltanex.ccit.domain.BooksBorrowDto;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ccit.widget.PullToRefreshListView;
import com.beltanex.ischool.ccit.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图书借阅明细
 */
public class BooksBorrowFragment extends BaseFragment implements PullToRefreshListView.PullToRefreshListViewListener{
	
	/** 显示列表 */
	private PullToRefreshListView listView;
	
	/** 显示列表为空时文字提示 */
	private TextView noMessageHint;
	
	/** 图书借阅明细列表adapter */
	private BooksBorrowAdapter booksBorrowAdapter;
	
	/** 图书借阅列表 */
	private List<BooksBorrowDto> booksBorrowList = new ArrayList<BooksBorrowDto>();

	/** list选择值 */
	private int morePosition = 0;
	
	/** 当前列表行号最大值 */
	private int maxLineId = 0;
	
	/** 是否更多标识 */
	private boolean isMore = false;
	
	/** 刷新 **/
	private boolean isRefresh = false;
	
	/** 头部视图 */
	private RelativeLayout mHeaderViewContent;
	private TextView mHeaderTimeView;
	
	/** 底部视图 */
	private ProgressBar footerProgressBar;
	private TextView footerHintText;
	
	/**
	 * Pending load-more task, kept so that a later call can cancel it before it runs.
	 */
	private Runnable runnable;
	

	/**
	 * @return the booksBorrowAdapter
	 */
	public BooksBorrowAdapter getBooksBorrowAdapter() {
		return booksBorrowAdapter;
	}

	/**
	 * @param booksBorrowAdapter the booksBorrowAdapter to set
	 */
	public void setBooksBorrowAdapter(BooksBorrowAdapter booksBorrowAdapter) {
		this.booksBorrowAdapter = booksBorrowAdapter;
	}

	public static BooksBorrowFragment newInstance() {
		BooksBorrowFragment fragment = new BooksBorrowFragment();
		return fragment;
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_books_borrow_list, container, false);
		
		listView = (PullToRefreshListView) view.findViewById(R.id.books_borrow_list_view);
		mHeaderViewContent = (RelativeLayout) listView.getmHeaderView().findViewById(R.id.listview_header_content);
		mHeaderTimeView = (TextView) listView.getmHeaderView().findViewById(R.id.listview_header_time);
		footerProgressBar = (ProgressBar) listView.getmFooterView().findViewById(R.id.listview_footer_progressbar);
		footerHintText = (TextView) listView.getmFooterView().findViewById(R.id.listview_footer_hint_textview);
		noMessageHint = (TextView) view.findViewById(R.id.message_no_content);
		
		// Hiding the header content and time leaves the pull header blank on this screen.
		mHeaderViewContent.setVisibility(View.GONE);
		mHeaderTimeView.setVisibility(View.GONE);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// This runs on every resume, so once the AppModel list is set, returning from the detail
		// screen rebuilds the list without asking the server again.
		doLoadBooksBorrowList();
	}
	
	/**
	 * 加载图书借阅列表
	 */
	private void doLoadBooksBorrowList() {
		// A null list means no reply is stored yet, so a request goes out. A non-null empty list
		// skips the request and leads to the empty-state hint.
		if (AppModel.booksBorrowList == null) {
			showProgress("数据加载中...");
			HttpRequestParam param = new HttpRequestParam();
			BaseDto baseDto = new BaseDto();
			baseDto.setAccountId(AppModel.getAccount());
			param.setUrl("/ccit/onecard/booksborrow");
			param.setWhat(1046);
			param.setParams(baseDto);
			AppController.setUIHandler(1046, mHandler);
			AppController.sendRequest(param);
		} else {
			initBooksBorrowFrament();
		}
	}
	
	/**
	 * 加载更多
	 */
	private void doLoadMoreBooksBorrowList() {
		HttpRequestParam param = new HttpRequestParam();
		BaseDto baseDto = new BaseDto();
		baseDto.setAccountId(AppModel.getAccount());
		// The cursor is the rn of the last row held; if that row has rn 20, more is sent as "20".
		baseDto.setMore(String.valueOf(maxLineId));
		param.setUrl("/ccit/onecard/booksborrow");
		param.setWhat(1046);
		param.setParams(baseDto);
		AppController.setUIHandler(1046, mHandler);
		AppController.sendRequest(param);
	}
	
	/**
	 * 初始化图书借阅明细页面
	 */
	private void initMoreBooksBorrowFrament() {
		footerProgressBar.setVisibility(ProgressBar.INVISIBLE);
		// Rows from the latest reply are appended. For example, 20 rows held plus 10 new ones
		// gives 30 rows, morePosition 29, and maxLineId set to the 30th row's rn. An empty or null
		// reply leaves the rows and the cursor unchanged and shows load_full in the footer.
		if (AppModel.booksBorrowList != null && AppModel.booksBorrowList.size() > 0) {
			booksBorrowList.addAll(AppModel.booksBorrowList);
			footerHintText.setText(R.string.load_more);
			
			maxLineId = booksBorrowList.get(booksBorrowList.size() - 1).getRn();
			morePosition = booksBorrowList.size()-1;
		} else {
			footerHintText.setText(R.string.load_full);
		}
		
		
		// A new adapter is built over the grown list, and setSelection(morePosition) moves the
		// view back toward the end of the rows.
		booksBorrowAdapter = new BooksBorrowAdapter(getActivity(), booksBorrowList);
		listView.setAdapter(booksBorrowAdapter);
		booksBorrowAdapter.notifyDataSetChanged();
		listView.setOnItemClickListener(onItemClickListener);
		// The list listener is set only on this append path. Before the first load-more,
		// onLoadMore is reached through the footer click in onItemClickListener.
		listView.setPullToRefreshListViewListener(this);
		listView.setSelection(morePosition);
		
		hideProgress();
	}
	
	/**
	 * 初始化图书借阅明细页面
	 */
	private void initBooksBorrowFrament() {
		
		// Nothing in this class resets isMore once it is true, so a later resume keeps the
		// appended rows instead of taking the latest reply.
		if (isMore && booksBorrowList.size() > 0) {
			// Rows already gathered through load-more are kept as they are.
			noMessageHint.setVisibility(View.GONE);
		} else if (AppModel.booksBorrowList != null && AppModel.booksBorrowList.size() > 0) {
			// This makes booksBorrowList the same list object as AppModel.booksBorrowList, not a
			// copy, and the cursor starts from its last row's rn.
			booksBorrowList = AppModel.booksBorrowList;
			maxLineId = booksBorrowList.get(booksBorrowList.size() - 1).getRn();
			morePosition = booksBorrowList.size()-1;
			noMessageHint.setVisibility(View.GONE);
		} else {
			// With no rows, the footer hint is hidden, and the hint view shows a no-data text with
			// the drawable above it, padded by 10.
			footerHintText.setVisibility(View.GONE);
			noMessageHint.setVisibility(View.VISIBLE);
			noMessageHint.setText("抱歉，暂无图书明细");
			Drawable topDrawable = getActivity().getResources().getDrawable(R.drawable.bg_temporarily_no_data);
			noMessageHint.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null);
			noMessageHint.setCompoundDrawablePadding(10);
		}
	
		booksBorrowAdapter = new BooksBorrowAdapter(getActivity(), booksBorrowList);
		listView.setAdapter(booksBorrowAdapter);
		listView.setOnItemClickListener(onItemClickListener);
		
		hideProgress();
	}

	@Override
	protected void onSuccessMessage(Message msg) {
		switch (msg.what) {
		case 1046:
			// isMore picks the path: false replaces the rows with the reply, true appends it.
			if (isMore) {
				initMoreBooksBorrowFrament();
			} else {
				initBooksBorrowFrament();
			}
			break;
		}
		hideProgress();
	}

	@Override
	protected void onErrorMessage(Message msg) {
		switch (msg.what) {
			// Here, what is the request code that BaseFragment restored from arg2, so only a
			// failed 1046 request shows this toast.
			case 1046:
				showToast("数据发生意外");
				break;
		}
		hideProgress();
	}
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The footer row is matched by identity and triggers load-more. Other positions count
			// the header row first, so position 1 maps to index 0.
			if (view == listView.getmFooterView()) {
				onLoadMore();
			} else {
				int currIndex = position - 1;
				Intent intent = new Intent(getActivity(), BooksBorrowDetailActivity.class);
				// The row object must implement Serializable, or this cast throws
				// ClassCastException.
				intent.putExtra("key_book_borrow_object", (Serializable) booksBorrowList.get(currIndex));
				getActivity().startActivity(intent);
			}
		}
		
	};
	
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// The footer shows loading at once, and the request goes out 500 ms later on mHandler.
		// A copy still pending is removed, so quick taps send one request.
		if (runnable != null) {
			mHandler.removeCallbacks(runnable);
		}
		footerProgressBar.setVisibility(ProgressBar.VISIBLE);
		footerHintText.setText(R.string.load_ing);
		
		runnable = new Runnable() {

			@Override
			public void run() {
				// isMore is set only when the delayed task runs, so the reply takes the append
				// path in onSuccessMessage.
				isMore = true;
				doLoadMoreBooksBorrowList();
			}
			
		};
		mHandler.postDelayed(runnable, 500);
	}
	
	private void onLoad() {
		listView.stopRefresh();
		listView.setRefreshTime(DateUtil.getDetailDate());
	}
	
}
