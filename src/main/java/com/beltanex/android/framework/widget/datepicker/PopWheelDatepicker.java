/*
 * A full-screen, transparent PopupWindow that shows the date wheels at the bottom and mirrors the
 * current selection in a text view. The constructor inflates the outer layout, inflates the wheel
 * layout into its wheel container, builds a WheelMain over it and initialises it with the date. A
 * listener on all wheels then refreshes the text from WheelMain.getTime(). Touches outside the
 * content area dismiss the popup, while the OK button only runs whatever listener the caller sets.
 */
package com.beltanex.android.framework.widget.datepicker;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beltanex.hhsoft_android_freamwork.R;

import java.util.Date;

/**
 * 从底部弹出的日期时间滚轮选择框
 */
public class PopWheelDatepicker extends PopupWindow {

	private View mContentLayout;
	private TextView mNowTime;
	private View mAffirmButton;
	private WheelMain mWheelMain;

	/**
	 * @param activity
	 * @param date 初始日期
	 * @param pattern 日期格式,决定显示哪些滚轮及getWheelMain().getTime()的格式
	 */
	public PopWheelDatepicker(Activity activity, Date date, String pattern) {
		super(activity);
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.pop_wheel_date_picker, null);
		mContentLayout = view.findViewById(R.id.content_layout);
		mNowTime = (TextView) view.findViewById(R.id.now_time);
		mAffirmButton = view.findViewById(R.id.affirm_button);
		ViewGroup wheelLayout = (ViewGroup) view.findViewById(R.id.wheel_layout);
		// With attachToRoot true, inflate returns wheelLayout itself, which still contains the
		// wheels that WheelMain looks up by id.
		View wheelView = inflater.inflate(R.layout.wheel_date_picker, wheelLayout, true);

		mWheelMain = new WheelMain(wheelView, pattern);
		// This must run before getTime, because it sets the adapters and the start year that
		// getTime reads.
		mWheelMain.initDateTimePicker(date);
		mNowTime.setText(mWheelMain.getTime());
		mWheelMain.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				mNowTime.setText(mWheelMain.getTime());
			}
		});

		// 点击选择框以外的区域时关闭
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					Rect rect = new Rect();
					mContentLayout.getHitRect(rect);
					if (!rect.contains((int) event.getX(), (int) event.getY())) {
						dismiss();
					}
				}
				// Every touch that reaches the full-screen root is consumed here, so it goes no
				// further.
				return true;
			}
		});

		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setAnimationStyle(R.style.popwin_anim_style);
	}

	/**
	 * 在界面底部显示
	 * 
	 * @param parent 界面中的任一控件
	 */
	public void showAtLocation(View parent) {
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 设置确定按钮的点击事件,关闭由调用者处理
	 * 
	 * @param listener
	 */
	public void setOkListener(View.OnClickListener listener) {
		mAffirmButton.setOnClickListener(listener);
	}

	/**
	 * @return 滚轮,getTime()取选中的时间
	 */
	public WheelMain getWheelMain() {
		return mWheelMain;
	}
}
