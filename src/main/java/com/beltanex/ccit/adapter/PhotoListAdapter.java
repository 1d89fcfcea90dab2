/*
 * Fills a grid with cells from a list of PhotoArea items, where an item is either an add button or
 * a picture. Add-button cells get the caller's click listener; picture cells get showPhoto, which
 * gathers the path of every real picture and opens a viewer at the tapped one. Each image view
 * carries a map tag holding its item and position, which the click handlers read back.
 */
package com.beltanex.ccit.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.beltanex.android.framework.util.StringUtil;
import com.beltanex.ccit.activity.GroupPictureViewActivity;
import com.beltanex.ccit.domain.PhotoArea;
import com.beltanex.ischool.ccit.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Both holder and view are overwritten on every getView call and only used inside it.
	 */
	private Holder holder;
	private View view;
	private Activity mActivity;
	private List<PhotoArea> list = new ArrayList<PhotoArea>();
	private View.OnClickListener listener;
	
	
	public PhotoListAdapter(Activity mActivity, List<PhotoArea> list,View.OnClickListener listener) {
		super();
		this.list = list;
		this.mActivity = mActivity;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new view is inflated on every call and convertView is not used, so the tag read below
		// is empty and a fresh holder is made each time.
		inflater = (LayoutInflater) mActivity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.griditem, null, false);

		holder = (Holder) view.getTag();

		if (holder == null) {
			holder = new Holder();
			holder.photo = (ImageView) view.findViewById(R.id.griditem_pic);
			view.setTag(holder);
		}

		PhotoArea area = list.get(position);
		
		// An add button also needs a nonzero drawable id; with id 0 it takes the bitmap branch
		// instead.
		if(area.isAddBtn() && area.getPhotoResource() != 0){
			holder.photo.setOnClickListener(listener);
			holder.photo.setImageResource(area.getPhotoResource());
		}else{
			holder.photo.setImageBitmap(area.getPhoto());
			holder.photo.setOnClickListener(showPhoto);
		}

		Map<String, Object> map = new HashMap<String, Object>();

		map.put("area", area);

		map.put("position", position);

		holder.photo.setTag(map);

		return view;
	}

	class Holder {
		ImageView photo;

	}

	View.OnClickListener showPhoto = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			@SuppressWarnings("unchecked")
			int position = (Integer) ((Map<String, Object>) v.getTag())
					.get("position");

			ArrayList<String> urlList = new ArrayList<String>();
			int urlPosition = 0;
			
			// Pictures without a path and add buttons are left out, and urlPosition counts the
			// kept pictures before the tapped index. For example, with [picture A, add button,
			// picture B] and a tap on B at position 2, urlList is [A, B] and urlPosition is 1.
			for (int i = 0; i < list.size(); i++) {
				PhotoArea photoArea = list.get(i);
				if(photoArea != null && !photoArea.isAddBtn()&&StringUtil.notEmpty(photoArea.getPhotoPath())){
					if (i < position) {
						urlPosition++;
					}
					urlList.add(photoArea.getPhotoPath());
				}
			}
			
			Intent intent = new Intent(mActivity,
					GroupPictureViewActivity.class);
			intent.putStringArrayListExtra("picture_url", urlList);
			intent.putExtra("picture_position", urlPosition);
			intent.putExtra("picture_readonly", false);
			// Request code 106 lets the activity's result handler tell this viewer's result apart.
			mActivity.startActivityForResult(intent, 106);
		}
	};
}
