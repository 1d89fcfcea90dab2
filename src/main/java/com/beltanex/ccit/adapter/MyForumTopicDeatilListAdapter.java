/*
 * Renders the posts of a forum topic as list rows, each with the author, a relative time, the
 * floor number, the message with faces parsed by UIHelper, and a head image. Under each post up to
 * two of its child replies are built from a fresh reply layout, with the author name and any
 * <at>…</at> mentions turned into styled clickable spans, plus a check-more row when more replies
 * exist. The reply and delete listeners come from the caller and find their post through view
 * tags, while the check-more row starts the reply activity itself through doReplychildTopic.
 */
package com.beltanex.ccit.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltanex.android.framework.util.DateUtil;
import com.beltanex.ccit.activity.ForumReplyTopicActivity;
import com.beltanex.ccit.constants.BoundKeyConstants;
import com.beltanex.ccit.domain.PostDto;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ccit.widget.waterfall.util.UIHelper;
import com.beltanex.ischool.ccit.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyForumTopicDeatilListAdapter extends BaseAdapter {
	private Activity mActivity;
	private List<PostDto> list;
	/**
	 * Holds the children of whichever post was bound last; it is only read in the same loop pass
	 * that sets it.
	 */
	private List<PostDto> childList;
	private LayoutInflater inflater;
	private View.OnClickListener replyOnclick;
	private DisplayImageOptions options;
	private View.OnClickListener deleteOnClick;
	/**
	 * Resolves the floor-host badge in reply text; it receives the drawable resource id as the img
	 * source string.
	 */
	private Html.ImageGetter imageGetter;

	public MyForumTopicDeatilListAdapter(Activity activity,
			List<PostDto> topicList, Html.ImageGetter imageGetter,
			View.OnClickListener replyOnclick, View.OnClickListener deleteOnClick) {
		this.mActivity = activity;
		this.list = topicList;
		this.imageGetter = imageGetter;
		this.replyOnclick = replyOnclick;
		this.deleteOnClick = deleteOnClick;

		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(10))
				.showImageOnLoading(R.drawable.bg_image_default_background)
				.showImageForEmptyUri(R.drawable.bg_image_default_background)
				.showImageOnFail(R.drawable.bg_image_default_background) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.build();// 创建配置过的DisplayImageOption对象
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			inflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.items_topic_details_list,
					null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView
					.findViewById(R.id.my_forum_icon_head);
			holder.subject = (TextView) convertView
					.findViewById(R.id.my_forum_details_subject);
			holder.time = (TextView) convertView
					.findViewById(R.id.my_forum_details_time);
			holder.floorNum = (TextView) convertView
					.findViewById(R.id.my_forum_floor_num);
			holder.content = (TextView) convertView
					.findViewById(R.id.my_forum_detalis_content);
			holder.delete = (TextView) convertView
					.findViewById(R.id.my_forum_detalis_delete);
			holder.reply = (TextView) convertView
					.findViewById(R.id.my_forum_detalis_reply);
			holder.line = (ImageView) convertView
					.findViewById(R.id.item_topic_forum_line);
			holder.relLayout = (LinearLayout) convertView
					.findViewById(R.id.rel_forum_post_reply);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reassigned on every bind, so freshly inflated and recycled rows alike carry the caller's
		// handlers.
		holder.reply.setOnClickListener(this.replyOnclick);
		holder.delete.setOnClickListener(this.deleteOnClick);
		PostDto dto = list.get(position);
		if (dto != null) {
			// The reply handler gets both the post and its list position, under the same keys that
			// doReplychildTopic reads.
			Map<String, Object> replyMap = new HashMap<String, Object>();
			replyMap.put("key_myforum_obj", dto);
			replyMap.put(BoundKeyConstants.KEY_MYFORUM_POSTION+"", position);
			holder.reply.setTag(replyMap);
			holder.subject.setText(dto.getAuthor());
			Date date = dto.getDateline();
			String time = DateUtil.friendlyTime(date);
			holder.time.setText(time);
			holder.content.setText(UIHelper.parseFaceByText(mActivity, dto
					.getMessage().substring(0)));

			String floorNum = dto.getFloor() + "";
			holder.floorNum.setText(floorNum + "楼");
			// The post's pic path is appended to a fixed server base to form the head image URL.
			String url = "http://203.0.113.58:8080/newactiveschool" + dto.getPic();
			ImageLoader.getInstance().displayImage(url, holder.image, options);

			// Delete is shown when the signed-in user started the topic, wrote the post, or has an
			// account name equal to the post's author; otherwise it is hidden so a recycled row
			// cannot keep a visible delete.
			if (dto.getTopicAuthorid() == AppModel.getUserId()
					|| dto.getAuthorid() == AppModel.getUserId()
					|| (AppModel.getAccount() != null && AppModel.getAccount().equals(dto.getAuthor()))) {
				holder.delete.setVisibility(View.VISIBLE);
			} else {
				holder.delete.setVisibility(View.GONE);
			}
			// Recycled rows still hold the previous post's reply views, so they are cleared before
			// new ones are added.
			holder.relLayout.removeAllViews();
			if (dto.getChildrenNum() >0) {
				// At most two replies are shown, and fewer when the children list is shorter than
				// getChildrenNum.
				for (int i = 0; i < dto.getChildren().size() && i < 2; i++) {
					// Each reply gets its own freshly inflated view, so the appends below start
					// from the layout's initial text and not from a previous reply.
					View view = inflater.inflate(R.layout.reply_listitem, null);
					holder.line.setVisibility(View.VISIBLE);
					TextView content = (TextView) view.findViewById(R.id.reply_content);
					TextView replydate =(TextView) view.findViewById(R.id.reply_date);
					ImageView delete = (ImageView) view.findViewById(R.id.reply_delete);
					delete.setVisibility(View.GONE);
					
					childList = dto.getChildren();
					Date childDate = childList.get(i).getDateline();
					String childTime = DateUtil.dateToString(childDate, "HH:mm");
					replydate.setText(childTime);
					
					// Without LinkMovementMethod the ClickableSpans would be drawn but would not
					// respond to taps.
					content.setMovementMethod(LinkMovementMethod.getInstance());
					content.append(getClickableSpan(
							childList.get(i).getAuthor(),0,
							childList.get(i).getAuthor().length()));
					// Replies written by the topic's author get the floor-host badge right after
					// their name.
					if (childList.get(i).getAuthorid() == dto.getTopicAuthorid()) {
						content.append(Html.fromHtml(
								" <img src=\""+ R.drawable.icon_floorhost +"\">",
								this.imageGetter, null));
					}
					content.append(Html.fromHtml("<font color='#1F79C6'>：</font>"));
					Pattern p = Pattern.compile("<at>(.*?)</at>");
					Matcher m = p.matcher(childList.get(i).getMessage());
					// Text between mentions goes through face parsing and each mention becomes a
					// clickable span: for "hi <at>Li</at>!" the pieces are "hi ", the span "Li"
					// and the tail "!". The non-greedy group keeps two mentions in one message
					// from merging into one.
					int lastIdx = 0;
					while (m.find()) {
						String str = m.group(1);
						content.append(UIHelper.parseFaceByText(
								mActivity,
								childList.get(i).getMessage()
										.substring(lastIdx, m.start())));
						content.append(getClickableSpan(str, 0,str.length()));
						lastIdx = m.end();
					}
					content.append(UIHelper.parseFaceByText(mActivity,
							childList.get(i).getMessage().substring(lastIdx)));
					holder.relLayout.addView(view);
				}
				
				// With 5 replies, two are listed above and the check-more row reports the
				// remaining 3.
				if (dto.getChildrenNum() > 2) {
					View view = inflater.inflate(R.layout.reply_checkmore, null);
					TextView checkmore = (TextView) view.findViewById(R.id.reply_checkmore);
					checkmore.setText(mActivity.getResources().getString(R.string.reply_checkmore,dto.getChildrenNum()-2));
					holder.relLayout.addView(view);
					// Same keys as the reply tag, so doReplychildTopic can read the post and
					// position back.
					Map<String,Object> map = new HashMap<String,Object>();
					map.put("key_myforum_obj", dto);
					map.put(BoundKeyConstants.KEY_MYFORUM_POSTION+"", position);
					view.setTag(map);
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							doReplychildTopic(v);
						}
					});
				}
			} else {
				holder.line.setVisibility(View.GONE);
			}
		}
		// Set after the null check, so the delete handler receives null for a null entry.
		holder.delete.setTag(dto);
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView subject;
		TextView time;
		TextView floorNum;
		TextView content;
		TextView delete;
		TextView reply;
		ImageView line;
		LinearLayout relLayout;
	}

	/**
	 * Wraps the given text in a Clickable over from..to; EXCLUSIVE_EXCLUSIVE keeps text inserted
	 * at either edge from taking the span.
	 */
	private SpannableStringBuilder getClickableSpan(String str, int from, int to) {
		View.OnClickListener l = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		};
		SpannableStringBuilder spanStr = new SpannableStringBuilder(str);
		Clickable clickable = new Clickable(l);
		spanStr.setSpan(clickable, from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanStr;
	}

	// 处理回复别人回复的事件
	private void doReplychildTopic(View view) {
		// The tag is always the map built in getView, which holds both keys, so the Integer passed
		// to putInt is never null on this path.
		@SuppressWarnings("unchecked")
		Map<String, Object> map = (Map<String, Object>) view.getTag();
		PostDto dto = (PostDto) map.get("key_myforum_obj");
		Integer postion = (Integer) map.get(BoundKeyConstants.KEY_MYFORUM_POSTION+"");
		Intent intent = new Intent(mActivity,ForumReplyTopicActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_forum_club_obj", dto);
		bundle.putInt("key_postion", postion);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The result is delivered to the hosting activity's onActivityResult with request code
		// 115.
		mActivity.startActivityForResult(intent, 115);
	}

	class Clickable extends ClickableSpan implements View.OnClickListener {
		/**
		 * Taps on the span are forwarded to this listener.
		 */
		private final View.OnClickListener mListener;

		public Clickable(View.OnClickListener l) {
			mListener = l;
		}

		@Override
		public void onClick(View v) {
			mListener.onClick(v);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Draws the span in the list comment blue with no underline, instead of the default
			// link style.
			ds.setColor(mActivity.getResources().getColor(
					R.color.listitem_comment_blue)); // 定义ClickableSpan显示文本颜色，
														// 这里也可以像平时一样对Span进行设置
			ds.setUnderlineText(false); // 去掉下划线
		}
	}
}
