/*
 * Shows one bulletin category as a pull-to-refresh news list. Each instance gets a message id
 * derived from its category. That id tags its network request and keys its list in the shared
 * AppModel.newsCacheMap, so tabs of different categories keep their data apart. onCreateView reads
 * the arguments back and calls doLoadNewsList, which either reuses the cached list or sends a
 * request. The reply reaches updateNewsData through onHandleMessage, and updateNewsData uses the
 * isRefresh and isMore flags to decide whether to prepend, append or replace. The pull and
 * load-more gestures set those flags and the paging cursor in a delayed runnable before loading
 * again.
 */
package com.beltanex.ccit.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beltanex.android.framework.dto.HttpRequestParam;
import com.beltanex.android.framework.dto.HttpResponseEntity;
import com.beltanex.android.framework.fragment.AppBaseFragment;
import com.beltanex.android.framework.log.MyLog;
import com.beltanex.android.framework.util.DateUtil;
import com.beltanex.android.framework.util.JsonUtil;
import com.beltanex.android.framework.util.StringUtil;
import com.beltanex.android.framework.widget.LoaderImageView;
import com.beltanex.ccit.activity.WebViewActivity;
import com.beltanex.ccit.controller.AppController;
import com.beltanex.ccit.domain.BulletinDto;
import com.beltanex.ccit.domain.BulletinTypeDto;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ccit.widget.PullToRefreshListView;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ischool.ccit.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Arguments go through the private constructor, which is why the ValidFragment lint check is
 * suppressed; it also puts them in a Bundle, from which the system makes the fragment again after a
 * rotation.
 */
@SuppressLint("ValidFragment")
public class XqNewsPagerFragment extends AppBaseFragment implements PullToRefreshListView.PullToRefreshListViewListener {

	private PullToRefreshListView listView;
	private NewsListAdapter adapter;
	private LayoutInflater layoutInflater;
	/**
	 * Paging cursors taken from the first and last bulletin ids after every update. A refresh
	 * sends maxPointId as the point id, and a load-more sends minPointId.
	 */
	private int maxPointId = 0, minPointId = 0;
	/**
	 * isRefresh and isMore are set only inside the delayed runnables and cleared by updateNewsData
	 * or onLoadFailed. When both are false, a load counts as the initial one and replaces the
	 * list.
	 */
	private boolean isRefresh = false;
	private boolean isMore = false;
	private int morePosition = 0;
	private BulletinTypeDto typeDto;
	private TitleBar titleBar;
	private int typeIndex ;

	/**
	 * Base of the message id. The field initializer resets it on an instance the system recreates,
	 * so onCreateView must read the final value back from the arguments.
	 */
	private int NEWS_BULLETIN_LIST =11021;

	/**
	 * Backing list shared with the adapter. It is put into the cache map as the same object, so
	 * later changes to it also show in the cache.
	 */
	private List<BulletinDto> lvNewData = new ArrayList<BulletinDto>();

	private ProgressBar footerProgressBar;
	private TextView footerHintText;

	/**
	 * Keeps the last posted refresh or load-more task so updateNewsData can remove it from the
	 * handler once data arrives.
	 */
	private Runnable runnable;
	
	public XqNewsPagerFragment() {
	}

