/*
 * Shows which classrooms are free in one building on one day, split over three pager pages for
 * morning, afternoon and evening, with a radio group kept in step with the pager. The title bar's
 * right button text holds the chosen day. initWidget sets it to today and loads, and the date
 * picker changes it and loads again. doLoadFcrDetailsList either finds rows already cached in
 * AppModel.kxjsDetailsList under the day followed by the code, or sends request 1030 and waits for
 * onSuccessMessage. Both paths end in doLoadFcrDetailsListDone, which reads the cache using the
 * button text, so the button must show the requested day before a load starts.
 */
package com.beltanex.ccit.activity;

import android.graphics.drawable.Drawable;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltanex.android.framework.dto.HttpRequestParam;
import com.beltanex.android.framework.log.MyLog;
import com.beltanex.android.framework.util.DateUtil;
import com.beltanex.android.framework.widget.datepicker.PopWheelDatepicker;
import com.beltanex.ccit.controller.AppController;
import com.beltanex.ccit.domain.KxjsInfoDto;
import com.beltanex.ccit.fragment.FreeClassroomDeatilsFragment;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ischool.ccit.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FreeClassRoomDeatilsActitity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	private static final String TAG = FreeClassRoomDeatilsActitity.class.getSimpleName();

	private PopWheelDatepicker datepicker;
	private FreeClassroomDeatilsFragment amFrament;
	private FreeClassroomDeatilsFragment pmFrament;
	private FreeClassroomDeatilsFragment nightFrament;
	/**
	 * Cleared and refilled on each load in the order morning, afternoon, evening, so each list
	 * index matches its pager position and radio button.
	 */
	private List<FreeClassroomDeatilsFragment> pagerList = new ArrayList<FreeClassroomDeatilsFragment>();
	private Date date;
	private RadioButton amBtn;
	private TitleBar mTitleBar;
	/**
	 * Rows for the shown day, shared by all three fragments and by the adapter's instantiateItem;
	 * after a load it is non-null, even when the day has no rows.
	 */
	private List<KxjsInfoDto> deltalisList;
	private String budilingName;
	/**
	 * Second half of the cache key, after the day string in yyyy-MM-dd form.
	 */
	private String code;
	private String day;
	private ViewPager viewPager;
	private RadioGroup selectTag;
	private RelativeLayout relhole;
	
	private TextView lesonNumber1;
	private TextView lesonNumber2;
	private TextView lesonNumber3;
	private TextView lesonNumber4;
	
	@Override
	protected int getLayoutId() {
		return R.layout.acticity_free_classroom_details;
	}

	@Override
	protected void initWidget() {
		budilingName = getIntent().getStringExtra("key_building_name");
		
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setmActivity(this);
		mTitleBar.setTitleName(budilingName);
		mTitleBar.showBtnLeft(true);
		mTitleBar.showBtnRight(true);
		
		relhole = (RelativeLayout) findViewById(R.id.free_classroom_details_all);
		selectTag = (RadioGroup) findViewById(R.id.free_classroom_radiogroup_details);
		viewPager = (ViewPager) findViewById(R.id.free_classroom_pagers_details);
		lesonNumber1 = (TextView) findViewById(R.id.lesson_content1);
		lesonNumber2 = (TextView) findViewById(R.id.lesson_content2);
		lesonNumber3 = (TextView) findViewById(R.id.lesson_content3);
		lesonNumber4 = (TextView) findViewById(R.id.lesson_content4);
		
		// The same yyyy-MM-dd pattern is used for the cache key, so a cache entry saved for a day
		// matches what doLoadFcrDetailsListDone reads back from this button.
		mTitleBar.getBtnRight().setText(DateUtil.dateToString(DateUtil.getDate(), "yyyy-MM-dd"));
		Drawable rightDrawable = getResources().getDrawable(R.drawable.ic_arrow_down);
		mTitleBar.getBtnRight().setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
		mTitleBar.getBtnRight().setOnClickListener(new BtnRightListener());
		mTitleBar.getBtnRight().setGravity(Gravity.CENTER_VERTICAL);
		mTitleBar.getBtnRight().setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mTitleBar.getBtnRight().setCompoundDrawablePadding(0x04);
		
		amBtn = (RadioButton) findViewById(R.id.free_classroom_am);
		// The morning button is checked before the listener is attached, so this first selection
		// does not call onCheckedChanged.
		selectTag.check(R.id.free_classroom_am);
		selectTag.setOnCheckedChangeListener(this);
		
		date = new Date();
		code = getIntent().getStringExtra("key_kxjs_code");
		day = DateUtil.dateToString(date, "yyyy-MM-dd");
		doLoadFcrDetailsList(day);
	}

	@Override
	protected void initializedData() {
		
	}
	
	private void doLoadFcrDetailsList(String date) {
		// A cache hit skips the network and the progress dialog and builds the pages at once.
		if (AppModel.kxjsDetailsList.get(date + code) != null) {
			doLoadFcrDetailsListDone(); 
		} else {
			showProgress("正在加载...");
			HttpRequestParam param = new HttpRequestParam();
			KxjsInfoDto dto = new KxjsInfoDto();
			dto.setYearMonthDay(date);
			dto.setIds(code);
			param.setUrl("/ccit/jw/kxjs/list");
			// The 1030 code ties this request to the handler registered next and to the case in
			// onSuccessMessage and onErrorMessage.
			param.setWhat(1030);
			param.setParams(dto);
			AppController.setUIHandler(1030, mHandler);
			AppController.sendRequest(param);
		}
	}

	@Override
	protected void onSuccessMessage(Message msg) {
		hideProgress();
		switch (msg.what) {
		case 1030: // 教室详情列表
			doLoadFcrDetailsListDone();
			break;

		default:
			break;
		}
	}

	private void doLoadFcrDetailsListDone() {
		String btnDate = mTitleBar.getBtnRight().getText().toString();
		// The day is read from the button text, not passed in; callers set that text before they
		// load, so the key is the same one doLoadFcrDetailsList checked.
		deltalisList = AppModel.kxjsDetailsList.get(btnDate + code);
		// A missing or empty entry becomes a new empty list, so the fragments always receive a
		// list.
		if(deltalisList == null || deltalisList.size() == 0){
			deltalisList = new ArrayList<KxjsInfoDto>();
		}
		initPagerView();
		// Moves back to morning after each load; if another segment was checked this fires
		// onCheckedChanged, which scrolls to page 0 and resets the labels.
		amBtn.setChecked(true);
		hideProgress();
	}
	
	@Override
	protected void onErrorMessage(Message msg) {
		switch (msg.what) {
		case 1030: // 教室详情列表
			showToast("数据加载失败");
			break;

		default:
			break;
		}
		hideProgress();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each segment maps to a page and its four period labels: morning is page 0 with periods 1
		// to 4, afternoon page 1 with 5 to 8, evening page 2 with 9 to 12.
		if (checkedId == R.id.free_classroom_am) {
			viewPager.setCurrentItem(0, true);
			lesonNumber1.setText("第一节");
			lesonNumber2.setText("第二节");
			lesonNumber3.setText("第三节");
			lesonNumber4.setText("第四节");
		} else if (checkedId == R.id.free_classroom_pm) {
			viewPager.setCurrentItem(1, true);
			lesonNumber1.setText("第五节");
			lesonNumber2.setText("第六节");
			lesonNumber3.setText("第七节");
			lesonNumber4.setText("第八节");
		} else if (checkedId == R.id.free_classroom_night) {
			viewPager.setCurrentItem(2, true);
			lesonNumber1.setText("第九节");
			lesonNumber2.setText("第十节");
			lesonNumber3.setText("第十一节");
			lesonNumber4.setText("第十二节");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initPagerView() { // 初始化ViewPager
		pagerList.clear();
		// Each fragment is made once with its segment tag "1", "2" or "3" and only refreshed on
		// later loads, so the pager keeps the same instances.
		if (amFrament == null) {
			amFrament = FreeClassroomDeatilsFragment.newInstance("1", deltalisList);
		} else {
			amFrament.refreshData(deltalisList);
		}
		pagerList.add(amFrament);
		if (pmFrament == null) {
			pmFrament = FreeClassroomDeatilsFragment.newInstance("2", deltalisList);
		} else {
			pmFrament.refreshData(deltalisList);
		}
		pagerList.add(pmFrament);
		if (nightFrament == null) {
			nightFrament = FreeClassroomDeatilsFragment.newInstance("3", deltalisList);
		} else {
			nightFrament.refreshData(deltalisList);
		}
		pagerList.add(nightFrament);
		// A new adapter is built on each load over the refilled pagerList.
		FreeClassroomPagerDetailsListAdapter pageAdapter = new FreeClassroomPagerDetailsListAdapter(getSupportFragmentManager(), pagerList, selectTag);
		viewPager.setAdapter(pageAdapter);
		// The adapter is also the page listener, so swiping checks the matching radio button.
		viewPager.setOnPageChangeListener(pageAdapter);
	}
	
	public class FreeClassroomPagerDetailsListAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
		private List<FreeClassroomDeatilsFragment> pagerList;
		private RadioGroup selectTag;
		
		public FreeClassroomPagerDetailsListAdapter(FragmentManager fm, List<FreeClassroomDeatilsFragment> pagerList, RadioGroup selectTag) {
			super(fm);
			this.pagerList = pagerList;
			this.selectTag = selectTag;
		}

		@Override
		public int getCount() {
			return pagerList.size();
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public Fragment getItem(int arg0) {
			// FragmentPagerAdapter calls this only when its FragmentManager holds no fragment for
			// the position yet.
			return pagerList.get(arg0);
		}

		/**
		 * After a rotation the pager finds the page that the system made again in place of the one
		 * in pagerList, so that page too is given the rooms of this load.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			FreeClassroomDeatilsFragment page = (FreeClassroomDeatilsFragment) super.instantiateItem(container, position);
			page.refreshData(deltalisList);
			return page;
		}

		@Override
		public void onPageSelected(int position) {
			// Checking the button calls onCheckedChanged, which requests the page already shown
			// and writes the same labels again.
			if (position == 0) {
				selectTag.check(R.id.free_classroom_am);
				lesonNumber1.setText("第一节");
				lesonNumber2.setText("第二节");
				lesonNumber3.setText("第三节");
				lesonNumber4.setText("第四节");
			} else if (position == 1) {
				selectTag.check(R.id.free_classroom_pm);
				lesonNumber1.setText("第五节");
				lesonNumber2.setText("第六节");
				lesonNumber3.setText("第七节");
				lesonNumber4.setText("第八节");
			} else if (position == 2) {
				selectTag.check(R.id.free_classroom_night);
				lesonNumber1.setText("第九节");
				lesonNumber2.setText("第十节");
				lesonNumber3.setText("第十一节");
				lesonNumber4.setText("第十二节");
			}
			
		}
	}
	
	public class BtnRightListener implements View.OnClickListener{
	    
        @Override
        public void onClick(View arg0) {
        	// The button text seeds the picker, so it opens on the day now shown.
        	String datetime = mTitleBar.getBtnRight().getText().toString();
        	try {
				Date btnDate = DateUtil.stringToDate(datetime, "yyyy-MM-dd");
        		datepicker = new PopWheelDatepicker(FreeClassRoomDeatilsActitity.this, btnDate, "yyyy-MM-dd");
			} catch (ParseException e) {
				MyLog.e(TAG, "");
			}
            datepicker.showAtLocation(relhole);
            datepicker.setOkListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The picked string becomes both the button text and the load key, so
					// doLoadFcrDetailsList and doLoadFcrDetailsListDone use the same key.
					String picterTime =  datepicker.getWheelMain().getTime();
					mTitleBar.getBtnRight().setText(picterTime);
					doLoadFcrDetailsList(picterTime);
					datepicker.dismiss();                                               
				}
			});
        }
	    
	}
}
