package com.beltanex.ccit.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.beltanex.ccit.domain.BuyListDto;
import com.beltanex.ischool.ccit.R;

import java.util.List;

/**
 * 求购列表适配器. Row clicks are handled by PurchaseMarketFragment.
 */
public class PurchaseMarketAdapter extends SimpleListAdapter<BuyListDto> {

	public PurchaseMarketAdapter(Activity mActivity, List<BuyListDto> list) {
		super(mActivity, list, R.layout.activity_secondhand_goods_item);
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	void bind(View row, BuyListDto dto) {
		((TextView) row.findViewById(R.id.title)).setText(dto.getName());
		((TextView) row.findViewById(R.id.market_price)).setText("数量：" + dto.getCount() + "件");
		((TextView) row.findViewById(R.id.price)).setText("求购价￥" + dto.getPrice());
		// A wanted ad has no picture, so the default one is shown.
		row.findViewById(R.id.first_image).setBackgroundResource(R.drawable.ic_picture_default);
	}
}
