/*
 * Shows one forum's topic list in a pull-to-refresh list, in one of three orderings chosen by the
 * "key_mytopic_type" argument: "0", "1" or "2". loadTopicList sends a paged request under a what
 * code (1064, 1063 or 1065), and onHandleMessage waits on those same codes. loadTopicListDone then
 * reads the matching AppModel list, sets the footer hint and hands the page to updateListData. The
 * flags isRefresh and isMore are set before a request and cleared once its page is applied; they
 * decide whether the page replaces, extends or first fills the shown rows. Rows open a detail
 * screen whose result may remove a topic, and the compose screen's result reloads page 0.
 */
package com.beltanex.ccit.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beltanex.android.framework.dto.HttpRequestParam;
import com.beltanex.android.framework.fragment.AppBaseFragment;
import com.beltanex.android.framework.util.DateUtil;
import com.beltanex.ccit.activity.ForumSendTopicAcitvity;
import com.beltanex.ccit.activity.MyFourmTopicDetailsActivity;
import com.beltanex.ccit.adapter.MyForumTopicListAdapter;
import com.beltanex.ccit.controller.AppController;
import com.beltanex.ccit.domain.ForumAttentionDto;
import com.beltanex.ccit.domain.TopicDto;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ccit.widget.PullToRefreshListView;
import com.beltanex.ischool.ccit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 显示我的发帖列表的Fragment
 */
@SuppressLint("ValidFragment")
public class MytopicListFragment extends AppBaseFragment implements PullToRefreshListView.PullToRefreshListViewListener,AdapterView.OnItemClickListener{
	private PullToRefreshListView listView;	
	private MyForumTopicListAdapter adapter;
	/**
	 * Rows the adapter shows. Refresh, load-more and deletion all change this same list and then
	 * notify the adapter.
	 */
	private List<TopicDto> topicListData = new ArrayList<TopicDto>();
	/**
	 * Each of these three holds the last page fetched for its ordering, not the shown rows. Its
	 * size alone decides whether the footer offers more.
	 */
	private List<TopicDto> sendTimeList = new ArrayList<TopicDto>();
	private List<TopicDto> replyTimeList = new ArrayList<TopicDto>();
	private List<TopicDto> essenceList = new ArrayList<TopicDto>();
	/**
	 * Set only from a detail screen's result under 114, to find the topic to drop and its
	 * ordering.
	 */
	private TopicDto delDto;
	private String type;
	private String mytopicType;
	/**
	 * With neither flag set, the next page is treated as the first load, which builds the adapter.
	 */
	private boolean isRefresh = false;
	private boolean isMore = false;
	/**
	 * Page length sent with each request, and also the footer threshold: a fetched page of 15 or
	 * more rows means more may follow.
	 */
	private Integer pageSize = 15;
	private ProgressBar footerProgressBar; 
    private TextView footerHintText;
	
	public MyForumTopicListAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(MyForumTopicListAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * For the system, which makes the fragment again after a rotation; faDto then comes from the
	 * arguments, as the type does.
	 */
	public MytopicListFragment() {
	}

	/**
	 * A non-default constructor is why the class carries the ValidFragment suppression. faDto's
	 * fid goes into every request.
	 */
	public MytopicListFragment(ForumAttentionDto faDto) {
		this.faDto = faDto;
	}
	
	@Override
	protected void onHandleMessage(Message msg) {
		// Progress is hidden for every message, whatever its code; only the three list codes go on
		// to loadTopicListDone.
		hideProgress();
		switch (msg.what) {
		case 1063:
		case 1064:
		case 1065:
			loadTopicListDone();
			break;

		default:
			break;
		}
	}

	/** 论坛左边列表对应的Dto */
	private ForumAttentionDto faDto;
	
	public static MytopicListFragment newInstance(ForumAttentionDto faDto) {  
		// faDto goes straight to the constructor; the type and the forum held in the arguments are
		// read later, in setUserVisibleHint.
		MytopicListFragment fragment = new MytopicListFragment(faDto);
	    return fragment;  
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.forum_mgtopic_listview, container, false);
        listView = (PullToRefreshListView) view.findViewById(R.id.forum_my_posts_listview);        
        // The footer progress bar and hint live in the list's footer view, which onItemClick also
        // compares against to tell a footer tap from a row tap.
        footerProgressBar = (ProgressBar) listView.getmFooterView().findViewById(R.id.listview_footer_progressbar);
        footerHintText = (TextView) listView.getmFooterView().findViewById(R.id.listview_footer_hint_textview);        
        // The pager shows a page before attaching it: a page visible by then loads here.
        if (getUserVisibleHint()) loadTopicList(mytopicType, 0);
        return view;
	}
	
