/*
 * Shows one forum topic with its paged replies, and lets the user reply, delete the topic when it
 * is their own, and delete replies. Startup reads the topic from the launching intent, then sends
 * a topic-detail request and a request for the first reply page. Each request registers mHandler
 * under its own what code, and onSuccessMessage and onErrorMessage route the responses by that
 * code. Reply pages go through updateListData, which picks a merge path from the isRefresh, isMore
 * and isReply flags that callers set before requesting. The footer's emoji grid and the soft
 * keyboard take turns, tracked by the tag on the face icon.
 */
package com.beltanex.ccit.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beltanex.android.framework.dto.HttpRequestParam;
import com.beltanex.android.framework.dto.HttpResponseEntity;
import com.beltanex.android.framework.util.DateUtil;
import com.beltanex.android.framework.util.JsonUtil;
import com.beltanex.android.framework.util.StringUtil;
import com.beltanex.ccit.adapter.GridViewFaceAdapter;
import com.beltanex.ccit.adapter.MyForumTopicDeatilListAdapter;
import com.beltanex.ccit.constants.BoundKeyConstants;
import com.beltanex.ccit.controller.AppController;
import com.beltanex.ccit.domain.PostDto;
import com.beltanex.ccit.domain.TopicAttachmentDto;
import com.beltanex.ccit.domain.TopicDto;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ccit.widget.PullToRefreshListView;
import com.beltanex.ccit.widget.PullToRefreshListView.PullToRefreshListViewListener;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ccit.widget.waterfall.util.UIHelper;
import com.beltanex.ischool.ccit.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MyFourmTopicDetailsActivity extends BaseActivity implements
		PullToRefreshListViewListener, OnItemClickListener {
	private PullToRefreshListView listView;
	private TitleBar mTitleBar;
	private ProgressBar footerProgressBar;
	private TextView footerHintText;
	private TopicDto dto;
	/** 帖子填充数据部分 **/
	private TextView subject, date, commentCount, topicNum, topicName, date2,content,delete;
	private InputMethodManager imm;
	private ImageView headImage, image;
	/** 帖子底部布局 **/
	private EditText mFootEditer;
	private LinearLayout mFooter;
	private Button mFootPublish;
	private ImageView mAt, mFace;
	private GridView mGridView;
	private GridViewFaceAdapter mGVFaceAdapter;
	private boolean isRefresh = false;
	private boolean isMore = false;
	private boolean isReply = false;
	
	/**
	 * A page holding exactly this many rows means more may follow; the footer hints compare page
	 * sizes against it.
	 */
	private Integer pageSize = 15;// 每页大小
	/**
	 * Set in onLoadMore from the row count, and reused by doReplyTopicDone to reload that same
	 * page.
	 */
	private Integer pageIndex = 0;// 记录当前的页数
	/**
	 * Holds only the most recently received page, not the accumulated rows; footer hints and
	 * onItemClick decide from its size.
	 */
	private List<PostDto> replyList = new ArrayList<PostDto>(); // 贴子回复列表
	private String replyContent;
	private String topicType;
	private View headView;
	private MyForumTopicDeatilListAdapter adapter;
	private String imageUrl;
	
	private  DisplayImageOptions options;
	/**
	 * Snapshot of the last page taken before the reload after a reply, so the isReply merge can
	 * match rows by pid.
	 */
	private List<PostDto> replyListOld=new ArrayList<PostDto>(); // 贴子回复旧列表
	/**
	 * Backing list handed to the adapter; most paths change it in place and then call
	 * notifyDataSetChanged.
	 */
	private  List<PostDto> replyListData=new ArrayList<PostDto>();
	
		@Override
		protected int getLayoutId() {
			return R.layout.forum_activity_topic_details;
		}

		@Override
		protected void initWidget() {
			imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			mTitleBar = (TitleBar) findViewById(R.id.title_bar);
			mTitleBar.setmActivity(this);
			mTitleBar.setTitleName("帖子详情");
			mTitleBar.showBtnLeft(true);
			mTitleBar.showBtnRight(true);
			listView = (PullToRefreshListView) findViewById(R.id.myforum_topic_details_listview);
			// The load hint and spinner live inside the list view's own footer, so they are looked
			// up through getmFooterView.
			footerProgressBar = (ProgressBar) listView.getmFooterView()
					.findViewById(R.id.listview_footer_progressbar);
			footerHintText = (TextView) listView.getmFooterView().findViewById(
					R.id.listview_footer_hint_textview);
			// The topic body is a separate layout added as a list header at 132, so it scrolls
			// together with the replies.
			headView=View.inflate(this, R.layout.topic_detail_head, null);
			subject=(TextView)headView.findViewById(R.id.topic_detail_subject);
			date=(TextView)headView.findViewById(R.id.topic_detail_time);
			commentCount=(TextView)headView.findViewById(R.id.topic_detail_comment_count);
			topicNum=(TextView)headView.findViewById(R.id.forum_topic_number);
			headImage=(ImageView)headView.findViewById(R.id.topic_detail_user_head);
			topicName=(TextView)headView.findViewById(R.id.topic_detail_user_nickname);
			date2=(TextView)headView.findViewById(R.id.topic_detail_date);
			content=(TextView)headView.findViewById(R.id.topic_detail_content);
			delete=(TextView)headView.findViewById(R.id.topic_detail_delete);
			image=(ImageView)headView.findViewById(R.id.topic_detail_image);
			mFooter = (LinearLayout) findViewById(R.id.post_detail_foot_layout);
			mFootPublish = (Button) findViewById(R.id.post_detail_foot_publish);
			mFootEditer = (EditText) findViewById(R.id.post_detail_foot_editer);
			mAt = (ImageView) findViewById(R.id.post_detail_foot_at);
			mFace = (ImageView) findViewById(R.id.post_detail_foot_face);
			mGridView = (GridView) findViewById(R.id.post_detail_foot_faces_gridview);
			// 初始化GridView, 用于表情加载
			initGridView();
			
			listView.setPullToRefreshListViewListener(this);
			listView.addHeaderView(headView);
			mFace.setOnClickListener(facesClickListener);
			mFootPublish.setOnClickListener(publishClickListener);
			delete.setOnClickListener(delTopicClick);
			// Avatar options: corners rounded with radius 10, and one default background used
			// while loading, for an empty URI and on failure.
			options = new DisplayImageOptions.Builder()
			.displayer(new RoundedBitmapDisplayer(10))
			.showImageOnLoading(R.drawable.bg_image_default_background)
			.showImageForEmptyUri(R.drawable.bg_image_default_background)
			.showImageOnFail(R.drawable.bg_image_default_background)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true).build();
		}
		
                            
		@Override
		protected void initializedData() {
			// getData must run first because both loaders read dto.getTid(); when the extras carry
			// no topic an empty TopicDto takes its place, so the requests are still sent.
			getData();
			showProgress("正在加载...");
			doLoadTopicDetialsList();
			// All three flags are still false here, so this response takes the initial path in
			// updateListData, which creates the adapter.
			doLoadReplyList(0);
		}

		private void getData() {
			Intent intent = getIntent();
			Bundle bundle = intent.getExtras();
			dto = (TopicDto) bundle.getSerializable("key_forum_club_obj");
			topicType=bundle.getString("key_topic_type");
			// The delete link shows when the topic's author id or author name compares equal to
			// the current user's values from AppModel; otherwise it is hidden.
			if (dto != null) {
				mTitleBar.setTitleName(dto.getSubject());
				if(dto.getAuthorid()==AppModel.getUserId()||dto.getAuthor()==AppModel.getAccount()){
					delete.setVisibility(View.VISIBLE);
				}else{
					delete.setVisibility(View.GONE);
				}
			} else {
				dto = new TopicDto();
				showToast("改帖已被删除");
			}
			
		}
		/**
		 * mHandler is registered under 1067 before sending, so the response reaches
		 * onSuccessMessage or onErrorMessage with that what code.
		 */
		private void  doLoadTopicDetialsList(){
			HttpRequestParam param = new HttpRequestParam();
			TopicDto tdto=new TopicDto();
			tdto.setTid(dto.getTid());
			param.setUrl("http://192.168.1.13:6080/as-web-terminal//topic/detail");
			param.setWhat(1067);
			param.setParams(tdto);
			AppController.setUIHandler(1067, mHandler);
			AppController.sendRequest(param);
		}
		
		
		/**
		 * Only the first element of the response items is used; when nothing parses, the header
		 * views keep their current content.
		 */
		private void  doLoadTopicDetialsListDone(Message msg){
			HttpResponseEntity entity= (HttpResponseEntity) msg.obj;
			String items=entity.getItems();
			TopicDto topicDto=JsonUtil.<TopicDto>parseFirstFromJsonList(items,TopicDto.class);
			if(topicDto==null){
				topicDto=new TopicDto();
			}else{
				listView.setAdapter(adapter);
				subject.setText(topicDto.getSubject());
				Date createTime = topicDto.getCreateTime();
				// The same friendly time string fills both date views, and the reply count
				// likewise fills two views at 197 and 207.
				String createTimeContent=DateUtil.friendlyTime(createTime);
				date.setText(createTimeContent);
				commentCount.setText(topicDto.getReplies()+"");
				topicName.setText(topicDto.getAuthor());
				// The avatar URL is the server base with the topic's pic path appended.
				String url = "http://203.0.113.1:8080/newactiveschool"
				+ topicDto.getPic();
	ImageLoader.getInstance().displayImage(url,headImage,options);
				String topicContent=topicDto.getContent();
				if(topicContent!=null){
					// Content goes through UIHelper.parseFaceByText before display; when the
					// content is null the view is left untouched.
					content.setText(UIHelper.parseFaceByText(this, topicContent));
				}
				date2.setText(createTimeContent);
				topicNum.setText(topicDto.getReplies()+"");
				// Only the first attachment is shown: getAttachmentShort is loaded into the view,
				// and getAttachment is kept in imageUrl for the picture viewer.
				List<TopicAttachmentDto> dtoList=topicDto.getAttachmentDtos();
				if(dtoList!=null&&dtoList.size()>0){
					TopicAttachmentDto imageDto=dtoList.get(0);
					String imurl=imageDto.getAttachmentShort();
					imageUrl=imageDto.getAttachment();
					if(StringUtil.notEmpty(imurl)){
						// The image view is sized to 150 by 150 only when a short URL exists, so
						// topics without pictures keep the layout's own size.
						ViewGroup.LayoutParams para;
						para = image.getLayoutParams();
						para.height = 150;
						para.width = 150;
						image.setLayoutParams(para);
						DisplayImageOptions options2=new DisplayImageOptions.Builder()
						.displayer(new RoundedBitmapDisplayer(2))
						.showImageOnLoading(R.drawable.topic_url_image_loading)
						.showImageForEmptyUri(R.drawable.topic_url_image_loading)
						.showImageOnFail(R.drawable.topic_url_image_loading_failed)
						.cacheInMemory(true)
						.cacheOnDisk(true)
						.considerExifParams(true).build();
						ImageLoader.getInstance().displayImage(
								imurl,
								image,
								options2,
								new ImageLoadingListener(){

									@Override
									public void onLoadingStarted(
											String imageUri, View view) {
										
									}

									@Override
									public void onLoadingFailed(
											String imageUri, View view,
											FailReason failReason) {
									
									}

									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
										// The click listener is attached only after a successful
										// load, so a failed or cancelled image cannot open the
										// viewer.
										image.setOnClickListener(imageClick);
										
									}

									@Override
									public void onLoadingCancelled(
											String imageUri, View view) {
										
									}
									
								});
						}
				}
				
				
			}
		}
		
		private OnClickListener imageClick=new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the picture viewer with a marker extra, plus the full attachment URL when
				// one was recorded; CLEAR_TOP with SINGLE_TOP reuses an existing viewer instance.
				Intent pictureintet=new Intent(MyFourmTopicDetailsActivity.this,SinglePictureViewActivity.class);
				pictureintet.putExtra("key_forum_image","forumImage");
				if(imageUrl!=null){
					pictureintet.putExtra("picture_url",imageUrl);
				}
				pictureintet.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(pictureintet);
			}
		};
		/**
		 * index is a zero-based page number; the page size and topic id go in the same params
		 * object, and the response comes back as 1068.
		 */
		private void doLoadReplyList(int index) {
			HttpRequestParam param = new HttpRequestParam();
			TopicDto tdto=new TopicDto();
			tdto.setTid(dto.getTid());
			tdto.setPageIndex(index);
			tdto.setPageSize(pageSize);
			param.setUrl("http://192.168.1.13:6080/as-web-terminal//post/njmu/list");
			param.setWhat(1068);
			param.setParams(tdto);
			AppController.setUIHandler(1068, mHandler);
			AppController.sendRequest(param);
		}
		
		private void doLoadReplyListDone(Message msg) {
			// onLoad runs first so the pull-to-refresh header stops whatever the page holds.
			onLoad();
			HttpResponseEntity	entity =(HttpResponseEntity) msg.obj;
			String items=entity.getItems();
			replyList=JsonUtil.<PostDto>parseList(items,PostDto.class);
			// Footer hint by page size: 0 rows gives empty, exactly 15 gives load more, anything
			// else gives full (for example 7 rows). A failed parse becomes an empty list without
			// changing the hint, so updateListData never receives null.
			if (replyList != null) {
				if (replyList.size() == 0) {
					footerHintText.setText(R.string.load_empty);
				} else if (replyList.size() == pageSize) {
					footerHintText.setText(R.string.load_more);
				} else {
					footerHintText.setText(R.string.load_full);
				}

			} else {
				replyList = new ArrayList<PostDto>();
			}
			updateListData(replyList);
	}

	@Override
	protected void onSuccessMessage(Message msg) {
		// The progress dialog is hidden for every success code before dispatching.
		hideProgress();
		switch (msg.what) {
		case 1067:
			doLoadTopicDetialsListDone(msg);
			break;
		case 1068:
			doLoadReplyListDone(msg);
			break;
		case 1069:
			doReplyTopicDone();
			break;
		case 1070: {
			showToast("删除成功");
			// After the topic is deleted, the topic and its type go back to the caller with
			// RESULT_OK, and the screen closes.
			Intent intent = new Intent();
			Bundle bundle=new Bundle();
			bundle.putSerializable("key_forum_club_obj",dto);
			bundle.putString("key_topic_type",topicType);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
		case 1071: {
			showToast("删除成功");
			// The deleted reply comes from the request params echoed in the response entity and is
			// removed with List.remove(Object), which relies on PostDto's equals.
			HttpResponseEntity entity=(HttpResponseEntity) msg.obj; 
			HttpRequestParam param=entity.getRequestParam();
			PostDto dto=(PostDto)param.getParams();
			replyListData.remove(dto);
			adapter.notifyDataSetChanged();
			break;
		}
		default:
			break;
		}
	}
	@Override
	protected void onErrorMessage(Message msg) {
		switch (msg.what) {
		case 1067:
			showToast("加载失败");
			break;
		case 1068:
			// Besides the toast, a failed reply page stops both the refresh and load-more
			// indicators and clears isRefresh and isMore, so the next pull or load can start
			// fresh.
			showToast("加载失败");
			onLoad();
			listView.stopLoadMore();
			footerProgressBar.setVisibility(View.INVISIBLE);
			isRefresh=false;
			isMore=false;
			break;
		case 1069:
			showToast("发送失败");
			break;
		case 1070:
			showToast("删除失败");
			break;
		case 1071:
			showToast("删除失败");
			break;
			default:
			break;
		}
		hideProgress();
	}

		
		/**
		 * Handles the result of ForumReplyTopicActivity, started with request code 115 from
		 * replyOnclick; the extras carry the post and its list position.
		 */
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			if (resultCode==RESULT_OK) {
				switch (requestCode) {
				case 115:
					Bundle bundle=data.getExtras();
					PostDto dto=(PostDto)bundle.getSerializable("key_forum_club_obj");
					Integer postion=bundle.getInt("key_postion");
					replyListData.remove(postion);
					replyListData.set(postion, dto);
					// The adapter shares replyListData, so notifying it is enough to redraw the
					// changed row.
					adapter.notifyDataSetChanged();  
					break;

				default:
					break;
				}
			}
		}
		
		/**
		 * Exactly one path runs, chosen in the order refresh, load more, reply, initial; every
		 * path except the initial one changes replyListData in place for the existing adapter.
		 */
		private  void updateListData(List<PostDto> rList) {
			if (isRefresh) {
				if (rList != null) {
					// Refresh replaces every row with page 0.
					replyListData.clear();
					replyListData.addAll(rList);
					adapter.notifyDataSetChanged();  //通知listView刷新数据
					isRefresh=false;
				} 

			} else if (isMore) {
				if (rList != null) {
					// Drops everything from the start of the requested page and then appends it,
					// so a partly filled last page is replaced rather than duplicated. Example: 20
					// rows gives pageIndex 1, rows 15 to 19 are cleared, and the new page 1 is
					// appended.
					replyListData.subList(pageIndex * pageSize, replyListData.size()).clear();
					replyListData.addAll(rList);
					if (replyList.size() == pageSize) {
						footerHintText.setText(R.string.load_more);
					} else {
						footerHintText.setText(R.string.load_full);
					}
				} 
				adapter.notifyDataSetChanged(); // 通知listView刷新数据
				listView.stopLoadMore();
				footerProgressBar.setVisibility(View.INVISIBLE);
				isMore=false;
			}else if(isReply){
				if(rList!=null){
					// offset is where the old last page begins at the end of the list. Example: 22
					// rows with a 7-row old page gives offset 15, so a post matching old index 3
					// replaces row 18. Posts with no matching pid are appended.
					int offset=replyListData.size()-replyListOld.size();
					for (PostDto post1 : rList) {
						boolean b=false;
						for( int i=0;i<replyListOld.size();i++){
							PostDto dto=replyListOld.get(i);
							if(post1.getPid()==dto.getPid()){
								replyListData.set(offset+i, post1);
								b=true;
								break;
							}
						}
						//如果没有相同的，则添加
						if(!b){
							replyListData.add(post1);
						}
					}
					
					if(replyList.size()==pageSize){
						footerHintText.setText(R.string.load_more);
					}else{
						footerHintText.setText(R.string.load_full);
					}
				}
				adapter.notifyDataSetChanged(); // 通知listView刷新数据
				footerProgressBar.setVisibility(View.INVISIBLE);
				isReply=false;
			}else {
				// Initial load: the list is filled from the first page, and a new adapter is
				// created with the emoji image getter and the reply and delete listeners.
				hideProgress();
				if (rList != null && rList.size() == 0) {
					footerHintText.setText(R.string.load_empty);
					replyListData = new ArrayList<>();
				} else {
					List<PostDto> tempList = new ArrayList<PostDto>();
					tempList.addAll(rList);
					replyListData.clear();
					replyListData.addAll(tempList);
				}
				adapter = new MyForumTopicDeatilListAdapter(this,replyListData,imageGetter,replyOnclick,deleteOnClick);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(this);
			}
	}
		
		/**
		 * source must be a decimal drawable resource id; Integer.parseInt throws
		 * NumberFormatException for anything else. The drawable is drawn at its intrinsic size.
		 */
		Html.ImageGetter imageGetter = new Html.ImageGetter(){
			  
		    @Override  
		    public Drawable getDrawable(String source) {  
		        Drawable drawable = null;  
		        int id = Integer.parseInt(source);  
		        drawable = getResources().getDrawable(id);  
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight()); 
		        return drawable;  
		    }  
	};
		
		@Override
		public void onRefresh() {
			isRefresh=true;
			replyList.clear();
			doLoadTopicDetialsList();
			doLoadReplyList(0);
		}

		@Override
		public void onLoadMore() {
			footerProgressBar.setVisibility(View.VISIBLE);
			footerHintText.setText(R.string.load_ing);
			isMore=true;
			// Page number derived from the rows held. Example: 30 rows gives page 2, while 20 rows
			// gives page 1, which fetches the partial page again; the isMore path then trims it.
			pageIndex=replyListData.size() / pageSize;// 计算当前的页数,从0开始
			// 下载更多的数据
			  doLoadReplyList(pageIndex);
		}

		private void onLoad() {
			listView.stopRefresh();
			listView.setRefreshTime(DateUtil.getDetailDate());
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Only taps on the footer are handled; a full last page triggers load more, and
			// otherwise the hint is refreshed.
			if (view == listView.getmFooterView()) {
				if (replyList.size() == pageSize) {
					onLoadMore();
				} else if (replyList.size() == 0) {
					footerHintText.setText(R.string.load_empty);
				} else {
					footerHintText.setText(R.string.load_full);
				}
			}	
		}
		
		private void initGridView() {
			mGVFaceAdapter = new GridViewFaceAdapter(this);
			mGridView = (GridView) findViewById(R.id.post_detail_foot_faces_gridview);
			mGridView.setAdapter(mGVFaceAdapter);
			mGridView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// The emoji's tag text is inserted at the cursor, with an ImageSpan covering
					// the whole tag, so the editor text keeps the tag while showing a 35 by 35
					// image. The adapter's item id is used as the drawable resource id.
					SpannableString ss = new SpannableString(view.getTag().toString());
					Drawable d = getResources().getDrawable((int) mGVFaceAdapter.getItemId(position));
					d.setBounds(0, 0, 35, 35);// 设置表情图片的显示大小
					ImageSpan span = new ImageSpan(d,ImageSpan.ALIGN_BOTTOM);
					ss.setSpan(span, 0, view.getTag().toString().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// 在相应位置插入表情
					mFootEditer.getText().insert(mFootEditer.getSelectionStart(),ss); // insert的第一个参数表示插入的位置
				}
			});
		}
		
		private  OnClickListener replyOnclick=new  OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView tv=(TextView)v.findViewById(R.id.my_forum_detalis_reply);
				// The row's reply TextView carries a map tag holding the post and its position;
				// the position key is the constant turned into a string.
				Map<String,Object> map=(Map<String,Object>)tv.getTag();
				PostDto dto=(PostDto)map.get("key_myforum_obj");
				Integer postion=(Integer)map.get(BoundKeyConstants.KEY_MYFORUM_POSTION+"");
				Intent intent=new Intent(MyFourmTopicDetailsActivity.this,ForumReplyTopicActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("key_forum_club_obj", dto);
				bundle.putInt("key_postion", postion);
				intent.putExtras(bundle);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// Request code 115 brings the edited post back through onActivityResult.
				startActivityForResult(intent, 115);
		
			}
		};
		private  OnClickListener delTopicClick=new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Asks for confirmation first; on confirm a removal request with the topic's fid
				// and tid is sent as 1070, whose success handler returns to the caller.
				AlertDialog.Builder builder = new AlertDialog.Builder(MyFourmTopicDetailsActivity.this);
				builder.setMessage("确定删除此帖吗？");
				builder.setPositiveButton("确定",new  DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						TopicDto tDto=new TopicDto();
						tDto.setFid(dto.getFid());
						tDto.setTid(dto.getTid());
						HttpRequestParam param=new HttpRequestParam();
						param.setUrl("http://192.168.1.13:6080/as-web-terminal//topic/remove");
						param.setWhat(1070);
						param.setParams(tDto);
						AppController.setUIHandler(1070, mHandler);
						AppController.sendRequest(param);
						dialog.dismiss();
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.show();
			}
		};
		private OnClickListener deleteOnClick=new OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(MyFourmTopicDetailsActivity.this);
				builder.setMessage("确定删除此评论吗？");
				builder.setPositiveButton("确定",new  DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteTopic(v);
						dialog.dismiss();
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.show();
				
			}
		};
		
		private  void  deleteTopic(View v){
			// The clicked view's tag must be the PostDto; without one nothing is sent. The whole
			// PostDto is sent as params so the 1071 success handler can read it back and remove
			// that row.
			PostDto dto=(PostDto)v.getTag();
			if(dto!=null){
				HttpRequestParam param=new HttpRequestParam();
				param.setUrl("http://192.168.1.13:6080/as-web-terminal//post/remove");
				param.setWhat(1071);
				param.setParams(dto);
				AppController.setUIHandler(1071, mHandler);
				AppController.sendRequest(param);
			}
		}
		
		private OnClickListener publishClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				replyContent=mFootEditer.getText().toString();
				// Replies that StringUtil.isEmpty rejects are not sent; a toast asks for content
				// instead.
				if(StringUtil.isEmpty(replyContent)){
					showToast("请回复内容");
				}else{
					doReplyTopic();
				}
			}
		};
		private void doReplyTopicDone(){
			// Hides the keyboard and emoji grid and clears the editor. isReply is set even when
			// the last page is full and no reload is sent, so it then stays set until the next
			// reply page response takes the reply merge path.
			imm.hideSoftInputFromWindow(mFootEditer.getWindowToken(), 0);
			hideFace();
			mFootEditer.setText("");
			isReply=true;
			if(replyList.size()==pageSize){
				footerHintText.setText(R.string.load_more);
			}else{
				// The current last page is kept as replyListOld before reloading page pageIndex,
				// so updateListData can swap matching rows and append new ones.
				replyListOld=replyList;
				doLoadReplyList(pageIndex);
			}
		}
		
		private void doReplyTopic(){
			HttpRequestParam param=new HttpRequestParam();
			PostDto pdto=new PostDto();
			pdto.setFid(dto.getFid());
			pdto.setTid(dto.getTid());
			// Author id and account come from AppModel; mobile and address are sent empty, and
			// havePic is "NO".
			pdto.setAuthorid(AppModel.getUserId());
			pdto.setAuthor(AppModel.getAccount());
			pdto.setAuthormobile("");
			pdto.setAuthoraddress("");
			pdto.setHavePic("NO");
			pdto.setMessage(replyContent);
			param.setUrl("http://192.168.1.13:6080/as-web-terminal//post/njmu/add");
			param.setWhat(1069);
			param.setParams(pdto);
			param.setSendAttachment(true);
			AppController.setUIHandler(1069, mHandler);
			// Sent as an attachment request with an empty attachment list.
			AppController.sendRequest(param, new ArrayList());
		}

		private OnClickListener facesClickListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showOrHideIMM();
			}
		};
		
		private void showOrHideIMM() {
			// 若隐藏状态改成可见状态
			if (mFace.getTag() == null) {
				imm.hideSoftInputFromWindow(mFootEditer.getWindowToken(), 0);
				showFace();
			} else {
				imm.showSoftInput(mFootEditer, 0);
				hideFace();
			}
		}

		private void showFace() {
			mFace.setImageResource(R.drawable.widget_bar_keyboard);
			mFace.setTag(1);
			mGridView.setVisibility(View.VISIBLE);
		}

		/**
		 * 隐藏表情区域
		 */
		private void hideFace() {
			mFace.setImageResource(R.drawable.widget_bar_face);
			mFace.setTag(null);
			mGridView.setVisibility(View.GONE);
		}
}
