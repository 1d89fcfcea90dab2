/*
 * Shows one forum post with its child replies and lets the user add or delete replies. The post
 * arrives as a serialized PostDto in the launching intent, and its replies are fetched through
 * AppController under request code 1072. Each reply row is inflated into a vertical layout.
 * Replies (1073) and deletions (1071) are also routed back to onSuccessMessage or onErrorMessage
 * by code, and either success sets flag. When flag is set, closing the screen returns the updated
 * post and its list position as RESULT_OK.
 */
package com.beltanex.ccit.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltanex.android.framework.dto.HttpRequestParam;
import com.beltanex.android.framework.dto.HttpResponseEntity;
import com.beltanex.android.framework.util.DateUtil;
import com.beltanex.android.framework.util.JsonUtil;
import com.beltanex.android.framework.util.StringUtil;
import com.beltanex.ccit.adapter.GridViewFaceAdapter;
import com.beltanex.ccit.controller.AppController;
import com.beltanex.ccit.domain.PostDto;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ccit.widget.waterfall.util.UIHelper;
import com.beltanex.ischool.ccit.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 贴子的回复列表
 */
public class ForumReplyTopicActivity extends BaseActivity {

	private ImageView mAt;
	private ImageView mFace;
	private GridView mGridView;
	private LinearLayout mFooter;
	private EditText mFootEditer;
	private Button mFootPublish;
	/**
	 * Shared keyboard handle, used by the reply click, the face toggle and the post-send cleanup
	 * to show or hide the soft input for mFootEditer.
	 */
	private InputMethodManager imm;
	private GridViewFaceAdapter mGVFaceAdapter;
	private PostDto dto;
	private ImageView headImage;
	private TextView name;
	private TextView date;
	private TextView floor;
	private TextView content;
	private LayoutInflater inflater;
	/**
	 * Overwritten on each pass of the row-building loop, so listeners must read their reply from
	 * the view tag rather than from this field.
	 */
	private PostDto reply;
	private LinearLayout layout;
	private String replyContent;
	/**
	 * Every reply loaded so far, across pages; this is the list sent back to the caller and the
	 * basis for the next page index.
	 */
	private List<PostDto> childreplyList = new ArrayList<PostDto>();
	private Integer pageIndex = 0;
	private Integer pageSize = 15;
	/**
	 * Only the replies from the latest response that still need rows, so earlier rows are not
	 * inflated twice.
	 */
	private List<PostDto> childReplyListNew = new ArrayList<PostDto>();
	/**
	 * Set after a successful send so the next page load is de-duplicated against replies already
	 * shown.
	 */
	private boolean record = false;
	private PostDto delDto;
	private View delView;
	/**
	 * Becomes true after a successful delete or reply; only then does closing the screen return a
	 * result.
	 */
	private boolean flag = false;
	/**
	 * Position read from the launching intent and handed back unchanged, so the caller can find
	 * which list item to update.
	 */
	private Integer postion;
	private ImageView floorhost;
	private DisplayImageOptions options;
	private ImageView line;
	private TextView tvReply;
	private TitleBar mTitleBar;

	@Override
	protected int getLayoutId() {
		return R.layout.forum_activity_reply_topic;
	}

