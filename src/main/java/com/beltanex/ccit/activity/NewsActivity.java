/*
 * Lists news or notices, with one tab and one NewsPagerFragment for each category. initializedData
 * picks the type from the Intent and measures the screen. doLoadNewsType then builds the pager at
 * once from a category list cached in preferences, if one exists, and always requests a fresh list
 * from "/bulletin/type/list". The reply comes back through onSuccessMessage as message 1011, and
 * its raw JSON replaces the cache. It builds the pager only when no cached list was used, so a
 * changed list shows on the next launch. Tab ids equal page indices, which keeps the RadioGroup,
 * the ViewPager and the scrolling tab strip in step.
 */
package com.beltanex.ccit.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;

import com.beltanex.android.framework.dto.HttpRequestParam;
import com.beltanex.android.framework.dto.HttpResponseEntity;
import com.beltanex.android.framework.util.JsonUtil;
import com.beltanex.android.framework.util.StringUtil;
import com.beltanex.ccit.controller.AppController;
import com.beltanex.ccit.domain.BulletinTypeDto;
import com.beltanex.ccit.fragment.NewsPagerFragment;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ischool.ccit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻与公告主界面
 */
public class NewsActivity extends BaseActivity implements OnClickListener,
		OnCheckedChangeListener, OnTouchListener {

	private TitleBar titleBar;
	private RadioGroup newsNavigationTabs;
	private RelativeLayout newsNavigationBar;
	private ImageView tabspecMoreBtn;
	private HorizontalScrollView tabspecScroll;
	private ViewPager newsPager;

	/** 新闻或公共 */
	private String newsType;
	/**
	 * Pixel width of the display, used to decide when the more button shows and how far to scroll
	 * the tab strip.
	 */
	private int screenWidth;

	/** 是否指读取类别且第一次加载新闻标签 */
	private boolean firstLoadType = true;
	/** 显示界面列表 */
	private List<Fragment> pagerList = new ArrayList<Fragment>();
	/** 新闻标签颜色 */
	private List<Integer> tagDrawables = new ArrayList<Integer>();
	/** 新闻标签颜色 */
	private Integer[] tagsBackgrounds = { R.drawable.bg_news_tag_1,
			R.drawable.bg_news_tag_1, R.drawable.bg_news_tag_1,
			R.drawable.bg_news_tag_1, R.drawable.bg_news_tag_1
	};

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
		// A missing or empty type falls back to "0". Only "2" and "1" set a title here, so "0"
		// keeps the layout's title.
		newsType = getIntent().getStringExtra("key_news_type");
		if (StringUtil.isEmpty(newsType)) {
			newsType = "0";
		}
		if ("2".equals(newsType)) {
			titleBar.setTitleName(R.string.main_menu_school_news);
		} else if ("1".equals(newsType)) {
			titleBar.setTitleName(R.string.main_menu_notice);
		}
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		doLoadNewsType(newsType);
	}

	@Override
	protected void onSuccessMessage(Message msg) {
		// 1011 is the what code that doLoadNewsType registers and sends, so only the category-list
		// reply is handled.
		switch (msg.what) {
		case 1011:
			doLoadNewsTypeDone(msg);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onErrorMessage(Message msg) {
		// Every failed request gets the same toast and hides the progress indicator.
		showToast("加载数据出现异常");
		hideProgress();
	}

	@Override
	public void onClick(View v) {
		if (v == tabspecMoreBtn) {
			// Scrolls to the fifth tab (child 4), or to the last tab when there are fewer, plus 10 px.
			RadioButton tabspec = (RadioButton) newsNavigationTabs
					.getChildAt(Math.min(4, newsNavigationTabs.getChildCount() - 1));
			tabspecScroll.smoothScrollTo(tabspec.getLeft() + 10, 0);

			titleBar.hideRefresh(); // 隐藏新闻页面的刷新按钮
		}
	}

	/**
	 * 新闻标签颜色初始化
	 * 
	 * @param size
	 */
	private void initTagColors(int size) {
		// Cycles through tagsBackgrounds by index modulo its length. For example, size 7 with 5
		// backgrounds uses indices 0,1,2,3,4,0,1; size 0 or less leaves the previous list
		// untouched.
		if (size > 0) {
			int tagsLength = tagsBackgrounds.length;
			tagDrawables.clear();
			for (int i = 0; i < size; i++) {
				int index = i % tagsLength;
				tagDrawables.add(tagsBackgrounds[index]);
			}
		}
	}

	/***
	 * 加载公告或者新闻类别
	 * 
	 * @param type
	 */
	private void doLoadNewsType(String type) {
		// The cache key adds the type to "news_type_list", so news and notices each keep their own
		// cached category list.
		String newsTypeJson = AppModel.getPrefString("news_type_list" + type,
				"");
		List<BulletinTypeDto> typeList = JsonUtil.parseList(newsTypeJson,
				BulletinTypeDto.class);
		// A non-empty cached list builds the tabs now and clears firstLoadType, so the server
		// reply will not build them a second time.
		if (typeList != null && typeList.size() > 0) {
			initViewPager(typeList);
			firstLoadType = false;
		}
		BulletinTypeDto dto = new BulletinTypeDto();
		dto.setType(type);

		HttpRequestParam param = new HttpRequestParam();
		param.setUrl("/bulletin/type/list");
		param.setWhat(1011);
		param.setParams(dto);
		// The handler is registered for code 1011 before the request is sent, so the reply reaches
		// onSuccessMessage.
		AppController
				.setUIHandler(1011, mHandler);
		AppController.sendRequest(param);
	}

	/***
	 * 加载公告或者新闻类别,完成
	 * 
	 * @param msg
	 */
	private void doLoadNewsTypeDone(Message msg) {
		HttpResponseEntity entity = (HttpResponseEntity) msg.obj;
		String items = entity.getItems();
		List<BulletinTypeDto> typeList = JsonUtil.parseList(items,
				BulletinTypeDto.class);
		// A null parse result leaves both the cache and the screen unchanged; an empty list is
		// still cached and, on a first load, builds an empty pager.
		if (typeList != null) {
			AppModel.setPrefString("news_type_list" + newsType, items);
			if (firstLoadType) {
				initViewPager(typeList);
			}
		}
	}

	/**
	 * 初始化Viewpager
	 * 
	 * @param typeList
	 */
	private void initViewPager(List<BulletinTypeDto> typeList) {
		// The list is also published in the shared AppModel.newsTypeList.
		AppModel.newsTypeList = typeList;
		// Colors must be filled before initNewsPagerView, which reads one per category by index.
		initTagColors(typeList.size());
		initNewsPagerView(typeList);
	}

	/**
	 * 初始化新闻碎片信息
	 */
	private void initNewsPagerView(List<BulletinTypeDto> typeList) {
		RadioButton tabspec;
		LayoutInflater inflater = LayoutInflater.from(this);
		NewsPagerFragment fragment;
		RadioGroup.LayoutParams params;

		int i = 0;
		// With zero or one category the tab bar is hidden, but the pager is still built.
		if (typeList.size() <= 1) {
			newsNavigationBar.setVisibility(View.GONE);
		}
		for (BulletinTypeDto dto : typeList) {
			params = new RadioGroup.LayoutParams(
					RadioGroup.LayoutParams.WRAP_CONTENT,
					RadioGroup.LayoutParams.MATCH_PARENT);
			tabspec = (RadioButton) inflater.inflate(
					R.layout.news_navigation_tabspec, null);
			tabspec.setText(dto.getName());
			// Each tab's id is its list index, so onCheckedChanged can use checkedId directly as
			// the page index, and onPageSelected can check a tab by page index.
			tabspec.setId(i);
			newsNavigationTabs.addView(tabspec, params);

			// The category's tag color and its index go into the fragment together with the shared
			// title bar.
			dto.setTagColor(tagDrawables.get(i));
			fragment = NewsPagerFragment.newInstance(dto, titleBar, i);
			pagerList.add(fragment);
			i++;
		}

		// Checking id 0 selects the first tab; with no categories nothing is checked.
		if (newsNavigationTabs.getChildCount() > 0) {
			newsNavigationTabs.check(0);
		}
		NewsPagerAdapter pagerAdapter = new NewsPagerAdapter(
				getSupportFragmentManager());
		newsPager.setAdapter(pagerAdapter);
		newsPager.setOnPageChangeListener(pagerAdapter);
	}

	/**
	 * Tab标签选中事件
	 * 
	 * @param group
	 * @param checkedId
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// The guard compares the page count against the id, which is also a page index.
		if (pagerList.size() >= checkedId) {
			newsPager.setCurrentItem(checkedId, true);
		}

		// The more button shows only when the tab group's right edge lies past the screen width,
		// which means some tabs are off screen.
		if (newsNavigationTabs.getRight() > screenWidth) {
			tabspecMoreBtn.setVisibility(View.VISIBLE);
		} else {
			tabspecMoreBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * 监听标签的移动事件
	 * 
	 * @param v
	 * @param event
	 * @return
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_MOVE changes anything; it swaps the more button's arrow once the strip is
		// scrolled near its right end.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			break;
		case MotionEvent.ACTION_MOVE:
			View view = ((HorizontalScrollView) v).getChildAt(0);// 得到HorizontalScrollView的子视图

			// The strip counts as fully scrolled when the content width is within the visible
			// right edge plus 2 px. For example, content 1200, scrollX 480 and width 720 give 1200
			// <= 1202, so the left arrow shows.
			if (view.getMeasuredWidth() <= v.getScrollX() + v.getWidth() + 2) {
				tabspecMoreBtn
						.setImageResource(R.drawable.ic_news_navigation_more_left);
			} else {
				tabspecMoreBtn
						.setImageResource(R.drawable.ic_news_navigation_more_right);
			}
			break;

		default:
			break;
		}
		// Returning false lets the HorizontalScrollView still handle the touch and scroll.
		return false;
	}

	/**
	 * 新闻Pager适配器
	 */
	private class NewsPagerAdapter extends
			FragmentPagerAdapter implements OnPageChangeListener {

		public NewsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int index) {
			// Checks the matching tab, since tab ids equal page indices; this calls
			// onCheckedChanged, which asks the pager for the page it is already on.
			newsNavigationTabs.check(index);
			RadioButton rb = (RadioButton) newsNavigationTabs.getChildAt(index);
			int rbLeft = rb.getLeft();
			// Tabs past the middle of the screen are scrolled to the left edge, and earlier tabs
			// reset the strip to the start. For example, on a 1080 px screen a tab at left 600
			// scrolls to 600, and one at 400 scrolls to 0.
			if (rbLeft > screenWidth / 2) {
				tabspecScroll.smoothScrollTo(rb.getLeft(), 0);
			} else {
				tabspecScroll.smoothScrollTo(0, 0);
			}

			// The last page shows the left arrow and every other page shows the right arrow,
			// matching the arrow that onTouch sets.
			if (index == pagerList.size() - 1) {
				tabspecMoreBtn
						.setImageResource(R.drawable.ic_news_navigation_more_left);
			} else {
				tabspecMoreBtn
						.setImageResource(R.drawable.ic_news_navigation_more_right);
			}
		}

		@Override
		public Fragment getItem(int arg0) {
			// Pages are served straight from pagerList, so the page order equals the category
			// order.
			return pagerList.get(arg0);
		}

		@Override
		public int getCount() {
			return pagerList.size();
		}

	}

}
