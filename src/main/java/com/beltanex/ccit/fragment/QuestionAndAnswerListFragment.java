/*
 * Shows a list of question-and-answer bulletins for students or teachers, paged by bulletin id
 * instead of by page number. The first request is sent with an empty BulletinTypeDto;
 * pull-to-refresh sends more "1" with the newest id, and load-more sends more "2" with the oldest
 * id. Replies reach doLoadAnswerListDone through mHandler. updateNewsData then prepends, appends
 * or replaces rows according to the isRefresh and isMore flags, and recomputes the id cursors from
 * the ends of the list. The refresh and load-more listener is attached only after the first reply
 * that is neither a refresh nor a load-more.
 */
package com.beltanex.ccit.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.beltanex.android.framework.util.DateUtil;
import com.beltanex.android.framework.util.JsonUtil;
import com.beltanex.android.framework.util.StringUtil;
import com.beltanex.android.framework.widget.LoaderImageView;
import com.beltanex.ccit.activity.WebViewActivity;
import com.beltanex.ccit.controller.AppController;
import com.beltanex.ccit.domain.BulletinDto;
import com.beltanex.ccit.domain.BulletinTypeDto;
import com.beltanex.ccit.widget.PullToRefreshListView;
import com.beltanex.ischool.ccit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The annotation silences the lint check for the constructor that takes an argument; the type also
 * goes into the arguments, from which the system makes the fragment again after a rotation.
 * questionType 1 selects the student list (code 1057), and 2 selects the teacher list (code 1056).
 */