	@Override
	protected void initWidget() {
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setmActivity(this);
		mTitleBar.setTitleName("发表回复");
		mTitleBar.showBtnLeft(true);
		mTitleBar.getBtnLeft().setOnClickListener(leftClick);
		
		headImage = (ImageView) findViewById(R.id.reply_forum_icon_head);
		name = (TextView) findViewById(R.id.post_pub_user_nickname);
		floorhost = (ImageView) findViewById(R.id.post_pub_floorhost);
		date = (TextView) findViewById(R.id.post_pub_date);
		floor = (TextView) findViewById(R.id.post_pub_floor);
		content = (TextView) findViewById(R.id.post_pub_content);
		tvReply = (TextView) findViewById(R.id.post_pub_reply);
		layout = (LinearLayout) findViewById(R.id.post_pub_layout);
		line = (ImageView) findViewById(R.id.item_forum_reply_line);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mFooter = (LinearLayout) findViewById(R.id.post_detail_foot_layout);
		mFootPublish = (Button) findViewById(R.id.post_detail_foot_publish);
		mFootEditer = (EditText) findViewById(R.id.post_detail_foot_editer);
		mAt = (ImageView) findViewById(R.id.post_detail_foot_at);
		mFace = (ImageView) findViewById(R.id.post_detail_foot_face);
		mGridView = (GridView) findViewById(R.id.post_detail_foot_faces_gridview);
		// Wires the face grid before the face button listener, which toggles that grid's
		// visibility.
		initGridView();
		mFace.setOnClickListener(facesClickListener);
		mFootPublish.setOnClickListener(mfootClickListener);
		tvReply.setOnClickListener(replyclick);
		
		// Avatar display settings; one placeholder image covers loading, empty URI and failure,
		// and results are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(10))
				.showImageOnLoading(R.drawable.bg_image_default_background)
				.showImageForEmptyUri(R.drawable.bg_image_default_background)
				.showImageOnFail(R.drawable.bg_image_default_background)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();
	}

