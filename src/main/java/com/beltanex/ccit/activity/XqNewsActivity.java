/*
 * Shows news bulletins grouped by type as swipeable pages under a scrollable row of tabs.
 * initializedData measures the screen width. doLoadNewsType then builds the tabs at once from the
 * type list cached in preferences, if one is cached, and always requests a fresh list under
 * message code 1020. doLoadNewsTypeDone stores the reply and builds the tabs only if the cache
 * held none. Each type gets a RadioButton whose id equals its index and a fragment at that same
 * index in pagerList, so onCheckedChanged and onPageSelected keep the tab and the page in step.
 */
package com.beltanex.ccit.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.beltanex.android.framework.dto.HttpRequestParam;
import com.beltanex.android.framework.dto.HttpResponseEntity;
import com.beltanex.android.framework.util.JsonUtil;
import com.beltanex.ccit.controller.AppController;
import com.beltanex.ccit.domain.BulletinTypeDto;
import com.beltanex.ccit.fragment.XqNewsPagerFragment;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ischool.ccit.R;

import java.util.ArrayList;
import java.util.List;

public class XqNewsActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, View.OnTouchListener {

	/**
	 * 标题栏
	 */
	private TitleBar titleBar;
	/**
	 * 公告分页导航栏
	 */
	private RadioGroup newsNavigationTabs;

	/**
	 * 公告分页导航栏容器(当tab个数多,导航栏右边靠右边有个箭头,点击可选择更多tab)
	 */
	private RelativeLayout newsNavigationBar;
	/**
	 * 导航栏滚动容器
	 */
	private HorizontalScrollView tabspecScroll;

	/**
	 * 选择更多导航按钮
	 */
	private ImageView tabspecMoreBtn;

	/**
	 * 公告内容ViewPage
	 */
	private ViewPager newsPager;
	/**
	 * Cleared once a non-empty cached list has built the tabs, which stops the server reply from
	 * building them a second time.
	 */
	private boolean firstLoadType = true;

	/**
	 * Fragments in tab order: position i here is the page at position i and the RadioButton with
	 * id i.
	 */
	private List<Fragment> pagerList = new ArrayList<Fragment>();

	/**
	 * Display width in pixels, used to decide whether the tab row overflows and how far to scroll
	 * it.
	 */
	private int screenWidth;
	private String newsType;
	
	/**
	 * 新闻类型
	 */
	private int xqNewsType;

