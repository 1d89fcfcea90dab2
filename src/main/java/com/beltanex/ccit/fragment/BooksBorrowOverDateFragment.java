/*
 * Shows the account's overdue book-borrowing rows in a PullToRefreshListView and opens
 * BooksBorrowOverDateDetailActivity for a tapped row. Each resume either sends the request with
 * code 1047 or, when AppModel.booksBorrowOverDateList is already set, builds the list from that
 * list. On success, the rows are read from AppModel.booksBorrowOverDateList rather than from the
 * message. Load-more repeats the request with the last row's rn as a cursor, and isMore decides
 * whether the reply replaces the rows or is appended to them.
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
import com.beltanex.ccit.activity.BooksBorrowOverDateDetailActivity;
import com.beltanex.ccit.adapter.BooksBorrowOverDateAdapter;
import com.beltanex.ccit.controller.AppController;
import com.beltanex.ccit.domain.BaseDto;
import com.beltanex.ccit.domain.BooksBorrowOverDateDto;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ccit.widget.PullToRefreshListView;
import com.beltanex.ischool.ccit.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图书借阅过期明细
 */
public class BooksBorrowOverDateFragment extends BaseFragment implements PullToRefreshListView.PullToRefreshListViewListener{
		
	/** 显示列表 */
	private PullToRefreshListView listView;
	
	/** 显示列表为空时文字提示 */
	private TextView noMessageHint;
	
	/** 图书借阅过期明细列表adapter */
	private BooksBorrowOverDateAdapter booksBorrowOverDateAdapter;
	
	/** 图书借阅过期列表 */
	private List<BooksBorrowOverDateDto> booksBorrowOverDateList = new ArrayList<BooksBorrowOverDateDto>();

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
	 * Pending load-more task, kept so that a newer call can cancel it before it fires.
	 */
	private Runnable runnable;
	

	/**
	 * @return the booksBorrowOverDateAdapter
	 */
	public BooksBorrowOverDateAdapter getBooksBorrowOverDateAdapter() {
		return booksBorrowOverDateAdapter;
	}

	/**
	 * @param booksBorrowOverDateAdapter the booksBorrowOverDateAdapter to set
	 */
	public void setBooksBorrowOverDateAdapter(
			BooksBorrowOverDateAdapter booksBorrowOverDateAdapter) {
		this.booksBorrowOverDateAdapter = booksBorrowOverDateAdapter;
	}

	public static BooksBorrowOverDateFragment newInstance() {
		BooksBorrowOverDateFragment fragment = new BooksBorrowOverDateFragment();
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
		
		// With the header content and time hidden, the pull header shows nothing on this screen.
		mHeaderViewContent.setVisibility(View.GONE);
		mHeaderTimeView.setVisibility(View.GONE);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// This runs on every resume, so after the first reply the list is rebuilt from AppModel on
		// return from the detail screen, without another request.
		doLoadBooksBorrowOverDateList();
	}
	
	/**
	 * 加载图书借阅过期列表
	 */
	private void doLoadBooksBorrowOverDateList() {
		// Only a null list sends the 1047 request, and no progress indicator is shown first. A set
		// list, even an empty one, is displayed at once.
		if (AppModel.booksBorrowOverDateList == null) {
			HttpRequestParam param = new HttpRequestParam();
			BaseDto baseDto = new BaseDto();
			baseDto.setAccountId(AppModel.getAccount());
			param.setUrl("/ccit/onecard/booksborrow/overDate");
			param.setWhat(1047);
			param.setParams(baseDto);
			// The handler is registered under 1047 before sending, so the reply comes back to this
			// fragment's onHandleMessage.
			AppController.setUIHandler(1047, mHandler);
			AppController.sendRequest(param);
		}else {
			initBooksBorrowOverDateFrament();
		}
		
	}
	
	/**
	 * 加载更多
	 */
	private void doLoadMoreBooksBorrowOverDateList() {
		HttpRequestParam param = new HttpRequestParam();
		BaseDto baseDto = new BaseDto();
		baseDto.setAccountId(AppModel.getAccount());
		// The cursor is the rn of the last row held; if that row has rn 15, more is sent as "15".
		baseDto.setMore(String.valueOf(maxLineId));
		param.setUrl("/ccit/onecard/booksborrow/overDate");
		param.setWhat(1047);
		param.setParams(baseDto);
		AppController.setUIHandler(1047, mHandler);
		AppController.sendRequest(param);
	}
	
