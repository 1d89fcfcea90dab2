/*
 * Shows the signed-in user's pushed messages as a paged list, remembers which ones were opened,
 * and keeps a flag for whether any listed message is still unread. doLoadMessage sends a request
 * tagged 1081, and the reply comes back through onSuccessMessage or onErrorMessage. updateListData
 * then merges the rows according to the isRefresh and isMore flags, which onRefresh and onLoadMore
 * set before they request. tpListData is the same list the adapter shows, so it is changed in
 * place and then notifyDataSetChanged is called. Opening a row adds its push id to the stored read
 * list and starts MessageDetailsActivity, whose RESULT_OK makes the list redraw.
 */
package com.beltanex.ccit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beltanex.android.framework.dto.HttpRequestParam;
import com.beltanex.android.framework.dto.HttpResponseEntity;
import com.beltanex.android.framework.util.DateUtil;
import com.beltanex.android.framework.util.JsonUtil;
import com.beltanex.android.framework.util.StringUtil;
import com.beltanex.ccit.adapter.MessageListAdapter;
import com.beltanex.ccit.controller.AppController;
import com.beltanex.ccit.domain.TPushInfoDto;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ccit.widget.PullToRefreshListView;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ischool.ccit.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageActivity extends BaseActivity implements AdapterView.OnItemClickListener ,PullToRefreshListView.PullToRefreshListViewListener{
	private TitleBar titleBar;
	private PullToRefreshListView listView;
	private TextView noMessageHint;
	private MessageListAdapter adapter;
	private TextView footerHintText;
	private ProgressBar footerProgressBar;
	/**
	 * pageSize is sent as the page size and pageIndex as the page start of every request;
	 * pageIndex starts at 1, refresh resets it, and load-more moves it forward.
	 */
	private Integer pageSize = 15;// items per page
	private Integer pageIndex = 1;// current page number
	/**
	 * These two flags mark which kind of load is in flight, so that updateListData and
	 * onErrorMessage treat the reply correctly; when both are false, the reply is the first load.
	 */
	private boolean isRefresh = false;
	private boolean isMore = false;
	/**
	 * The read list is read once, when the activity is created, in the form ",id1,id2,". Searching
	 * it for ",id," therefore matches whole ids only: ",12," does not match inside ",112,".
	 */
	private String messageId = AppModel.getPrefString(AppModel.getAccount()
			+"_"+"message_read_list", "");
	/**
	 * The adapter holds this same instance, so it must be cleared and refilled rather than
	 * replaced.
	 */
	List<TPushInfoDto> tpListData = new ArrayList<TPushInfoDto>();
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_push_message;
	}

	@Override
	protected void initWidget() {
		titleBar =(TitleBar) findViewById(R.id.title_bar);
		titleBar.setmActivity(MessageActivity.this);
		titleBar.setTitleName(R.string.push_message_title);
		titleBar.showBtnLeft(true);
		listView = (PullToRefreshListView) findViewById(R.id.push_message_listview);
		noMessageHint = (TextView) findViewById(R.id.message_no_content);
		// The footer's progress bar and hint text show the state of load-more and of empty
		// results.
		footerProgressBar = (ProgressBar) listView.getmFooterView().findViewById(R.id.listview_footer_progressbar);
		footerHintText = (TextView)listView.getmFooterView().findViewById(R.id.listview_footer_hint_textview);
		// show the last refresh time
		listView.setRefreshTime(AppModel.getPrefString("message_refresh_time"+AppModel.getUserId(), DateUtil.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss")));;

	}

	@Override
	protected void initializedData() {
		// The spinner is hidden again in both onSuccessMessage and onErrorMessage.
		showProgress("\u6b63\u5728\u52a0\u8f7d\u8bf7\u7a0d\u540e...");
		doLoadMessage(pageSize, pageIndex);
		// The adapter wraps tpListData, so rows filled later by updateListData appear once the
		// adapter is notified.
		adapter = new MessageListAdapter(MessageActivity.this, tpListData);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(this);
		listView.setPullToRefreshListViewListener(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The flag ends true if any listed id is missing from the read list and false if all are
		// found; with an empty list it is not written. Example: read list ",3,5," and listed ids 3
		// then 7: id 3 sets the flag false, then id 7 sets it true and breaks out of the loop.
		String messageId = AppModel.getPrefString(AppModel.getPrefString("login_user_account", "")+
				"_"+"message_read_list", "");
		// flag whether any listed message is still unread
		for (TPushInfoDto tPushInfoDto : tpListData) {
			if(!messageId.contains(","+tPushInfoDto.getPushId()+",")){
				AppModel.setPrefBoolean(AppModel.getPrefString("login_user_account", "")+
						"_"+"has_new_message", true);
				break;
			}else{
				AppModel.setPrefBoolean(AppModel.getPrefString("login_user_account", "")+
						"_"+"has_new_message", false);
			}
		}
	}
	/**
	 * Builds the query from the account, the user id, the page size and the page start, and posts
	 * it with message code 1081.
	 */
	private void doLoadMessage(int pageSize, int pageIndex) {
		TPushInfoDto dto = new TPushInfoDto();
		dto.setXh(AppModel.getAccount());
		dto.setReceiveId(AppModel.getUserId());
		dto.setPageSize(pageSize);
		dto.setPageStart(pageIndex);
		
		HttpRequestParam param = new HttpRequestParam();
		param.setParams(dto);
		param.setUrl("/ccit/tPushInfo/list");
		param.setWhat(1081);
		
		// The handler is registered for code 1081 before the request is sent, so that the reply
		// for that code can reach this screen.
		AppController.setUIHandler(1081, mHandler);
		AppController.sendRequest(param);
	}

	@Override
	protected void onSuccessMessage(Message msg) {
		hideProgress();
		switch (msg.what) {
		case 1081:
			doLoadMessageDone(msg);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onErrorMessage(Message msg) {
		hideProgress();
		switch (msg.what) {
		case 1081:
			showToast("\u52a0\u8f7d\u5931\u8d25");
			// A failed load-more rolls pageIndex back, so the next attempt asks for the same page
			// again: page 2 fails, the index goes back to 1, and the next load-more asks for 2.
			if (isMore) {
				pageIndex = pageIndex - 1;
				isMore = false;
				listView.stopLoadMore();
				footerProgressBar.setVisibility(View.INVISIBLE);
				footerHintText.setText(R.string.load_more);
			}
			break;

		default:
			break;
		}
	}
	
	private void doLoadMessageDone(Message msg) {
		HttpResponseEntity entity = (HttpResponseEntity)msg.obj;
		String items  = entity.getItems();
		// The items field of the response is JSON, parsed into a list of TPushInfoDto.
		List<TPushInfoDto> list = JsonUtil.parseList(items,TPushInfoDto.class);
		updateListData(list);
	}

	private void updateListData(List<TPushInfoDto> tlist) {
		// On refresh, a non-empty result replaces all rows. An empty result keeps the old rows and
		// only shows the empty hint. A null result changes nothing.
		if (isRefresh) {
			if (tlist != null && tlist.size() > 0) {
				tpListData.clear();
				tpListData.addAll(tlist);
				isRefresh = false;
				adapter.notifyDataSetChanged();
				listView.stopRefresh();
				footerHintText.setText(R.string.load_more);
			} else if (tlist != null && tlist.size() == 0) {
				footerHintText.setText(R.string.load_empty);
				isRefresh = false;
				listView.stopRefresh();
				footerProgressBar.setVisibility(View.INVISIBLE);
			}
		} else if (isMore) {
			// On load-more, a null result skips this whole branch. An empty page shows the "full"
			// hint instead of appending rows.
			if (tlist != null) {
				if (tlist.size() > 0) {
					tpListData.addAll(tlist);
					footerHintText.setText(R.string.load_more);
				} else {
					footerHintText.setText(R.string.load_full);
				}
				adapter.notifyDataSetChanged();
				listView.stopLoadMore();
				footerProgressBar.setVisibility(View.INVISIBLE);
				isMore = false;
			}
		} else {
			// On the first load, a non-empty result fills the list and an empty one shows the
			// empty hint; the adapter is notified in either case.
			if (tlist != null && tlist.size() > 0) {
				tpListData.clear();
				tpListData.addAll(tlist);
			} else if (tlist != null && tlist.size() == 0) {
				footerHintText.setText(R.string.load_empty);
				footerProgressBar.setVisibility(View.INVISIBLE);
			}
			adapter.notifyDataSetChanged();
		}
	}

	

	/**
	 * Opens the clicked message, or loads more when the footer is clicked.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The footer is a child of the list, so tapping it counts as an item click and is handled
		// as load-more.
		if(listView.getmFooterView() == view) {
			onLoadMore();
		}else {
			// The message comes from the tag on the row's title view, and rows without one are
			// ignored.
			TextView tv = (TextView)view.findViewById(R.id.message_title_content);
			TPushInfoDto dto = (TPushInfoDto)tv.getTag();
			if(dto!=null){
				// read message ids are stored as a comma-separated list wrapped in commas
				if(StringUtil.isEmpty(messageId)){
					messageId = messageId+",";
				}
				messageId = messageId+dto.getPushId()+",";
				AppModel.setPrefString(AppModel.getPrefString("login_user_account", "")
						+"_"+"message_read_list", messageId);
				Intent intent = new Intent(MessageActivity.this,MessageDetailsActivity.class);
				Bundle bundle = new Bundle() ;
				bundle.putSerializable("key_message_obj", dto);
				intent.putExtras(bundle);
				// Request code 117 is the one checked in onActivityResult.
				startActivityForResult(intent, 117);
			}
		}
	}

	/**
	 * Pull-down refresh.
	 */
	@Override
	public void onRefresh() {
		// remember the refresh time
		String dateStr = DateUtil.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss");
		// The refresh time is saved per user id and is shown at once in the list header.
		AppModel.setPrefString("message_refresh_time"+AppModel.getUserId(), dateStr);
		listView.setRefreshTime(dateStr);
		isRefresh = true;
		pageIndex = 1;
		doLoadMessage(pageSize,pageIndex);
	}

	/**
	 * Pull-up load of the next page.
	 */
	@Override
	public void onLoadMore() {
		footerProgressBar.setVisibility(View.VISIBLE);
		footerHintText.setText(R.string.load_ing);
		isMore = true;
		// The page index moves forward before the request; onErrorMessage moves it back if the
		// request fails.
		pageIndex = pageIndex+1;
		doLoadMessage(pageSize,pageIndex);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case 117:
				// This redraws the rows when the details screen returns RESULT_OK, which both its
				// back button and its back key send.
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}
}