	/**
	 * Filled by initTagColors with one background per type and read by index in initNewsPagerView.
	 */
	private List<Integer> tagDrawables = new ArrayList<Integer>();
	private Integer[] tagsBackgrounds = new Integer[] {
			R.drawable.bg_news_tag_1, R.drawable.bg_news_tag_1,
			R.drawable.bg_news_tag_1, R.drawable.bg_news_tag_1,
			R.drawable.bg_news_tag_1, };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_news;
	}

	@Override
	protected void initWidget() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setmActivity(this);
		titleBar.showBtnLeft(true);
		titleBar.showBtnRight(true);
		titleBar.getBtnRight().setBackgroundResource(R.drawable.ic_news_refresh);

		newsNavigationTabs = (RadioGroup) findViewById(R.id.news_navigation_tabs);
		newsNavigationBar = (RelativeLayout) findViewById(R.id.news_navigation_bar);
		tabspecScroll = (HorizontalScrollView) findViewById(R.id.news_tabspec_scroll);
		tabspecMoreBtn = (ImageView) findViewById(R.id.news_navigation_more_btn);

		newsPager = (ViewPager) findViewById(R.id.news_content_pagers);

		tabspecMoreBtn.setOnClickListener(this);
		newsNavigationTabs.setOnCheckedChangeListener(this);
		tabspecScroll.setOnTouchListener(this);
	}

	@Override
	protected void initializedData() {
		// Falls back to 0 when the extra is absent.
		xqNewsType = getIntent().getIntExtra("key_xq_news_type", 0);
		if (3 != xqNewsType) {
		}
		titleBar.setTitleName(R.string.title_xq_news);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;

		// 加载公告类型
		doLoadNewsType(newsType);
	}

	@Override
	protected void onSuccessMessage(Message msg) {
		switch (msg.what) {
		case 1020:
			doLoadNewsTypeDone(msg);
			break;

		}
	}

	@Override
	protected void onErrorMessage(Message msg) {
		showToast("加载数据出现异常");
		hideProgress();
	}

	@Override
	public void onClick(View v) {
		if (v == tabspecMoreBtn) {
			// This scrolls the row so the fifth tab, or the last one when there are fewer, sits
			// 10px inside the left edge.
			RadioButton tabspec = (RadioButton) newsNavigationTabs
					.getChildAt(Math.min(4, newsNavigationTabs.getChildCount() - 1));
			tabspecScroll.smoothScrollTo(tabspec.getLeft() + 10, 0);
			titleBar.hideRefresh();
		}

	}

	/**
	 * Cycles the backgrounds by index modulo their count; for example, 7 types over 5 backgrounds
	 * use indices 0 to 4 and then 0 and 1. A size of zero or less returns early and leaves the
	 * previous list in place.
	 */
	private void initTagColors(int size) {
		if (size <= 0) {
			return;
		}
		int tagsLength = tagsBackgrounds.length;
		tagDrawables.clear();
		for (int i = 0; i < size; i++) {
			int index = i % tagsLength;
			tagDrawables.add(tagsBackgrounds[index]);
		}
	}

	/**
	 * 加载公告分类
	 * 
	 * @param type
	 */
	private void doLoadNewsType(String type) {
		// Cached types from an earlier run let the tabs appear before the network reply arrives.
		String newsTypeJson = AppModel.getPrefString("news_type_list_xq",
				"");
		List<BulletinTypeDto> typeList = JsonUtil.parseList(newsTypeJson,
				BulletinTypeDto.class);
		if (typeList != null && typeList.size() > 0) {
			initViewPager(typeList);
			firstLoadType = false;
		}
		BulletinTypeDto dto = new BulletinTypeDto();
		dto.setType(type);

		HttpRequestParam param = new HttpRequestParam();
		param.setUrl("/bulletin/xq/type/list");
		param.setWhat(1020);
		param.setParams(dto);
		// The handler is registered under 1020 before the request is sent, so the reply reaches
		// onSuccessMessage, which routes code 1020 to doLoadNewsTypeDone.
		AppController.setUIHandler(1020, mHandler);
		AppController.sendRequest(param);
	}

	/**
	 * 处理加载公告类型的请求结果
	 * 
	 * @param msg
	 */
	private void doLoadNewsTypeDone(Message msg) {
		HttpResponseEntity entity = (HttpResponseEntity) msg.obj;
		String items = entity.getItems();
		List<BulletinTypeDto> typeList = JsonUtil.parseList(items,
				BulletinTypeDto.class);
		// Any list that parses, even an empty one, replaces the cached copy used on the next
		// opening.
		if (typeList != null) {
			AppModel.setPrefString("news_type_list_xq", items);
			if (firstLoadType) {
				// 把公告类型设置给全局对象
				initViewPager(typeList);
			}
		}
	}

	private void initViewPager(List<BulletinTypeDto> typeList) {
		// Stores the list in the shared static field on AppModel, then prepares tag colours before
		// the tabs that read them.
		AppModel.newsTypeList = typeList;
		initTagColors(typeList.size());
		initNewsPagerView(typeList);

	}

	/**
	 * 初始化公告分类TAB和详情列表面板
	 * 
	 * @param typeList
	 */
	private void initNewsPagerView(List<BulletinTypeDto> typeList) {
		LayoutInflater inflater = LayoutInflater.from(this);
		RadioGroup.LayoutParams params;
		int i = 0;
		
		// With one type or none, the navigation bar is hidden, but the pager still gets the
		// fragments.
		if (typeList.size() <= 1) {
			newsNavigationBar.setVisibility(View.GONE);
		}

		for (BulletinTypeDto dto : typeList) {
			params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
					RadioGroup.LayoutParams.MATCH_PARENT);
			RadioButton tabspec = (RadioButton) inflater.inflate(
					R.layout.news_navigation_tabspec, null);
			tabspec.setText(dto.getName());
			// Using the index as the view id lets onCheckedChanged pass checkedId straight to
			// setCurrentItem.
			tabspec.setId(i);
			newsNavigationTabs.addView(tabspec, params);
			// tagDrawables holds exactly typeList.size() entries, built just before by
			// initTagColors.
			dto.setTagColor(tagDrawables.get(i));
			XqNewsPagerFragment fragment = XqNewsPagerFragment.newInstance(dto,
					titleBar, i);
			pagerList.add(fragment);
			i++;
		}

		// Checking tab 0 fires onCheckedChanged, which also decides whether the arrow is shown.
		if (newsNavigationTabs.getChildCount() > 0) {
			newsNavigationTabs.check(0);
		}
		NewsPagerAdapter pagerAdapter = new NewsPagerAdapter(
				getSupportFragmentManager());
		newsPager.setAdapter(pagerAdapter);
		// The adapter is also the page listener, so swiping updates the checked tab and the scroll
		// position.
		newsPager.setOnPageChangeListener(pagerAdapter);
	}

	private class NewsPagerAdapter extends FragmentPagerAdapter implements
			ViewPager.OnPageChangeListener {

		public NewsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return pagerList.get(position);
		}

		@Override
		public int getCount() {
			return pagerList.size();
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int index) {
			newsNavigationTabs.check(index);
			RadioButton rb = (RadioButton) newsNavigationTabs.getChildAt(index);
			int rbLeft = rb.getLeft();
			// Example: on a screen 1080 px wide, a tab whose left edge is at 600 px is scrolled to
			// the start of the view, while a tab at 300 px resets the scroll to 0.
			if (rbLeft > screenWidth / 2) {
				tabspecScroll.smoothScrollTo(rb.getLeft(), 0);
			} else {
				tabspecScroll.smoothScrollTo(0, 0);
			}
			// On the last page the arrow points left.
			if (index == pagerList.size() - 1) {
				tabspecMoreBtn
						.setImageResource(R.drawable.ic_news_navigation_more_left);
			} else {
				tabspecMoreBtn
						.setImageResource(R.drawable.ic_news_navigation_more_right);

			}
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// checkedId is the tab index set in initNewsPagerView.
		if (pagerList.size() >= checkedId) {
			newsPager.setCurrentItem(checkedId, true);
		}
		// A right edge past the screen width means the tabs overflow, so the arrow is needed.
		if (newsNavigationTabs.getRight() > screenWidth) {
			// 如果tab栏的宽度大于屏幕的宽度，显示向右的箭头
			tabspecMoreBtn.setVisibility(View.VISIBLE);
		} else {
			tabspecMoreBtn.setVisibility(View.GONE);
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			HorizontalScrollView scrollView = (HorizontalScrollView) v;
			View child = scrollView.getChildAt(0);
			// The end counts as reached when scrollX + width + 2 px of slack covers the content
			// width. For example, content of 1500 px, a width of 1000 px and scrollX of 498 give
			// 1500 ≤ 1500, so the left arrow is shown.
			if (child.getMeasuredWidth() <= scrollView.getScrollX()
					+ scrollView.getWidth() + 2) {
				tabspecMoreBtn
						.setImageResource(R.drawable.ic_news_navigation_more_left);
			} else {
				tabspecMoreBtn
						.setImageResource(R.drawable.ic_news_navigation_more_right);
			}
			break;
		}
		// Returning false leaves the scroll view free to handle the gesture itself.
		return false;
	}

}
