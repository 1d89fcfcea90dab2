/*
 * Fills list rows for followed forums, each with an icon loaded by Universal Image Loader, a name,
 * a description, a thread count and a follower count. The caller's two click listeners are
 * attached to the enter button and the icon when a row is first inflated. Each bind then tags both
 * views with that row's ForumAttentionDto, so a shared listener can tell which forum was tapped.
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

import com.beltanex.ccit.domain.ForumAttentionDto;
import com.beltanex.ischool.ccit.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class MyForumListAdapter extends BaseAdapter {
	private Activity mActivity;
	private List<ForumAttentionDto> list;
	private LayoutInflater inflater;
	/**
	 * Shared by every row's enter button; the handler finds its forum through the view's tag, not
	 * through a position.
	 */
	private View.OnClickListener tvOnclick;
	private View.OnClickListener icoClick;
	private DisplayImageOptions options;

	public MyForumListAdapter(Activity activity, List<ForumAttentionDto> list,
			View.OnClickListener tvOnclick, View.OnClickListener icoClick) {
		this.mActivity = activity;
		this.list = list;
		this.tvOnclick = tvOnclick;
		this.icoClick = icoClick;
		// Rounded corners of radius 10; the same placeholder shows while loading, for an empty URL
		// and on failure, and loaded images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(10))
				.showImageOnLoading(R.drawable.bg_topic_defaulft_background)
				.showImageForEmptyUri(R.drawable.bg_topic_defaulft_background)
				.showImageOnFail(R.drawable.bg_topic_defaulft_background) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.build(); // 创建配置过的DisplayImageOption对象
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
			convertView = inflater.inflate(
					R.layout.items_forum_myattition_list, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView
					.findViewById(R.id.im_forum_icon);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_forum_titile);
			holder.describe = (TextView) convertView
					.findViewById(R.id.tv_forum_describe);
			holder.topic = (TextView) convertView
					.findViewById(R.id.tv_forum_topic);
			holder.attentionNum = (TextView) convertView
					.findViewById(R.id.tv_forum_topic_attention);
			holder.enterInto = (TextView) convertView
					.findViewById(R.id.item_forum_enterinto);
			// Attached only on inflation because the listeners never change; recycled rows keep
			// them.
			holder.enterInto.setOnClickListener(this.tvOnclick);
			holder.icon.setOnClickListener(this.icoClick);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ForumAttentionDto dto = list.get(position);
		// Tags are set on every bind, before the null check, so a recycled row never keeps the
		// previous forum; for a null entry they become null while the texts keep their old values.
		holder.enterInto.setTag(dto);
		holder.icon.setTag(dto);
		if (dto != null) {
			String url = dto.getForumIcon();
			ImageLoader.getInstance().displayImage(url, holder.icon, options);
			holder.name.setText(dto.getForumName());
			// For 12 followers and 30 threads the labels read "关注 12" and "主题  30", the second
			// with two spaces.
			holder.attentionNum.setText("关注 " + dto.getForumAttentions());
			holder.topic.setText("主题  " + dto.getForumThreads());
			holder.describe.setText(dto.getForumDesc());
		}
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView name;
		TextView describe;
		TextView topic;
		TextView attentionNum;
		TextView enterInto;
	}
}
