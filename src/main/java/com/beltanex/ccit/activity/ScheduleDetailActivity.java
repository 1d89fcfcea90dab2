/*
 * Shows one schedule entry, passed in by the caller, as read-only text in a set of labelled views.
 * initWidget binds the title bar and the ten text views, and initializedData then copies the
 * entry's fields into them. initializedData relies on those views already being bound, because
 * each setText call goes through a field that initWidget assigns. No network request is made here,
 * so both message handlers are left empty.
 */
package com.beltanex.ccit.activity;

import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.beltanex.ccit.domain.JxjdInfoDto;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ischool.ccit.R;

/**
 * 日程详情
 */
public class ScheduleDetailActivity extends BaseActivity{
	 private TitleBar mTitleBar;
	 private TextView mKcmc;
	 private TextView mKcdm;
	 private TextView mJsmc;
	 private TextView mJdnr;
	 private TextView mSkrq;
	 private TextView mKc;
	 private TextView mZc;
	 private TextView mJslb;
	 private TextView mSkdd;
	 private TextView mSkjc;
	 /**
	  * Holds the entry read from the launching intent; it stays null when the extra is missing.
	  */
	 private JxjdInfoDto dto;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected int getLayoutId() {
		return R.layout.activity_watch_detail;
	}
	@Override
	protected void initWidget() {
		mTitleBar = (TitleBar)findViewById(R.id.title_bar);
		mTitleBar.setmActivity(this);
		mTitleBar.setTitleName("日程详情");
		mKcmc = (TextView)findViewById(R.id.schedule_detail_kcmc);
		mKcdm = (TextView)findViewById(R.id.schedule_detail_kcdm);
		mJsmc = (TextView)findViewById(R.id.schedule_detail_jsmc);
		mJdnr = (TextView)findViewById(R.id.schedule_detail_jdnr);
		mSkrq = (TextView)findViewById(R.id.schedule_detail_skrq);
		mKc   = (TextView)findViewById(R.id.schedule_detail_kc);
		mZc   = (TextView)findViewById(R.id.schedule_detail_zc);
		mJslb = (TextView)findViewById(R.id.schedule_detail_jslb);
		mSkdd = (TextView)findViewById(R.id.schedule_detail_skdd);
		mSkjc = (TextView)findViewById(R.id.schedule_detail_skjc);
	}
	@Override
	protected void initializedData() {
		// The key must match the one the sender used. A missing extra gives null, and every view
		// then keeps its layout default; an extra of another type makes the cast throw
		// ClassCastException.
		dto = (JxjdInfoDto) getIntent().getSerializableExtra("key_schedule_detail");
		if(dto != null){
			mKcmc.setText(dto.getKcmc());
			mKcdm.setText(dto.getKcdm());
			mJsmc.setText(dto.getJsxm());
			mJdnr.setText(dto.getJdnr());
			mSkrq.setText(dto.getRq());
			// Prefixing the empty string turns the value into a String, so setText shows it as
			// text. If the getter returns an int, setText(int) would instead treat it as a string
			// resource id.
			mKc.setText(""+dto.getKc());
			mZc.setText(""+dto.getZc());
			mJslb.setText(dto.getJslb());
			mSkdd.setText(dto.getSkdd());
			mSkjc.setText(dto.getXqjc());
		}
	}
	@Override
	protected void onSuccessMessage(Message msg) {
		
	}
	@Override
	protected void onErrorMessage(Message msg) {
		
	}

}
