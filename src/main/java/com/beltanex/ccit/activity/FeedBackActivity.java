/*
 * Collects free-text feedback and posts it through AppController, then reacts to the reply.
 * Tapping submit checks the text. Non-empty text shows a progress dialog and builds a
 * UserSuggestDto, which carries the user id only when someone is logged in. The dto is sent with
 * what-code 1002 after mHandler is registered under that same code. A 1002 success hides the
 * progress, toasts and closes the screen, while any error hides the progress and toasts a failure.
 */
package com.beltanex.ccit.activity;

import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.beltanex.android.framework.dto.HttpRequestParam;
import com.beltanex.android.framework.util.StringUtil;
import com.beltanex.ccit.controller.AppController;
import com.beltanex.ccit.domain.UserSuggestDto;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ischool.ccit.R;

public class FeedBackActivity extends BaseActivity implements OnClickListener{
	
	private TitleBar titleBar;
	private EditText feedBackContent;
	private Button subimtbtn;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_feedback;
	}

	@Override
	protected void initWidget() {
		titleBar = (TitleBar)findViewById(R.id.title_bar);
		titleBar.setmActivity(this);
		titleBar.setTitleName(R.string.feed_back);
		titleBar.showBtnLeft(true);
		
		feedBackContent = (EditText)findViewById(R.id.ev_Suggest_Content);
		subimtbtn = (Button)findViewById(R.id.btnSubmit);
		subimtbtn.setOnClickListener(this);
	}

	@Override
	protected void initializedData() {
		
	}

	@Override
	protected void onSuccessMessage(Message msg) {
		switch(msg.what){
		// Only code 1002 is handled; any other success code leaves the progress dialog on screen.
		case 1002:
			hideProgress();
			showToast("提交成功");
			finish();
			break;
		}
	}

	@Override
	protected void onErrorMessage(Message msg) {
		hideProgress();
		showToast("提交失败");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSubmit:
			submitFeedBaceContent();
			break;
		default:
			break;
		}
	}
	
	/*
	 * 提交意见
	 */
	private void submitFeedBaceContent(){
		String content = feedBackContent.getText().toString();
		// Empty input only shows a hint, so no progress dialog appears and no request is sent.
		if(StringUtil.isEmpty(content)){
			showToast("请填写您所反馈的内容");
		}else{
			showProgress("意见提交中，请稍候...");
			HttpRequestParam param = new HttpRequestParam();
			UserSuggestDto dto = new UserSuggestDto();
			// Without a login the user id stays unset, and the feedback is sent anonymously.
			if(AppModel.isLogin()){
				dto.setUserId(AppModel.getUserId());
			}
			dto.setContent(content);
			param.setUrl("/sys/common/app/suggest");
			param.setWhat(1002);
			param.setParams(dto);
			// The handler key must match the 1002 set on the request, so that the reply for this
			// request reaches this screen's mHandler.
			AppController.setUIHandler(1002, mHandler);
			AppController.sendRequest(param);
		}
		
	}

}