@SuppressLint("ValidFragment")
public class QuestionAndAnswerListFragment extends BaseFragment implements
		PullToRefreshListView.PullToRefreshListViewListener {

	private PullToRefreshListView listView;
	private TextView noMessageHint; // 暂时没有数据的图标
	/**
	 * bulletinId of the first row, sent on refresh; stays 0 until a non-empty list has loaded.
	 */
	private int maxPointId = 0; // 最大id
	/**
	 * bulletinId of the last row, sent on load-more; stays 0 until a non-empty list has loaded.
	 */
	private int minPointId = 0; // 最小id
	/**
	 * Index of the last row, used by onLoadMore to keep the view at the end of the current data.
	 */
	private int morePosition = 0;// 更多位置
	/**
	 * When both flags are false, a reply replaces the whole list and rebuilds the adapter.
	 */
	private boolean isRefresh = false; // 是否是下拉刷新
	private boolean isMore = false; // 是否是加载更多
	private ProgressBar footerProgressBar; // 脚部进度条
	private TextView footerHintText; // 脚部提示
	/**
	 * The adapter holds this same list object, so in-place changes followed by
	 * notifyDataSetChanged show up in the list.
	 */
	private List<BulletinDto> lvAnswerData = new ArrayList<BulletinDto>();
	private LayoutInflater layoutInflater; // 列表适配器加载器
	private int questionType; // 消息类型

	/**
	 * A fragment made with this constructor keeps questionType 0 until onCreateView reads it from
	 * the arguments.
	 */
	public QuestionAndAnswerListFragment() {
	}

	public QuestionAndAnswerListFragment(int questionType) {
		this.questionType = questionType;
		Bundle args = new Bundle();
		args.putInt("questionType", questionType);
		setArguments(args);
	}

	public static QuestionAndAnswerListFragment newInstance(int questionType) {
		QuestionAndAnswerListFragment fragment = new QuestionAndAnswerListFragment(
				questionType);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layoutInflater = inflater;
		// Needs the arguments set by the one-argument constructor; reading them here lets a
		// recreated fragment keep its list type.
		questionType = getArguments().getInt("questionType");
		View view = inflater.inflate(R.layout.fragment_question, container,
				false);
		listView = (PullToRefreshListView) view.findViewById(R.id.list);
		noMessageHint = (TextView) view.findViewById(R.id.message_no_content);

		footerProgressBar = (ProgressBar) listView.getmFooterView()
				.findViewById(R.id.listview_footer_progressbar);
		footerHintText = (TextView) listView.getmFooterView().findViewById(
				R.id.listview_footer_hint_textview);

		// 获取问答列表数据
		doLoadAnswerList(new BulletinTypeDto());

		return view;
	}

	@Override
	protected void onSuccessMessage(Message msg) {
		switch (msg.what) {
		// Both codes share one path, since only the URL and the tag text differ between the two
		// list types.
		case 1056:
		case 1057:
			doLoadAnswerListDone(msg);
			break;
		default:
			break;
		}
		hideProgress();
	}

	@Override
	protected void onErrorMessage(Message msg) {
		// Any error code clears both flags, so the next reply counts as a first load unless a new
		// refresh or load-more sets a flag again.
		showToast("加载失败");
		listView.stopRefresh();
		if (isMore) {
			listView.stopLoadMore();
			footerProgressBar.setVisibility(View.INVISIBLE);
			footerHintText.setText(R.string.load_more);
		}
		isRefresh = false;
		isMore = false;
		hideProgress();
	}

	/**
	 * 加载消息列表
	 */
	private void doLoadAnswerList(BulletinTypeDto bulletinParamDto) {
		// 如果不是下拉加载Loading框
		if (!isRefresh && !isMore && getUserVisibleHint()) {
			showProgress("正在加载中...");
		}
		HttpRequestParam param = new HttpRequestParam();
		if (questionType == 1) {
			param.setUrl("/bulletin/Stduent/AnswersList");
			param.setWhat(1057);
			param.setParams(bulletinParamDto);
			// Each branch registers mHandler under the code its request carries, so the reply is
			// routed back to this fragment.
			AppController.setUIHandler(1057, mHandler);
		} else if (questionType == 2) {
			param.setUrl("/bulletin/teacher/AnswersList");
			param.setWhat(1056);
			param.setParams(bulletinParamDto);
			AppController.setUIHandler(1056, mHandler);
		}
		AppController.sendRequest(param);
	}

	/**
	 * 加载问答列表
	 * 
	 * @param msg
	 *            返回的消息
	 */
	private void doLoadAnswerListDone(Message msg) {
		// msg.obj must be an HttpResponseEntity whose items string is a JSON array of BulletinDto.
		HttpResponseEntity entity = (HttpResponseEntity) msg.obj;
		String items = entity.getItems();
		List<BulletinDto> newsList = JsonUtil.parseList(items,
				BulletinDto.class);
		updateNewsData(newsList);
		onLoad();
	}

	/**
	 * 更新加载的新闻列表
	 * 
	 * @param newsList
	 *            待更新的新闻列表
	 */
	private void updateNewsData(List<BulletinDto> newsList) {
		// 如果是下拉刷新
		if (isRefresh) {
			if (newsList.size() != 0) {
				// 按原顺序插入到列表头部
				int i = 0;
				for (BulletinDto dto : newsList) {
					lvAnswerData.add(i++, dto);
				}
			}
			adapter.notifyDataSetChanged();
			isRefresh = false;// 设置标识为非下拉刷新
		} else if (isMore) {
			// An empty or null page only changes the footer to the "full" text; the rows are left
			// unchanged.
			if (newsList != null && newsList.size() > 0) {
				lvAnswerData.addAll(newsList);
				footerHintText.setText(R.string.load_more);
			} else {
				footerHintText.setText(R.string.load_full);
			}
			adapter.notifyDataSetChanged();
			listView.stopLoadMore();
			footerProgressBar.setVisibility(View.INVISIBLE);
			isMore = false;// 设置标识为非加载更多
		} else {
			hideProgress();
			if (newsList != null && newsList.size() == 0) {
				footerHintText.setVisibility(View.GONE);
				noMessageHint.setVisibility(View.VISIBLE);
				noMessageHint.setText("抱歉，暂无数据");
				final Drawable topDrawable = getActivity().getResources()
						.getDrawable(R.drawable.bg_temporarily_no_data);// 在屏幕加载该分辨率下对应的图像资源的ID
				noMessageHint.setCompoundDrawablesWithIntrinsicBounds(null,
						topDrawable, null, null);
				noMessageHint.setCompoundDrawablePadding(10);
			} else {
				noMessageHint.setVisibility(View.GONE);
				List<BulletinDto> tempList = new ArrayList<BulletinDto>();
				// Contents are replaced in place, so lvAnswerData stays the same object that the
				// adapter is given below.
				tempList.addAll(newsList);
				lvAnswerData.clear();
				lvAnswerData.addAll(tempList);
			}
			// The adapter is also the item click listener; refresh and load-more become possible
			// only from this point.
			adapter = new AnswerListAdapter(lvAnswerData);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(adapter);
			listView.setPullToRefreshListViewListener(this);
		}
		// 更新最大ID，最小ID
		if (lvAnswerData.size() != 0) {
			maxPointId = lvAnswerData.get(0).getBulletinId();
			minPointId = lvAnswerData.get(lvAnswerData.size() - 1)
					.getBulletinId();
			morePosition = lvAnswerData.size() - 1;
		}

	}

	/**
	 * 刷新后回调
	 */
	private void onLoad() {
		// Runs after every successful reply, including load-more, so the refresh indicator is
		// stopped and the time stamped each time.
		listView.stopRefresh();// 通知刷新数据完成
		listView.setRefreshTime(DateUtil.getDetailDate());
	}

	@Override
	public void onRefresh() {
		// The flag is set before sending so that the reply is inserted at the front.
		isRefresh = true;
		BulletinTypeDto bulletinParamDto = new BulletinTypeDto();
		bulletinParamDto.setMore("1");
		bulletinParamDto.setPointId(maxPointId);
		doLoadAnswerList(bulletinParamDto);
	}

	@Override
	public void onLoadMore() {
		footerProgressBar.setVisibility(View.VISIBLE);
		footerHintText.setText(R.string.load_ing);
		// The flag is set before sending so that the reply is appended; setSelection runs at once,
		// not after the reply.
		isMore = true;
		BulletinTypeDto bulletinParamDto = new BulletinTypeDto();
		bulletinParamDto.setMore("2");
		bulletinParamDto.setPointId(minPointId);
		doLoadAnswerList(bulletinParamDto);
		listView.setSelection(morePosition);
	}

	/**
	 * Created only in the first-load branch of updateNewsData; the refresh and load-more branches
	 * call notifyDataSetChanged on it.
	 */
	private AnswerListAdapter adapter;

	private class AnswerListAdapter extends BaseAdapter implements
			AdapterView.OnItemClickListener {

		private List<BulletinDto> answerList;

		protected AnswerListAdapter(List<BulletinDto> answerList) {
			this.answerList = answerList;
		}

		@Override
		public int getCount() {
			return answerList.size();
		}

		@Override
		public BulletinDto getItem(int position) {
			return answerList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; clicks use the position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row view is inflated only when none is recycled; a recycled one brings back
			// its holder through the tag.
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.items_answer_list, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.title);// 标题
				holder.summary = (TextView) convertView
						.findViewById(R.id.summary);// 摘要
				holder.time = (TextView) convertView.findViewById(R.id.time);// 时间
				holder.tags = (TextView) convertView.findViewById(R.id.tags);// 标签
				holder.icon = (LoaderImageView) convertView
						.findViewById(R.id.icon);// 图像
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			BulletinDto dto = answerList.get(position);
			if (dto != null) {
				holder.title.setText(dto.getTitle());
				// The summary is hidden when the content is empty, and otherwise rendered as HTML.
				if (StringUtil.notEmpty(dto.getContent())) {
					holder.summary.setVisibility(View.VISIBLE);
					holder.summary.setText(Html.fromHtml(dto.getContent()));
				} else {
					holder.summary.setVisibility(View.GONE);
				}
				holder.time.setText(DateUtil.dateToString(dto.getTargetTime(),
						"yyyy-MM-dd"));
				// The tag label follows the fragment's questionType, not anything in the item
				// itself.
				if (questionType == 1) {
					holder.tags.setText("学生问题");
				} else {
					holder.tags.setText("教师问题");
				}
				// The image shows only when the attachment has a non-empty URL; that relative path
				// is appended to a fixed server base.
				if (dto.getAttachment() != null
						&& StringUtil.notEmpty(dto.getAttachment().getUrl())) {
					holder.icon.setVisibility(View.VISIBLE);
					holder.icon.setImageUrl("http://203.0.113.58:8080/newactiveschool"
							+ dto.getAttachment().getUrl());
				} else {
					holder.icon.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (view == listView.getmFooterView()) {
				onLoadMore();
			} else {
				// Position 0 is the list header, so position 1 maps to answerList index 0.
				int currIndex = position - 1;
				BulletinDto dto = answerList.get(currIndex);// 忽略列表头部，所以要减去一位
				String newsUrl = dto.getNewsUrl();
				// A relative newsUrl is appended to the same fixed base; with CLEAR_TOP and
				// SINGLE_TOP an existing WebViewActivity in the task is reused and the activities
				// above it are cleared.
				if (StringUtil.notEmpty(newsUrl)) {
					Intent intent = new Intent(getActivity(),
							WebViewActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					if (questionType == 1) {
						intent.putExtra("titleName", "学生问题");
					} else {
						intent.putExtra("titleName", "教师问题");
					}
					intent.putExtra("httpUrl", "http://203.0.113.58:8080/newactiveschool" + newsUrl);
					intent.putExtra("clientType", "chrom");
					startActivity(intent);
				} else {
					showToast("链接不存在");
				}
			}
		}

		private class ViewHolder {
			TextView title;// 标题
			TextView summary;// 简介
			TextView time;// 日期
			TextView tags;// 属性
			LoaderImageView icon;
		}
	}
}
