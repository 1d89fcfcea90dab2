/*
 * Hosts two pages in a ViewPager, a flea-market page at index 0 and a purchase page at index 1,
 * and keeps them in step with a two-tab RadioGroup. Checking a tab moves the pager, and swiping
 * the pager checks the matching tab through the adapter, which also listens for page changes. Both
 * paths restyle the title bar's right button. They also attach a listener that opens either the
 * sell-goods or the purchase-goods publish screen. pagerList is the one source of pages that the
 * adapter reads.
 */
package com.beltanex.ccit.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.beltanex.ccit.fragment.FleaMarketFragment;
import com.beltanex.ccit.fragment.PurchaseMarketFragment;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ischool.ccit.R;

import java.util.ArrayList;
import java.util.List;

public class FleaMarketActivity extends BaseActivity implements OnCheckedChangeListener{
	
	private TitleBar titleBar;
	private RadioGroup selectTag;
	private ViewPager viewPager;
	
	/**
	 * The order of this list is fixed: index 0 is FleaMarketFragment and index 1 is
	 * PurchaseMarketFragment. The tab checks and the page checks both rely on these indexes.
	 */
	private List<Fragment> pagerList=new ArrayList<Fragment>();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_flea_market;
	}

	@Override
	protected void initWidget() {
		titleBar = (TitleBar)findViewById(R.id.title_bar);
		titleBar.setmActivity(this);
		titleBar.setTitleName(R.string.flea_market);
		// The starting button state matches page 0, showing the sell-goods publish icon and its
		// listener.
		titleBar.showBtnRight(true);
		titleBar.getBtnRight().setBackgroundResource(R.drawable.sell_goods_publish);
		titleBar.getBtnRight().setOnClickListener(new FleaMarketBtnRightListener());
		
		selectTag = (RadioGroup)findViewById(R.id.rg_flea_market_radiogroup);
		viewPager = (ViewPager)findViewById(R.id.flea_market_pagers);
		selectTag.setOnCheckedChangeListener(this);
		// This must run after viewPager and selectTag are found, because it attaches the adapter
		// to the pager.
		initPagerView();
	}

	@Override
	protected void initializedData() {
		
	}
	
	private void initPagerView(){
		// The first call builds both fragments and the adapter. A later call only refreshes the
		// existing adapter, which rebuilds its pages because getItemPosition returns
		// POSITION_NONE.
		if(pagerList.size()==0){
			FleaMarketFragment fleaMarket=FleaMarketFragment.newInstance();
			pagerList.add(fleaMarket);
			PurchaseMarketFragment purchaseMarketFragment=PurchaseMarketFragment.newInstance();
			pagerList.add(purchaseMarketFragment);
			FleaMarketListAdapter pageAdapter=new FleaMarketListAdapter(getSupportFragmentManager());
			viewPager.setAdapter(pageAdapter);
			// The adapter also serves as the page listener, so a swipe updates the checked tab and
			// the title button.
			viewPager.setOnPageChangeListener(pageAdapter);
		}else{
			viewPager.getAdapter().notifyDataSetChanged();
		}
	}

	@Override
	protected void onSuccessMessage(Message msg) {
		
	}

	@Override
	protected void onErrorMessage(Message msg) {
		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(checkedId==R.id.rb_flea_market){
			viewPager.setCurrentItem(0, true);
			titleBar.showBtnRight(true);
			titleBar.getBtnRight().setBackgroundResource(R.drawable.sell_goods_publish);
			// Each switch creates a new listener instance that replaces the previous click
			// listener on the same button.
			titleBar.getBtnRight().setOnClickListener(new FleaMarketBtnRightListener());
		}else if(checkedId==R.id.rb_purchase_market){
			viewPager.setCurrentItem(1, true);
			titleBar.showBtnRight(true);
			titleBar.getBtnRight().setBackgroundResource(R.drawable.purchase_goods_publish);
			titleBar.getBtnRight().setOnClickListener(new PurchaseMarketBtnRightListener());
		}
	}
	
	/**
	 * Flea Market Btn Right Click
	 */
	public class FleaMarketBtnRightListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(FleaMarketActivity.this,SellGoodsPublishActivity.class);
			FleaMarketActivity.this.startActivity(intent);
		}
	}
	
	/**
	 * Purchase Market Btn Right Click
	 */
	public class PurchaseMarketBtnRightListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(FleaMarketActivity.this,PurchaseGoodsPublishActivity.class);
			FleaMarketActivity.this.startActivity(intent);
		}
	}
	
	/**
	 * Serves pages straight from the outer pagerList and reacts to page selection, so the adapter
	 * and the tab state share the same data.
	 */
	private class FleaMarketListAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener{
		public FleaMarketListAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		@Override
		public void onPageSelected(int arg0) {
			if(arg0==0){
				// Checking a different tab fires onCheckedChanged as well. That call moves to the
				// page that is already showing and sets the same button again.
				selectTag.check(R.id.rb_flea_market);
				titleBar.showBtnRight(true);
				titleBar.getBtnRight().setBackgroundResource(R.drawable.sell_goods_publish);
				titleBar.getBtnRight().setOnClickListener(new FleaMarketBtnRightListener());
			}else if(arg0==1){
				selectTag.check(R.id.rb_purchase_market);
				titleBar.showBtnRight(true);
				titleBar.getBtnRight().setBackgroundResource(R.drawable.purchase_goods_publish);
				titleBar.getBtnRight().setOnClickListener(new PurchaseMarketBtnRightListener());
			}
		}
		@Override
		public Fragment getItem(int arg0) {
			return pagerList.get(arg0);
		}
		@Override
		public int getCount() {
			return pagerList.size();
		}
		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes notifyDataSetChanged drop every page and ask getItem
			// for it again.
			return POSITION_NONE;
		}
	}

}
