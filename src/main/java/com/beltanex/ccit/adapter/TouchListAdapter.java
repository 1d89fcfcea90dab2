/*
 * Feeds an expandable list of alumni contacts. The constructor splits the flat list into groups
 * once, and every group and child call then reads the two parallel lists by position. Group rows
 * and child rows keep holders in the view tag, so recycled rows skip findViewById. Ids are plain
 * positions, and children cannot be selected.
 */
package com.beltanex.ccit.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltanex.android.framework.util.StringUtil;
import com.beltanex.ccit.domain.AlumniTouchInfoDto;
import com.beltanex.ischool.ccit.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 校友通讯录适配器. The contacts come as one flat list; they are grouped by their group name, in
 * the order the groups first appear: the title at index i of groupData heads the contacts at
 * index i of childData.
 */
public class TouchListAdapter extends BaseExpandableListAdapter {
	private Activity mActivity;
	/**
	 * Fetched again each time a row is inflated and used only for that inflation.
	 */
	private LayoutInflater inflater;
	// 分组名称
	private List<String> groupData = new ArrayList<String>();
	// 分组下的联系人
	private List<List<AlumniTouchInfoDto>> childData = new ArrayList<List<AlumniTouchInfoDto>>();
	/**
	 * Built once in the constructor and shared by every child row. The default friend head shows
	 * while loading, for a missing path and on failure, and pictures are cached in memory and on
	 * disk.
	 */
	private DisplayImageOptions options;

	class ViewHolder {
		ImageView head;
		TextView name;
		TextView sign;
	}

	class GroupHolder {
		TextView name;
	}

	public TouchListAdapter(Activity mActivity, List<AlumniTouchInfoDto> list) {
		this.mActivity = mActivity;
		// A null list leaves both lists empty, so the view shows no groups.
		if (list != null) {
			for (AlumniTouchInfoDto dto : list) {
				// Null entries are skipped. A contact without a group name joins a single group
				// whose title is empty.
				if (dto == null) {
					continue;
				}
				String groupName = dto.getGroupName() == null ? "" : dto.getGroupName();
				// indexOf searches linearly, so grouping costs groups × contacts. For example,
				// contacts in groups A, B, A give groupData [A, B] and childData [[1st, 3rd],
				// [2nd]].
				int index = groupData.indexOf(groupName);
				if (index < 0) {
					groupData.add(groupName);
					childData.add(new ArrayList<AlumniTouchInfoDto>());
					// A new group is always appended, so its index is size − 1, and the contact
					// goes into the child list added with it.
					index = groupData.size() - 1;
				}
				childData.get(index).add(dto);
			}
		}
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bg_head_default_friend)
				.showImageForEmptyUri(R.drawable.bg_head_default_friend)
				.showImageOnFail(R.drawable.bg_head_default_friend)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childData.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are positions inside their group, so they change whenever the data changes, which is
		// why hasStableIds returns false.
		return childPosition;
	}

	/**
	 * 显示联系人: head picture, name and signature
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			inflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_touch_child, null);
			holder = new ViewHolder();
			holder.head = (ImageView) convertView.findViewById(R.id.child_head);
			holder.name = (TextView) convertView.findViewById(R.id.child_name);
			holder.sign = (TextView) convertView.findViewById(R.id.child_sign);
			convertView.setTag(holder);
		} else {
			// A recycled row already holds its views in the tag set when it was first inflated.
			holder = (ViewHolder) convertView.getTag();
		}

		AlumniTouchInfoDto dto = childData.get(groupPosition).get(childPosition);
		holder.name.setText(dto.getName());
		holder.sign.setText(dto.getSignature());
		// The head is a path relative to the server, like the profile's head picture; without one
		// ImageLoader shows the default head.
		String url = StringUtil.notEmpty(dto.getHead()) ? "http://203.0.113.58:8080/newactiveschool" + dto.getHead() : null;
		ImageLoader.getInstance().displayImage(url, holder.head, options);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childData.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupData.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupData.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * 显示分组名称, with the arrow showing whether the group is open
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder gholder;
		if (convertView == null) {
			inflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_touch_group, null);
			gholder = new GroupHolder();
			gholder.name = (TextView) convertView.findViewById(R.id.group_name);
			convertView.setTag(gholder);
		} else {
			gholder = (GroupHolder) convertView.getTag();
		}
		gholder.name.setText(groupData.get(groupPosition));
		// The arrow is the left compound drawable, and the zeros leave the other three sides
		// empty.
		gholder.name.setCompoundDrawablesWithIntrinsicBounds(isExpanded ? R.drawable.ic_group_arrow_expanded
				: R.drawable.ic_group_arrow_unexpanded, 0, 0, 0);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Contact rows are for display only and never take selection.
		return false;
	}

}