	@Override
    public void onResume() {
        // Adds nothing to the base class; loading starts from onCreateView and setUserVisibleHint.
        super.onResume();
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than OK, such as backing out, leave the list as it is.
		if (resultCode == Activity.RESULT_OK) {
			switch(requestCode) {
			// 113 comes from sendIntentForum: a new topic reloads page 0 of the current ordering.
			case 113:
				loadTopicList(mytopicType, 0);
				break;
			case 114:
				Bundle bundle = data.getExtras(); 
				// All shown rows of this type are matched by tid. removeAll
				// then takes them out of the shown rows by TopicDto equality.
				delDto = (TopicDto) bundle.getSerializable("key_forum_club_obj");
				type = bundle.getString("key_topic_type");
				// Only the three known orderings remove anything; any other type leaves the rows
				// unchanged.
				if("0".equals(type) || "1".equals(type) || "2".equals(type)) {
					List<TopicDto> deletedTemp = new ArrayList<TopicDto>();
					for (TopicDto post2 : topicListData) {
						if(delDto.getTid() == post2.getTid()) {
							deletedTemp.add(post2);
						}
					}
					topicListData.removeAll(deletedTemp);
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	}
	
	public void sendIntentForum() {
		Intent intent = new Intent(getActivity(),ForumSendTopicAcitvity.class);
		// The forum's fid goes to the compose screen; onActivityResult reloads the list when that
		// screen returns OK under 113.
		intent.putExtra("key_forum_fid", faDto.getFid());
		startActivityForResult(intent, 113);
	}
	
	/**
	 * Builds a TopicDto carrying the forum fid, a sort code, the page index and pageSize. Each
	 * ordering has its own sort code and what code, and the handler is registered under that code
	 * before the request goes out. An unknown type sends nothing and shows no progress.
	 */
	private void loadTopicList(String mytopicType, int index) {
		if ("0".equals(mytopicType)) {// 发帖时间排序
			showProgress("加载中...");				
			HttpRequestParam param = new HttpRequestParam();
			TopicDto tdto = new TopicDto();
			tdto.setFid(faDto.getFid());
			tdto.setSort(1);
			tdto.setPageIndex(index);
			tdto.setPageSize(pageSize);
			param.setParams(tdto);
			param.setUrl("http://192.168.1.13:6080/as-web-terminal//topic/njmu/list");
			param.setWhat(1064);
			AppController.setUIHandler(1064, mHandler);
			AppController.sendRequest(param);					
		} else if ("1".equals(mytopicType)) {// 回复时间排序
			showProgress("加载中...");			
			HttpRequestParam param = new HttpRequestParam();
			TopicDto tdto = new TopicDto();
			tdto.setFid(faDto.getFid());
			tdto.setSort(2);
			tdto.setPageIndex(index);
			tdto.setPageSize(pageSize);
			param.setParams(tdto);
			param.setUrl("http://192.168.1.13:6080/as-web-terminal//topic/njmu/list");
			param.setWhat(1063);
			AppController.setUIHandler(1063, mHandler);
			AppController.sendRequest(param);						
		} else if ("2".equals(mytopicType)) {// 精华
			showProgress("加载中...");			
			HttpRequestParam param = new HttpRequestParam();
			TopicDto tdto = new TopicDto();
			tdto.setFid(faDto.getFid());
			tdto.setSort(4);
			tdto.setPageIndex(index);
			tdto.setPageSize(pageSize);
			param.setParams(tdto);
			param.setUrl("http://192.168.1.13:6080/as-web-terminal//topic/njmu/list");
			param.setWhat(1065);
			AppController.setUIHandler(1065, mHandler);
			AppController.sendRequest(param);						
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// This needs arguments holding "key_mytopic_type" and the forum. The type is read again on
		// every call, and each time the fragment becomes visible it reloads page 0.
		mytopicType = 
				getArguments().getString("key_mytopic_type");			
		faDto = (ForumAttentionDto) getArguments().getSerializable("key_forum_club_obj");
		// Loading waits until the fragment is resumed; a hint that arrives earlier is picked up by
		// onCreateView, which checks getUserVisibleHint.
		if(isVisibleToUser && isResumed()) {
			loadTopicList(mytopicType, 0);
		}		
	}
	
	/**
	 * A null model list is swapped for an empty one, so updateListData always gets a non-null
	 * page. Footer hint: 0 rows gives load_empty, 15 or more gives load_more, and 1 to 14 gives
	 * load_full.
	 */
	private void loadTopicListDone() {
		hideProgress();
    	// onLoad stops the pull-down indicator and stamps the refresh time, even when this reply
    	// answers a load-more.
    	onLoad();
		if ("0".equals(mytopicType)) {// 发帖时间排序
			sendTimeList = AppModel.sendTimeTopicList;				
			if (sendTimeList != null) {
				if(sendTimeList.size() == 0){
					footerHintText.setText(R.string.load_empty);
				}else if(sendTimeList.size() >= pageSize){
					footerHintText.setText(R.string.load_more);
				}else {
					footerHintText.setText(R.string.load_full);
				}
			}else {// 列表数据为空
				sendTimeList = new ArrayList<TopicDto>();
			}
			updateListData(sendTimeList);				
		} else if ("1".equals(mytopicType)) {// 回复时间排序	
			replyTimeList = AppModel.replyTimeTopicList;
			if (replyTimeList != null) {
				if(replyTimeList.size() == 0){
					footerHintText.setText(R.string.load_empty);
				}else if(replyTimeList.size() >= pageSize){
					footerHintText.setText(R.string.load_more);
				}else {
					footerHintText.setText(R.string.load_full);
				}
			}else {// 列表数据为空
				replyTimeList = new ArrayList<TopicDto>();
			}
			updateListData(replyTimeList);
		} else if ("2".equals(mytopicType)) {// 精华
			essenceList = AppModel.essenceTopicList;
			if (essenceList != null) {
				if(essenceList.size() == 0){
					footerHintText.setText(R.string.load_empty);
				}else if(essenceList.size() >= pageSize){
					footerHintText.setText(R.string.load_more);
				}else {
					footerHintText.setText(R.string.load_full);
				}
			}else {// 列表数据为空
				essenceList = new ArrayList<TopicDto>();
			}
			updateListData(essenceList);
		}
	}
	
	@Override
	public void onRefresh() {
		// Set before the request so the reply replaces the rows instead of appending to them.
		isRefresh = true;
		loadTopicList(mytopicType, 0);
	}

	@Override
	public void onLoadMore() {
		footerProgressBar.setVisibility(View.VISIBLE);		
		footerHintText.setText(R.string.load_ing);
		isMore = true;			
		if ("0".equals(mytopicType)) {// 发帖时间加载更多
			// The page index is the count of shown rows divided by pageSize, rounded down. With 30
			// rows, page 2 is asked for; with 20 rows, page 1 is asked for again, and
			// updateListData skips any row whose tid is already shown.
			loadTopicList(mytopicType, topicListData.size()/pageSize);	
		} else if ("1".equals(mytopicType)) {// 回复时间加载更多
			loadTopicList(mytopicType, topicListData.size()/pageSize);
		} else if ("2".equals(mytopicType)) {// 精华加载更多
			loadTopicList(mytopicType, topicListData.size()/pageSize);
		}
	}
	
	private void onLoad() {
		listView.stopRefresh();
		listView.setRefreshTime(DateUtil.getDetailDate());
	}	
	
	/**
	 * Refresh replaces all rows in place. Load-more appends only rows with a new tid, sets the
	 * footer from the fetched page's size and hides the footer spinner. With neither flag set, the
	 * page fills the rows and a new adapter is built and wired to the item and pull listeners.
	 */
	private void updateListData(List<TopicDto> tpList) {
		if (isRefresh) {// 下拉刷新
			if (tpList != null) {
				topicListData.clear();
				topicListData.addAll(tpList);
				adapter.notifyDataSetChanged();
				isRefresh = false;
			}
		} else if (isMore) {// 上拉加载更多
			if (tpList != null) {
				for (TopicDto newDto : tpList) {
					boolean shown = false;
					// A new row counts as shown if any existing row has the same tid; duplicates
					// within the fetched page itself are not checked against each other.
					for (TopicDto oldDto : topicListData) {
						if (oldDto.getTid() == newDto.getTid()) {
							shown = true;
						}
					}
					if (!shown) {
						topicListData.add(newDto);
					}
				}
				if ("0".equals(mytopicType)) {// 发帖时间加载更多
					if(sendTimeList.size() >= pageSize){
						footerHintText.setText(R.string.load_more);
					}else {
						footerHintText.setText(R.string.load_full);
					}
				} else if ("1".equals(mytopicType)) {// 回复时间加载更多
					if(replyTimeList.size() >= pageSize){
						footerHintText.setText(R.string.load_more);
					}else {
						footerHintText.setText(R.string.load_full);
					}
				} else if ("2".equals(mytopicType)) {// 精华加载更多
					if(essenceList.size() >= pageSize){
						footerHintText.setText(R.string.load_more);
					}else {
						footerHintText.setText(R.string.load_full);
					}
				}					
				adapter.notifyDataSetChanged();				
				listView.stopLoadMore();			
				footerProgressBar.setVisibility(View.INVISIBLE);
				isMore = false;
			}			
		} else {// 首次进入加载数据
			hideProgress();			
			// An empty first page replaces topicListData with a fresh list, which the new adapter
			// then holds; otherwise the rows are copied into the existing list.
			if (tpList != null && tpList.size() == 0) {
				footerHintText.setText(R.string.load_empty);
				topicListData = new ArrayList<TopicDto>();
			}else {
				List<TopicDto> tempList = new ArrayList<TopicDto>();
				tempList.addAll(tpList);
				topicListData.clear();
				topicListData.addAll(tempList);
			}
			// The adapter is created here on each first load; until then it is whatever setAdapter
			// left, null by default.
			adapter = new MyForumTopicListAdapter(getActivity(),topicListData);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			listView.setPullToRefreshListViewListener(this);			
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// A footer tap asks for the next page only when the last fetched page was full; otherwise
		// it just restates empty or full.
		if (arg1 == listView.getmFooterView()) {
			if ("0".equals(mytopicType)) {
				if(sendTimeList.size() >= pageSize){
					onLoadMore();
				}else if(sendTimeList.size() == 0){
					footerHintText.setText(R.string.load_empty);
				}else {
					footerHintText.setText(R.string.load_full);
				}
			} else if ("1".equals(mytopicType)) {// 回复时间
				if(replyTimeList.size() >= pageSize){
					onLoadMore();
				}else if(replyTimeList.size() == 0){
					footerHintText.setText(R.string.load_empty);
				}else {
					footerHintText.setText(R.string.load_full);
				}
			} else if ("2".equals(mytopicType)) {// 精华
				if(essenceList.size() >= pageSize){
					onLoadMore();
				}else if(essenceList.size() == 0){
					footerHintText.setText(R.string.load_empty);
				}else {
					footerHintText.setText(R.string.load_full);
				}
			}
		} else {
			// The row's TopicDto is read from the tag on its content TextView. The detail screen
			// gets it with the current type, and its OK result under 114 may delete the topic
			// here.
			TextView tv = (TextView)arg1.findViewById(R.id.fourm_topic_content);
			TopicDto dto = (TopicDto)tv.getTag();
			Intent intent = new Intent(getActivity(),MyFourmTopicDetailsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("key_forum_club_obj", dto);
			bundle.putString("key_topic_type", mytopicType);
			intent.putExtras(bundle);
			// SINGLE_TOP with CLEAR_TOP reuses a detail screen already in the task instead of
			// stacking a second copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);			
			startActivityForResult(intent, 114);
		}
	}
	
}
