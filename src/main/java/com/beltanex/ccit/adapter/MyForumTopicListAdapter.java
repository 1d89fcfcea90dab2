/*
 * Fills rows for a list of forum topics, showing pinned and ordinary topics with different parts
 * of the row. getView inflates the row and caches its views in a ViewHolder on first use, then
 * switches visibility and text on the topic's isTop value and tags the content view with its
 * TopicDto.
 */
package com.beltanex.ccit.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltanex.android.framework.util.DateUtil;
import com.beltanex.ccit.domain.TopicDto;
import com.beltanex.ischool.ccit.R;

import java.util.Date;
import java.util.List;

public class MyForumTopicListAdapter extends BaseAdapter {
	private Activity mActivity;
	private List<TopicDto> list;
	private LayoutInflater inflater;
	
	public MyForumTopicListAdapter(Activity activity, List<TopicDto> topicList) {
		this.mActivity = activity;
		this.list = topicList;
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
		// Rows are inflated only when no recycled view is passed in; otherwise the cached holder
		// from the tag is reused.
		if (convertView == null) {
			inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.items_topic_list, null);
			holder = new ViewHolder();
			holder.content = (TextView) convertView.findViewById(R.id.fourm_topic_content);
			holder.author = (TextView) convertView.findViewById(R.id.forum_topic_author);
			holder.time = (TextView) convertView.findViewById(R.id.forum_topic_time);
			holder.num = (TextView) convertView.findViewById(R.id.forum_topic_num);
			holder.imTop = (ImageView) convertView.findViewById(R.id.im_fourm_topic_top);
			holder.topicNum = (ImageView) convertView.findViewById(R.id.im_forum_topic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		//根据是否置顶帖的不同显示里面的内容
		TopicDto dto = list.get(position);
		if (dto != null) {
			Date time = dto.getCreateTime();
			String timeContent = DateUtil.friendlyTime(time);
			int isTop = dto.getIsTop();
			// An ordinary topic (isTop 0) shows the author, reply count and topic icon and hides
			// the pinned marker; a pinned one (isTop 1) does the reverse and shows only subject
			// and time. Each branch sets every visibility because a recycled row may come from the
			// other kind, and any other isTop value leaves the row as it was.
			if (isTop == 0) {
				holder.author.setVisibility(View.VISIBLE);
				holder.num.setVisibility(View.VISIBLE);
				holder.topicNum.setVisibility(View.VISIBLE);
				holder.imTop.setVisibility(View.GONE);
				holder.content.setText(dto.getSubject());
				holder.author.setText(dto.getAuthor());
				holder.time.setText(timeContent);
				// Appending an empty string turns the count into text; passing a bare int to
				// setText would be read as a string resource id.
				holder.num.setText(dto.getReplies()+"");
			} else if (isTop == 1) {
				holder.author.setVisibility(View.GONE);
				holder.topicNum.setVisibility(View.GONE);
				holder.num.setVisibility(View.GONE);
				holder.imTop.setVisibility(View.VISIBLE);
				holder.content.setText(dto.getSubject());
				holder.time.setText(timeContent);
			}
		}
		// Set outside the null check, so a handler reading this tag gets null for a null entry.
		holder.content.setTag(dto);
		return convertView;
	}
	
	class ViewHolder {
		TextView content;
		TextView author;
		TextView time;
		TextView num;
		ImageView imTop;
		ImageView topicNum;
	}
}