	private XqNewsPagerFragment(BulletinTypeDto typeDto, TitleBar titleBar,Integer typeIndex) {
		this.typeDto = typeDto;
		// Derive a per-type message id from the type id and type
		String typeStr = "";
		if (typeDto.getBulletinTypeId() != null) {
			typeStr += typeDto.getBulletinTypeId();
		}
		if (StringUtil.notEmpty(typeDto.getType())) {
			try {
				typeStr += typeDto.getType();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		try {
			// For example, type id 3 and type "1" give typeStr "31", so the id becomes 11021 + 31
			// = 11052. If both are missing, typeStr stays empty, parsing fails and a random id is
			// used instead.
			NEWS_BULLETIN_LIST += Integer.parseInt(typeStr);
		} catch (NumberFormatException e) {
			NEWS_BULLETIN_LIST = new Random().nextInt()+5000;
			e.printStackTrace();
		}
		this.titleBar=titleBar;
		this.typeIndex=typeIndex;
		if(titleBar!=null) titleBar.showBtnRight(false);
		Bundle args = new Bundle();
		args.putSerializable("typeDto", typeDto);
		args.putInt("typeIndex", typeIndex);
		// Saving the computed id lets a recreated fragment keep the id under which its cache entry
		// and handler were registered.
		args.putInt("what", NEWS_BULLETIN_LIST);
		setArguments(args);
	}

	public static XqNewsPagerFragment newInstance(BulletinTypeDto typeDto, TitleBar titleBar,Integer typeIndex) {
		XqNewsPagerFragment fragment = new XqNewsPagerFragment(typeDto, titleBar, typeIndex);
		return fragment;
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		layoutInflater = inflater;
		// An instance the system creates through the empty constructor has only these arguments to
		// work from.
		typeDto = (BulletinTypeDto) getArguments().getSerializable("typeDto");
		typeIndex = getArguments().getInt("typeIndex");
		NEWS_BULLETIN_LIST = getArguments().getInt("what");
		View view = null;
		view = inflater.inflate(R.layout.fragment_news, container, false);

		listView = (PullToRefreshListView) view.findViewById(R.id.news_fragment_list);
		footerProgressBar = (ProgressBar) listView.getmFooterView().findViewById(R.id.listview_footer_progressbar);
		footerHintText = (TextView) listView.getmFooterView().findViewById(R.id.listview_footer_hint_textview);
		// Passing true lets a cached list for this id be shown without a request.
		doLoadNewsList(typeDto, true);

		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();		
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onHandleMessage(Message msg) {
		// Only replies tagged with this fragment's own id carry list data. -1002 and -1001 show
		// the server-refused and timeout toasts, and onLoadFailed resets the paging state. The
		// progress indicator is hidden whatever the message.
		if (msg.what == NEWS_BULLETIN_LIST) {
			doLoadNewsListDone(msg);
		} else if (msg.what == -1002) {
			showToast(R.string.toast_server_refuse);
			onLoadFailed();
		} else if (msg.what == -1001) {
			showToast(R.string.toast_connection_timeout);
			onLoadFailed();
		}
		hideProgress();
	}

	private void doLoadNewsList(BulletinTypeDto typeDto, boolean isCreateView) {
		List<BulletinDto> newsList = AppModel.newsCacheMap.get(NEWS_BULLETIN_LIST);
		MyLog.log("------------------------------------------------"+NEWS_BULLETIN_LIST);
		// The cache is used only on the load from onCreateView, and only when it holds items.
		// Refresh and load-more pass false, so they always go to the network.
		if (newsList != null && newsList.size() > 0 && isCreateView) {
			updateNewsData(newsList);
		} else {
			int typeInd =typeIndex ;
			// Category ids 2 and 3 are handled as if on the first tab, so they also get the
			// progress dialog. Other categories show it only at tab index 0, and never during a
			// refresh or load-more.
			if(Integer.valueOf(3).equals(typeDto.getBulletinTypeId())||Integer.valueOf(2).equals(typeDto.getBulletinTypeId())){
				typeInd =0;
			}
			if (!isRefresh && !isMore && typeInd ==0) {
				showProgress("正在加载中...");
			}
			
			HttpRequestParam param = new HttpRequestParam();
			param.setUrl("/bulletin/xq/list/xq");				
			param.setWhat(NEWS_BULLETIN_LIST);
			param.setParams(typeDto);
			// The handler is registered for this id before sending, so the controller can route
			// the reply back to onHandleMessage.
			AppController.setUIHandler(NEWS_BULLETIN_LIST, mHandler);
			AppController.sendRequest(param);
		}
	}

	private void doLoadNewsListDone(Message msg) {
		onLoad();
		HttpResponseEntity entity = (HttpResponseEntity) msg.obj;
		String items = entity.getItems();
		List<BulletinDto> newsList = JsonUtil.parseList(items, BulletinDto.class);
		updateNewsData(newsList);
	}

	private void updateNewsData(List<BulletinDto> newsList) {

		// A refresh inserts the new items at the head in the order received. For example, [a,b]
		// onto [c,d] gives [a,b,c,d].
		if (isRefresh) {
			int index = 0;
			if (newsList.size() != 0) {
				for (BulletinDto dto : newsList) {
					lvNewData.add(index++, dto);
				}
			}
			adapter.notifyDataSetChanged();
			mHandler.removeCallbacks(runnable);
			isRefresh = false;
		} else if (isMore) {
			// Load-more appends the items. An empty or null reply switches the footer to the text
			// for a full list.
			if (newsList != null && newsList.size() > 0) {
				lvNewData.addAll(newsList);
				footerHintText.setText(R.string.load_more);
			} else {
				footerHintText.setText(R.string.load_full);
			}
			adapter.notifyDataSetChanged();
			listView.stopLoadMore();
			mHandler.removeCallbacks(runnable);
			footerProgressBar.setVisibility(View.INVISIBLE);
			isMore = false;
		} else {
			// Initial load: it replaces the contents and creates the adapter, which the refresh
			// and load-more branches rely on. Copying through tempList matters when newsList is
			// the same object as lvNewData, because clearing first would empty the source.
			hideProgress();
			if (newsList != null && newsList.size() == 0) {
				footerHintText.setText(R.string.load_empty);
			} else {
				List<BulletinDto> tempList = new ArrayList<BulletinDto>();
				tempList.addAll(newsList);
				lvNewData.clear();
				lvNewData.addAll(tempList);
			}
			adapter = new NewsListAdapter(lvNewData);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(adapter);
			listView.setPullToRefreshListViewListener(this);
		}
		// The cursors are recomputed after every update. For example, ids [90, 85, 70] give
		// maxPointId 90, minPointId 70 and morePosition 2.
		if(lvNewData.size()!=0){
			maxPointId = lvNewData.get(0).getBulletinId();
			minPointId = lvNewData.get(lvNewData.size() - 1).getBulletinId();
			morePosition = lvNewData.size() - 1;
		}
		AppModel.newsCacheMap.put(NEWS_BULLETIN_LIST, lvNewData);

	}

	/**
	 * Called only for a successful reply; it ends the pull gesture and stamps the refresh time.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.setRefreshTime(DateUtil.getDetailDate());
	}

	/**
	 * On failure, both gestures end and the footer goes back to the load-more text. The flags are
	 * cleared so the next load is not mistaken for a refresh or load-more.
	 */
	private void onLoadFailed() {
		listView.stopRefresh();
		if (isMore) {
			listView.stopLoadMore();
			footerProgressBar.setVisibility(View.INVISIBLE);
			footerHintText.setText(R.string.load_more);
		}
		isRefresh = false;
		isMore = false;
	}

	@Override
	public void onRefresh() {
		// The flags and cursor are set only when the runnable runs 500 ms later. A more value of
		// "1" marks a refresh from the newest id.
		runnable = new Runnable() {
			@Override
			public void run() {
				isRefresh = true;
				typeDto.setMore(String.valueOf(1));
				typeDto.setPointId(maxPointId);
				doLoadNewsList(typeDto, false);
			}
		};
		mHandler.postDelayed(runnable, 500L);
	}
	
	@Override
	public void onLoadMore() {		
		footerProgressBar.setVisibility(View.VISIBLE);
		footerHintText.setText(R.string.load_ing);
		// The footer shows loading at once, while the request waits 500 ms. A more value of "2"
		// asks for items from the oldest id, and the list scrolls to the previous last row.
		runnable = new Runnable() {
			@Override
			public void run() {
				isMore = true;
				typeDto.setMore(String.valueOf(2));
				typeDto.setPointId(minPointId);
				doLoadNewsList(typeDto, false);
				listView.setSelection(morePosition);
			}
		};
		mHandler.postDelayed(runnable, 500L);
	}

	private class NewsListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
		private List<BulletinDto> newsList;

		protected NewsListAdapter(List<BulletinDto> newsList) {
			this.newsList = newsList;
		}

		@Override
		public int getCount() {
			return this.newsList.size();
		}

		@Override
		public BulletinDto getItem(int position) {
			return this.newsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder;
			// A new row caches its child views in a ViewHolder. The tag background is set once
			// from the fragment's category colour.
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.items_news_list, null);
				mViewHolder = new ViewHolder();
				mViewHolder.title = (TextView) convertView.findViewById(R.id.title);
				mViewHolder.summary = (TextView) convertView.findViewById(R.id.summary);
				mViewHolder.time = (TextView) convertView.findViewById(R.id.time);
				mViewHolder.tags = (TextView) convertView.findViewById(R.id.tags);
				mViewHolder.icon = (LoaderImageView) convertView.findViewById(R.id.icon);
								
				mViewHolder.tags.setBackgroundResource(typeDto.getTagColor());
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			BulletinDto dto = newsList.get(position);
			mViewHolder.title.setText(dto.getTitle());
			
			if (StringUtil.notEmpty(dto.getContent())) {
				mViewHolder.summary.setVisibility(View.VISIBLE);
				mViewHolder.summary.setText(Html.fromHtml(dto.getContent()));
			} else {
				mViewHolder.summary.setVisibility(View.GONE);
			}
			
			mViewHolder.time.setText(DateUtil.dateToString(dto.getTargetTime(), "yyyy-MM-dd"));
			// A category with an id labels every row with its own name. Without an id, each item's
			// category is looked up and the text and colour are set on every bind, because a
			// reused row may still carry another category's colour.
			if (typeDto.getBulletinTypeId() != null) {
				mViewHolder.tags.setText(typeDto.getName());
			} else {
				BulletinTypeDto tempTypeDto = getNewsTagTypeDto(dto.getBulletinTypeId());
				if (tempTypeDto == null) {
					mViewHolder.tags.setText(typeDto.getName());
					mViewHolder.tags.setBackgroundResource(typeDto.getTagColor());
				} else {
					mViewHolder.tags.setText(tempTypeDto.getName());
					mViewHolder.tags.setBackgroundResource(tempTypeDto.getTagColor());
				}
			}
			// The image shows only when the attachment has a non-empty url, which is prefixed with
			// the server base.
			if (dto.getAttachment() != null && StringUtil.notEmpty(dto.getAttachment().getUrl())) {
				mViewHolder.icon.setVisibility(View.VISIBLE);
				mViewHolder.icon.setImageUrl("http://203.0.113.58:8080/newactiveschool" + dto.getAttachment().getUrl());
			} else {
				mViewHolder.icon.setVisibility(View.GONE);
			}
			return convertView;
		}

		private class ViewHolder {
			TextView title;
			TextView summary;
			TextView time;
			TextView tags;
			LoaderImageView icon;

		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A tap on the footer starts load-more, the same as the gesture.
			if (view == listView.getmFooterView()) {
				onLoadMore();
			} else {
				// One is subtracted from the position before indexing newsList, so row 0 of the
				// list view is not treated as a data row.
				int currIndex = position - 1;
				BulletinDto dto = newsList.get(currIndex);
				String newsUrl = dto.getNewsUrl();
				if (StringUtil.notEmpty(newsUrl)) {
					Intent intent = new Intent(getActivity(), WebViewActivity.class); 
					// With these flags, an existing WebViewActivity in the task is reused and the
					// activities above it are cleared.
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("titleName", typeDto.getName());
					intent.putExtra("httpUrl", "http://203.0.113.58:8080/newactiveschool" + newsUrl);
					intent.putExtra("clientType", "chrom");
					startActivity(intent);
				} else {
					showToast("链接不存在");
				}
			}
		}
	}

	/**
	 * Linear search over a copy of AppModel.newsTypeList that returns the first entry with a
	 * matching id. It returns null when the list is null or nothing matches. Checking the id for
	 * null before == keeps a null Integer from being unboxed.
	 */
	private BulletinTypeDto getNewsTagTypeDto(int typeId) {
		if (AppModel.newsTypeList != null) {
			List<BulletinTypeDto> newsTypeList = new ArrayList<BulletinTypeDto>();
			newsTypeList.addAll(AppModel.newsTypeList);
			for (BulletinTypeDto dto : newsTypeList) {
				if (dto.getBulletinTypeId() != null && typeId == dto.getBulletinTypeId()) {
					return dto;
				}
			}
		}
		return null;
	}

}
