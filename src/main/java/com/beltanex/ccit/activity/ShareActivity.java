/*
 * Shows a share screen with a QR-code image loaded from a URL kept in preferences, and a share
 * view that passes text also kept in preferences to a system share call; no server replies are
 * handled.
 */
package com.beltanex.ccit.activity;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.beltanex.android.framework.util.CallSystemUtil;
import com.beltanex.android.framework.widget.LoaderImageView;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ischool.ccit.R;

/**
 * 分享页面
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {
	private TitleBar titleBar;// 标题栏
	private TextView shareOther;// 分享的文本信息
	private LoaderImageView twoDimensionImage;//服务器端返回的二维码图片
	private String prcodePath;//二维码图片访问路径
	private String shareContent;//分享内容
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_share;
	}

	@Override
	protected void initWidget() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setmActivity(this);
		titleBar.setTitleName(R.string.share_titile);
		titleBar.showBtnLeft(true);
		shareOther = (TextView) findViewById(R.id.share_other);
		twoDimensionImage = (LoaderImageView) findViewById(R.id.share_image);
		
		shareOther.setOnClickListener(this);
	}

	@Override
	protected void initializedData() {
		// Both values come from preferences and fall back to empty strings if never stored.
		prcodePath = AppModel.getPrefString("app_share_prcode_server_path", "");
		shareContent =  AppModel.getPrefString("app_share_text_context", "");
		twoDimensionImage.setImageUrl(prcodePath);
	}

	@Override
	protected void onSuccessMessage(Message msg) {

	}

	@Override
	protected void onErrorMessage(Message msg) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.share_other :
				CallSystemUtil.callSendShareMsg(shareContent);
				break;
			default :
				break;
		}
	}
	
}
