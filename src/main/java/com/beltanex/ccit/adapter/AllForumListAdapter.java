/*
 * Binds a list of ForumDto into rows with an icon, name, description, topic count and follower
 * count. Each row's "enter" text view carries that row's ForumDto as its tag and fires the
 * listener passed in by the caller, so the listener identifies the forum by reading the clicked
 * view's tag. Rows are recycled through a ViewHolder stored on the row view.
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

import com.beltanex.ccit.domain.ForumDto;
import com.beltanex.ischool.ccit.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 全部论坛adapter
 * 
 * @ClassName: AllForumListAdapter
 */
public class AllForumListAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<ForumDto> list;

	private Activity mActivity;
	
	private DisplayImageOptions options;
	
	/**
	 * One listener shared by every row's "enter" view.
	 */
	private View.OnClickListener tvonclick;
	
	public AllForumListAdapter(Activity mActivity,List<ForumDto> list,View.OnClickListener tvonclick){
		this.mActivity=mActivity;
		this.list= list;
		this.tvonclick = tvonclick;
		// Icons are drawn with rounded corners of radius 10, use one placeholder for loading,
		// empty URL and failure, are cached in memory and on disk, and follow EXIF orientation.
		options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(10))
				.showImageOnLoading(R.drawable.bg_topic_defaulft_background)
				.showImageForEmptyUri(R.drawable.bg_topic_defaulft_background)
				.showImageOnFail(R.drawable.bg_topic_defaulft_background).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();
	}
	
	@Override
	public int getCount() {
		// The list passed to the constructor must be non-null.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem always returns null, so callers reach the ForumDto through the view tag rather
		// than the adapter.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and listener wiring happen only for a new row; recycled rows reuse the holder
		// and keep the listener set here.
		if(convertView == null){
			inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.items_forum_all_list,null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.im_allforum_icon);
			
			
			holder.name =  (TextView) convertView.findViewById(R.id.tv_allforum_titile);
			holder.describe =  (TextView) convertView.findViewById(R.id.tv_allforum_describe);
			holder.topic =  (TextView) convertView.findViewById(R.id.tv_allforum_topic);
			holder.attentionNum =  (TextView) convertView.findViewById(R.id.tv_allforum_topic_attention);
			
			
			holder.applyInto=(TextView) convertView.findViewById(R.id.item_allforum_enterinto);
			holder.applyInto.setOnClickListener(tvonclick);
			convertView.setTag(holder);
			
		}else{
			holder = (ViewHolder)convertView.getTag();
			
		}
		ForumDto enterpriseApplyDto = list.get(position);
		// The tag is reset on every bind, including recycled rows, so a click reports the forum
		// now shown in that row.
		holder.applyInto.setTag(enterpriseApplyDto);
		if(enterpriseApplyDto != null){
			String url = enterpriseApplyDto.getIcon();
			ImageLoader.getInstance().displayImage(url, holder.icon, options);
			holder.name.setText(enterpriseApplyDto.getName());
			// For example, 12 followers shows "关注 12".
			holder.attentionNum.setText("关注 "+enterpriseApplyDto.getAttentions());
			holder.topic.setText("话题  "+enterpriseApplyDto.getThreads());
			holder.describe.setText(enterpriseApplyDto.getDescription());
		}
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView name,attentionNum,topic,describe,applyInto;
	}
}