	private OnClickListener replyclick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			showIMM();
		}
	};
	
	private OnClickListener leftClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Without a change, the screen just finishes and the caller receives no result data.
			if (flag) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				dto.setChildren(childreplyList);
				bundle.putSerializable("key_forum_club_obj", dto);
				bundle.putInt("key_postion", postion);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
			}
			finish();
		}
	};
	
	OnClickListener facesClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			showOrHideIMM();
		}
	};

	/**
	 * Stores the editor text in replyContent, which doReplyMessage later reads as the message
	 * body.
	 */
	private OnClickListener mfootClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			replyContent = mFootEditer.getText().toString();
			if (StringUtil.isEmpty(replyContent)) {
				showToast("请回复内容");
			} else {
				doReplyMessage();
			}
		}
	};

	@Override
	protected void initializedData() {
		// getData must run first, because it fills dto, whose pid selects the replies to load.
		getData();
		if (dto != null) {
			doloadPostChildrenlist(dto.getPid(), pageIndex);
		}
	}

	private void getData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		dto = (PostDto) bundle.getSerializable("key_forum_club_obj");
		// getInt yields 0 when the key is absent.
		postion = bundle.getInt("key_postion");
		if (dto != null) {
			name.setText(dto.getAuthor());
			Date datecontent = dto.getDateline();
			String time = DateUtil.friendlyTime(datecontent);
			date.setText(time);
			int floornum = dto.getFloor();
			String fnum = new StringBuilder(String.valueOf(floornum)).toString();
			// Floor 1 is the original post, so only then is the floor-host badge shown.
			if (floornum==1) {
				floorhost.setVisibility(View.VISIBLE);
			}else{
				floorhost.setVisibility(View.GONE);
			}
			floor.setText(new StringBuilder(String.valueOf(fnum)).append("楼").toString());
			// Passes the message through UIHelper.parseFaceByText so face codes in the text are
			// rendered.
			content.append(UIHelper.parseFaceByText(this, dto.getMessage().substring(0)));
			// The avatar URL is the server base path with the post's pic path appended.
			String url = "http://203.0.113.58:8080/newactiveschool" + dto.getPic();
			ImageLoader.getInstance().displayImage(url, headImage, options);
		}
	}

	/**
	 * ppid is the parent post id; the same request serves the first load and the reload after a
	 * send, which differ only in page index.
	 */
	private void doloadPostChildrenlist(int ppid, int pageIndex) {
		showProgress("加载中...");
		HttpRequestParam param = new HttpRequestParam();
		PostDto pdto = new PostDto();
		pdto.setPpid(ppid);
		pdto.setPageIndex(pageIndex);
		param.setUrl("http://192.168.1.13:6080/as-web-terminal//post/njmu/listPostChildren");
		param.setWhat(1072);
		param.setParams(pdto);
		// Registers mHandler for code 1072 so the response reaches onSuccessMessage or
		// onErrorMessage.
		AppController.setUIHandler(1072, mHandler);
		AppController.sendRequest(param);
	}

	private void doloadPostChildrenlistDone(Message msg) {
		HttpResponseEntity entity = (HttpResponseEntity) msg.obj;
		String items = entity.getItems();
		List<PostDto> list = JsonUtil.parseList(items, PostDto.class);
		// A null or empty page leaves the layout and both lists unchanged.
		if (list != null && list.size() != 0) {
			childReplyListNew.clear();
			boolean b;
			if (record) {
				for (PostDto post1 : list) {
					b = false;
					for (PostDto post2 : childreplyList) {
						// A reply counts as already shown only when both pid and author id match
						// an existing entry.
						if (post1.getPid() == post2.getPid()
								&& post1.getAuthorid() == post2.getAuthorid()) {
							b = true;
							break;
						}
					}
					if (!b) {
						childreplyList.add(post1);
						childReplyListNew.add(post1);
					}
				}
				record = false;
			} else {
				// On a normal page load no check is made, so each returned reply gets a row.
				childreplyList.addAll(list);
				childReplyListNew.addAll(list);
			}
			// The divider appears only when this response added rows.
			if (childReplyListNew.size() > 0) {
				line.setVisibility(View.VISIBLE);
			}else{
				line.setVisibility(View.GONE);
			}
			for (int i = 0; i < childReplyListNew.size(); i++) {
				reply = childReplyListNew.get(i);

				View view = inflater.inflate(R.layout.reply_listitem, null);
				view.setBackgroundColor(getResources().getColor(R.color.white));
				TextView content = (TextView) view
						.findViewById(R.id.reply_content);
				TextView replydate = (TextView) view
						.findViewById(R.id.reply_date);
				ImageView delete = (ImageView) view
						.findViewById(R.id.reply_delete);
				// The delete icon shows when the reply's author matches the current account or its
				// author id matches the current user id.
				if (reply.getAuthor() == AppModel.getAccount()
						|| reply.getAuthorid() == AppModel.getUserId()) {
					delete.setVisibility(View.VISIBLE);
				} else {
					delete.setVisibility(View.GONE);
				}
				// The row carries its reply and the delete icon carries the row, so the delete
				// handler can reach both the view to remove and the PostDto to send.
				view.setTag(reply);
				delete.setTag(view);
				Date childDate = reply.getDateline();
				String childtime = DateUtil.friendlyTime(childDate);
				replydate.setText(childtime);
				content.setMovementMethod(LinkMovementMethod.getInstance());
				// The author name is coloured by Clickable but its click listener is empty.
				content.append(getClickableSpan(reply.getAuthor(), 0, reply.getAuthor().length()));
				// Replies from the topic author get the floor-host icon; the img src is a drawable
				// resource id as text, which imageGetter parses back into a Drawable.
				if (reply.getAuthorid()==dto.getTopicAuthorid()) {
					content.append(Html.fromHtml(" <img src=\""+ R.drawable.icon_floorhost +"\">", imageGetter, null));
				}
				content.append(Html.fromHtml("<font color='#1F79C6'>："+"</font>"));
				// Each <at>name</at> tag becomes a coloured name span. For "hi <at>bob</at>!" the
				// text "hi " is appended, then "bob" as a span, then the trailing "!" after the
				// loop.
				String regex = "<at>(.*?)</at>";
				Pattern p = Pattern.compile(regex);  
				Matcher m = p.matcher(reply.getMessage());  
				int lastIdx = 0;
				while(m.find()) {  
					String atName = m.group(1);
			        content.append(UIHelper.parseFaceByText(this, reply.getMessage().substring(lastIdx, m.start())));
			        content.append(getClickableSpan(atName, 0, atName.length()));
			        lastIdx = m.end();
			    } 
				content.append(UIHelper.parseFaceByText(this, reply.getMessage().substring(lastIdx)));
				
				// Tapping a row opens the footer editor, shows the keyboard and prefills a reply
				// prefix naming that row's author, with the cursor at the end.
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mFooter.setVisibility(View.VISIBLE);
						mFootEditer.setFocusable(true);
						mFootEditer.setFocusableInTouchMode(true);
						mFootEditer.requestFocus();
						showIMM();
						// the clicked item's tag holds its own reply
						mFootEditer.setText("回复 " + ((PostDto) v.getTag()).getAuthor() + ": ");
						mFootEditer.setSelection(mFootEditer.getText().length());
					}
				});
				delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Saved in fields so doDelChildReplyDone can remove the same row and entry
						// once the server confirms.
						delView = (View) v.getTag();
						if (delView != null) {
							delDto = (PostDto) delView.getTag();
							if (delDto != null) {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										ForumReplyTopicActivity.this);
								builder.setMessage("确定删除此回复吗？");
								builder.setPositiveButton(
										"确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												HttpRequestParam param = new HttpRequestParam();
												param.setUrl("http://192.168.1.13:6080/as-web-terminal//post/remove");
												param.setWhat(1071);
												param.setParams(delDto);
												AppController.setUIHandler(1071,mHandler);													AppController.sendRequest(param);
												dialog.dismiss();
											}
										});
								builder.setNegativeButton(
										"取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										});
								builder.show();
							}
						}
					}
				});
				// New rows are appended below existing ones, so later pages extend the list in
				// order.
				layout.addView(view);
			}
		} else {
			List<PostDto> listfinal = new ArrayList<PostDto>();
		}
	}
	
	@Override
	protected void onSuccessMessage(Message msg) {
		// Progress is hidden before dispatch because a reply success immediately starts a new load
		// with its own progress.
		hideProgress();
		switch (msg.what) {
		case 1071:
			showToast("删除成功");
			doDelChildReplyDone();
			flag = true;
			break;
		case 1072:
			doloadPostChildrenlistDone(msg);
			break;
		case 1073:
			doReplyMessageDone();
			flag = true;
			break;
		default:
			break;
		}
	}

	/**
	 * delDto is the same object held in childreplyList, so remove finds it. The child count is
	 * decremented locally, and the divider is hidden when it reaches zero.
	 */
	private void doDelChildReplyDone() {
		childreplyList.remove(delDto);
		dto.setChildrenNum(dto.getChildrenNum()-1);
		if (dto.getChildrenNum()<=0) {
			line.setVisibility(View.GONE);
		}
		layout.removeView(delView);
	}

	@Override
	protected void onErrorMessage(Message msg) {
		switch (msg.what) {
		case 1071:
			showToast("删除失败");
			break;
		case 1072:
			showToast("加载失败");
			break;
		case 1073:
			showToast("发送失败");
			break;
		default:
			break;
		}
		// Every request code, known or not, clears the progress indicator.
		hideProgress();
	}
	
	/**
	 * Wraps text in a Clickable span across start..end; both callers pass the full text length.
	 */
	private SpannableStringBuilder getClickableSpan(String text, final int start, final int end) {
		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		};
		SpannableStringBuilder spannable = new SpannableStringBuilder(text);
		spannable.setSpan(new Clickable(listener), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}
	
	// 设置用户超链接
	class Clickable extends ClickableSpan implements View.OnClickListener {
		/**
		 * Delegate invoked when the span is tapped; LinkMovementMethod on the TextView is what
		 * delivers those taps.
		 */
		private final View.OnClickListener mListener;

		public Clickable(View.OnClickListener listener) {
			mListener = listener;
		}

		@Override
		public void onClick(View view) {
			mListener.onClick(view);
		}

		/**
		 * Draws linked names in the comment blue without an underline.
		 */
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(getResources().getColor(R.color.listitem_comment_blue));
			ds.setUnderlineText(false);
		}

	}

	private void initGridView() {
		mGVFaceAdapter = new GridViewFaceAdapter(this);
		mGridView = (GridView) findViewById(R.id.post_detail_foot_faces_gridview);
		mGridView.setAdapter(mGVFaceAdapter);
		mGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped grid cell's tag is the face code inserted into the text; an ImageSpan
				// over the whole code shows the face drawable instead.
				SpannableString ss = new SpannableString(view.getTag().toString());
				// The adapter's item id is used directly as the drawable resource id.
				Drawable d = getResources().getDrawable((int) mGVFaceAdapter.getItemId(position));
				d.setBounds(0, 0, 35, 35);// 设置表情图片的显示大小
				ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
				ss.setSpan(span, 0, view.getTag().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Inserts at the cursor rather than appending, so faces can go mid-sentence.
				mFootEditer.getText().insert(mFootEditer.getSelectionStart(), ss);
			}
		});
	}

	/**
	 * Setting the tag to non-null first makes showOrHideIMM take its show-keyboard, hide-faces
	 * branch.
	 */
	private void showIMM() {
		mFace.setTag((Integer) 1);
		showOrHideIMM();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag1;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back behaves like the title bar's left button, returning the updated post only after
			// a change.
			if (flag) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				dto.setChildren(childreplyList);
				bundle.putSerializable("key_forum_club_obj", dto);
				bundle.putInt("key_postion", postion);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
			}
			finish();
			flag1=true;
		}else{
			flag1 =  super.onKeyDown(keyCode, event);
		} 
		return flag1;
	}
	
	/**
	 * After a successful send, clears the editor, hides the keyboard and faces, and reloads the
	 * page that holds the newest replies.
	 */
	private void doReplyMessageDone() {
		imm.hideSoftInputFromWindow(mFootEditer.getWindowToken(), 0); // 隐藏键盘
		hideFace();
		mFootEditer.setText("");
		record=true;
		// Page index is the loaded count divided by pageSize. With 31 replies and size 15 this
		// asks for page 2, and record makes the response add only the unseen reply.
		doloadPostChildrenlist(dto.getPid(), childreplyList.size() / pageSize);
		//更新成功添加回复数
		dto.setChildrenNum(dto.getChildrenNum()+1);
	}

	/**
	 * Builds the new child reply under the current post, setting ppid to its pid and using the
	 * signed-in account as author. Contact fields are empty and havePic is NO.
	 */
	private void doReplyMessage() {
		HttpRequestParam param = new HttpRequestParam();
		PostDto pdto = new PostDto();
		pdto.setFid(dto.getFid());
		pdto.setTid(dto.getTid());
		pdto.setPpid(dto.getPid());
		pdto.setAuthor(AppModel.getAccount());
		pdto.setAuthorid(AppModel.getUserId());
		pdto.setAuthormobile("");
		pdto.setAuthoraddress("");
		pdto.setHavePic("NO");
		pdto.setMessage(replyContent);
		param.setUrl("http://192.168.1.13:6080/as-web-terminal//post/njmu/add");
		param.setWhat(1073);
		param.setParams(pdto);
		param.setSendAttachment(true);
		AppController.setUIHandler(1073, mHandler);
		// Sent as an attachment request with an empty attachment list.
		AppController.sendRequest(param, new ArrayList());
	}

	/**
	 * mFace's tag holds the toggle state. Null means the keyboard is in use, so tapping switches
	 * to the face grid; non-null switches back to the keyboard.
	 */
	private void showOrHideIMM() {
		if (mFace.getTag() == null) {
			imm.hideSoftInputFromWindow(mFootEditer.getWindowToken(), 0); // 隐藏键盘
			showFace();
		} else {
			imm.showSoftInput(mFootEditer, 0);
			hideFace();
		}
	}

	private void showFace() {
		mFace.setImageResource(R.drawable.widget_bar_keyboard);
		mFace.setTag((Integer) 1);
		mGridView.setVisibility(View.VISIBLE);
	}

	private void hideFace() {
		mFace.setImageResource(R.drawable.widget_bar_face);
		mFace.setTag(null);
		mGridView.setVisibility(View.GONE);
	}
	
	/**
	 * Resolves img sources written as numeric resource ids, drawn at their intrinsic size; a
	 * non-numeric source throws NumberFormatException.
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			int id = Integer.parseInt(source);
			Drawable drawable = getResources().getDrawable(id);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			return drawable;
		}
	};

}
