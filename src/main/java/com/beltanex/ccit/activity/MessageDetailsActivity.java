/*
 * Shows one pushed message, passed under "key_message_obj" by MessageActivity, filling in its
 * title, time, content and publisher. The title bar's left button and the back key both finish
 * with RESULT_OK, which tells the list screen to redraw. The network callbacks are left empty
 * because this screen sends no requests.
 */
package com.beltanex.ccit.activity;

import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.beltanex.android.framework.util.DateUtil;
import com.beltanex.ccit.domain.TPushInfoDto;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ischool.ccit.R;

public class MessageDetailsActivity extends BaseActivity {
	private TitleBar titleBar;
	
	private TextView titleName;
	private TextView time;
	private TextView messageContent;
	private TextView publishUserName;
	/**
	 * This listener is put on the title bar's left button in initWidget.
	 */
	private View.OnClickListener leftClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			setResult(RESULT_OK);
			finish();
		}
	};
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_message_details;
	}

	@Override
	protected void initWidget() {
		titleBar = (TitleBar)findViewById(R.id.title_bar);
		titleBar.setmActivity(MessageDetailsActivity.this);
		titleBar.showBtnLeft(true);
		titleBar.getBtnLeft().setOnClickListener(leftClick);
		titleName = (TextView)findViewById(R.id.message_details_title_name_content);
		time = (TextView)findViewById(R.id.message_details_time);
		messageContent = (TextView)findViewById(R.id.message_deatils_content);
		publishUserName = (TextView)findViewById(R.id.message_deatils_publish_username);
	}

	@Override
	protected void initializedData() {
		// The extras bundle is assumed to be present, so the screen must be started with the
		// bundle that MessageActivity builds.
		TPushInfoDto dto = (TPushInfoDto)getIntent().getExtras().getSerializable("key_message_obj");
		if(dto!=null){
			titleName.setText(dto.getPushTitle());
			// The push time is shown to the minute, without seconds.
			String timeContent = DateUtil.dateToString(dto.getPushTime(), "yyyy-MM-dd HH:mm");
			time.setText(timeContent);
			messageContent.setText(dto.getPushContent());
			publishUserName.setText(dto.getUserName());
			titleBar.setTitleName(dto.getPushTitle());
		}
	}
	
	@Override
	protected void onSuccessMessage(Message msg) {
		
	}

	@Override
	protected void onErrorMessage(Message msg) {
		
	}
	
	/**
	 * Back key returns RESULT_OK to the caller.
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press finishes the screen; repeat events from a held
		// key go to the default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount() == 0){
			setResult(RESULT_OK);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
