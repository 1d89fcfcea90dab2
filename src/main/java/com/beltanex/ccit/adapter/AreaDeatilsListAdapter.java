package com.beltanex.ccit.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.beltanex.android.framework.util.StringUtil;
import com.beltanex.ccit.activity.PersonInformationActivity;
import com.beltanex.ccit.domain.AreaDto;

import java.util.List;

/**
 * 城市列表适配器: the rows of the province list, a tap returns the city.
 */
public class AreaDeatilsListAdapter extends AreaSelectListAdapter {
	/** 所属省份名称 */
	private String provinceName;

	public AreaDeatilsListAdapter(Activity mActivity, List<AreaDto> list, String provinceName) {
		super(mActivity, list);
		this.provinceName = provinceName;
	}

	/**
	 * Returns the city to the profile screen: its id is uploaded as districtId and the province
	 * followed by the city is shown, e.g. "江苏南京".
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AreaDto dto = list.get(position);
		String areaName = StringUtil.notEmpty(provinceName) ? provinceName + dto.getAreaName() : dto.getAreaName();
		Intent intent = new Intent(mActivity, PersonInformationActivity.class);
		intent.putExtra("key_area_id", dto.getAreaId() == null ? 0 : dto.getAreaId().intValue());
		intent.putExtra("key_area_name", areaName);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mActivity.startActivity(intent);
	}
}