	/**
	 * 初始化图书借阅过期明细页面
	 */
	private void initMoreBooksBorrowOverDateFrament() {
		footerProgressBar.setVisibility(ProgressBar.INVISIBLE);
		// New rows are appended to those already held. For example, 15 rows plus 5 new ones gives
		// 20 rows, morePosition 19, and maxLineId set to the 20th row's rn. A null or empty reply
		// leaves rows and cursor as they were and shows load_full in the footer.
		if (AppModel.booksBorrowOverDateList != null && AppModel.booksBorrowOverDateList.size() > 0) {
			booksBorrowOverDateList.addAll(AppModel.booksBorrowOverDateList);
			footerHintText.setText(R.string.load_more);
			
			maxLineId = booksBorrowOverDateList.get(booksBorrowOverDateList.size() - 1).getRn();
			morePosition = booksBorrowOverDateList.size()-1;
		} else {
			footerHintText.setText(R.string.load_full);
		}
		
		// A new adapter is built over the grown list, and setSelection(morePosition) brings the
		// view back toward the end of the rows.
		booksBorrowOverDateAdapter = new BooksBorrowOverDateAdapter(getActivity(), booksBorrowOverDateList);
		listView.setAdapter(booksBorrowOverDateAdapter);
		listView.setOnItemClickListener(onItemClickListener);
		// This listener is registered only on the append path. Until the first load-more,
		// onLoadMore is reached through the footer click handled in onItemClickListener.
		listView.setPullToRefreshListViewListener(this);
		listView.setSelection(morePosition);
		
		hideProgress();
	}
	
	/**
	 * 初始化图书借阅过期明细页面
	 */
	private void initBooksBorrowOverDateFrament() {
		
		// isMore is never cleared in this class, so after a load-more, later resumes keep the
		// appended rows rather than taking the stored reply.
		if (isMore && booksBorrowOverDateList.size() > 0) {
			// Rows already gathered through load-more are kept as they are.
			noMessageHint.setVisibility(View.GONE);
		} else if (AppModel.booksBorrowOverDateList != null  && AppModel.booksBorrowOverDateList.size() > 0) {
			// Plain assignment: booksBorrowOverDateList is now the same list object as the
			// AppModel list, and the cursor comes from its last row's rn.
			booksBorrowOverDateList = AppModel.booksBorrowOverDateList;
			maxLineId = booksBorrowOverDateList.get(booksBorrowOverDateList.size() - 1).getRn();
			morePosition = booksBorrowOverDateList.size()-1;
			noMessageHint.setVisibility(View.GONE);
		} else {
			// With no rows, the footer hint is hidden, and the hint view shows the no-record text
			// with the no-data drawable above it, padded by 10.
			footerHintText.setVisibility(View.GONE);
			noMessageHint.setVisibility(View.VISIBLE);
			noMessageHint.setText("抱歉，暂无违规记录");
			Drawable topDrawable = getActivity().getResources().getDrawable(R.drawable.bg_temporarily_no_data);
			noMessageHint.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null);
			noMessageHint.setCompoundDrawablePadding(10);
		}
		
		booksBorrowOverDateAdapter = new BooksBorrowOverDateAdapter(getActivity(), booksBorrowOverDateList);
		listView.setAdapter(booksBorrowOverDateAdapter);
		listView.setOnItemClickListener(onItemClickListener);
		
		hideProgress();
	}

	@Override
	protected void onSuccessMessage(Message msg) {
		switch (msg.what) {
		case 1047:
			// false means a first load, which replaces the rows; true means a load-more, which
			// appends the reply.
			if (isMore) {
				initMoreBooksBorrowOverDateFrament();
			} else {
				initBooksBorrowOverDateFrament();
			}
			break;
		}
		hideProgress();
	}

	@Override
	protected void onErrorMessage(Message msg) {
		switch (msg.what) {
			// what is the request code that BaseFragment copied from arg2, so the toast appears
			// only for a failed 1047 request.
			case 1047:
				showToast("数据发生意外");
				break;
		}
		hideProgress();
	}
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The footer view is matched by identity and loads more. Other positions include the
			// header row at position 0, so position 1 maps to index 0.
			if (view == listView.getmFooterView()) {
				onLoadMore();
			}else {
				int currIndex = position - 1;
				Intent intent = new Intent(getActivity(), BooksBorrowOverDateDetailActivity.class);
				// The row object must implement Serializable, or this cast throws
				// ClassCastException.
				intent.putExtra("key_book_borrow_object", (Serializable) booksBorrowOverDateList.get(currIndex));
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
				// isMore becomes true only when the delayed task actually runs, so its reply is
				// appended in onSuccessMessage.
				isMore = true;
				doLoadMoreBooksBorrowOverDateList();
			}
			
		};
		mHandler.postDelayed(runnable, 500);
	}
	
	private void onLoad() {
		listView.stopRefresh();
		listView.setRefreshTime(DateUtil.getDetailDate());
	}

}
