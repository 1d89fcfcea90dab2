/*
 * Lists TPushInfoDto push messages with a title and a formatted time. Each row is coloured read or
 * unread by looking its push id up in a comma-delimited id string. That string is stored in
 * preferences under the logged-in account. It is loaded in the constructor and reloaded in
 * notifyDataSetChanged before the list redraws, so changes to that preference appear only after
 * notifyDataSetChanged.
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
import com.beltanex.ccit.domain.TPushInfoDto;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ischool.ccit.R;

import java.util.List;

public class MessageListAdapter extends BaseAdapter {
	
	private List<TPushInfoDto> list;
	private LayoutInflater inflater;
	private Activity mActivity;
	private String messageId;

	public MessageListAdapter(Activity mActivity, List<TPushInfoDto> list) {
		this.mActivity = mActivity;
		this.list = list;
		String userAccount=AppModel.getPrefString("login_user_account", "");
		// The key is the account followed by "_message_read_list", so account "a1" reads
		// "a1_message_read_list". A missing key yields an empty string, which makes every row show
		// as unread.
		this.messageId=AppModel.getPrefString(userAccount+"_"+"message_read_list", "");
	}

	@Override
	public int getCount() {		
		return list.size();
	}

	@Override
	public Object getItem(int position) {	
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			inflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.items_message_list, null);
			holder = new ViewHolder();
			holder.titleContent = (TextView) convertView.findViewById(R.id.message_title_content);
			holder.time = (TextView) convertView.findViewById(R.id.message_time_content);
			holder.messageIcon=(ImageView) convertView.findViewById(R.id.message_new_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}  
		TPushInfoDto dto=list.get(position);
		// A null entry leaves the recycled view's previous text and colours in place.
		if(dto!=null){
			holder.titleContent.setText(dto.getPushTitle());
			// The push time is shown to the minute, for example 2015-03-02 14:05.
			String timeContent=DateUtil.dateToString(dto.getPushTime(), "yyyy-MM-dd HH:mm");
			holder.time.setText(timeContent);
			holder.titleContent.setTag(dto);
			// The id must appear with commas on both sides. For example, ",12,15," marks ids 12
			// and 15 as read, but does not match id 1 or id 2.
			if(messageId.contains(","+dto.getPushId()+",")){
				holder.time.setTextColor(mActivity.getResources().getColor(R.color.message_read_ago));
				holder.titleContent.setTextColor(mActivity.getResources().getColor(R.color.message_read_ago));;
			}else{
				holder.time.setTextColor(mActivity.getResources().getColor(R.color.message_read_no));
				holder.titleContent.setTextColor(mActivity.getResources().getColor(R.color.message_read_no));;
			}
		}
		
		return convertView;
	}

	class ViewHolder {
		TextView titleContent;
		TextView time;
		ImageView messageIcon;
	}
	
	@Override
	public void notifyDataSetChanged() {
		// The read list is re-read before calling super, so the redraw triggered by super already
		// sees the fresh list.
		String userAccount=AppModel.getPrefString("login_user_account", "");
		this.messageId=AppModel.getPrefString(userAccount+"_"+"message_read_list", "");
		super.notifyDataSetChanged();
	}
}
