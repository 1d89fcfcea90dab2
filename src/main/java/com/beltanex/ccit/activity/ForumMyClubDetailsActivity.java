/*
 * Shows one followed forum's details, taken from the ForumAttentionDto passed in the intent, and
 * lets the user leave the forum or open its topic list. Leaving sends a delete-attention request
 * under code 1062 and closes this screen once the request succeeds.
 */
package com.beltanex.ccit.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltanex.android.framework.dto.HttpRequestParam;
import com.beltanex.android.framework.util.StringUtil;
import com.beltanex.ccit.controller.AppController;
import com.beltanex.ccit.domain.ForumAttentionDto;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ischool.ccit.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**我的社团详情
 * */
public class ForumMyClubDetailsActivity extends BaseActivity implements View.OnClickListener {
	private TitleBar mTitleBar;
	private RelativeLayout exitClub,intoClub;
	private ForumAttentionDto adto;
	private TextView titleName,introduction,threads,attentions,description;
	private ImageView icon;
	private Integer attentionsNum=0,postNum=0;
	private DisplayImageOptions options;
	@Override
	protected int getLayoutId() {
		return R.layout.forum_activity_myclubdeatils;
	}

	@Override
	protected void initWidget() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setmActivity(this);
		mTitleBar.setTitleName("社团详情");
		mTitleBar.showBtnLeft(true);
		titleName=(TextView)findViewById(R.id.tv_forum_myclub_title);
		threads=(TextView)findViewById(R.id.forum_myclub_threads_name);
		attentions=(TextView)findViewById(R.id.forum_myclub_attentions_num);
		description=(TextView)findViewById(R.id.forum_myclub_description_content);
		icon=(ImageView)findViewById(R.id.im_forum_myicon_detilas);
		introduction=(TextView)findViewById(R.id.forum_myclub_description);
		exitClub=(RelativeLayout)findViewById(R.id.rel_exit_myclub);
		intoClub=(RelativeLayout)findViewById(R.id.rel_into_myclub);
		exitClub.setOnClickListener(this);
		intoClub.setOnClickListener(this);
		// Icons are drawn with corners rounded to a 10-pixel radius, and the same default
		// background is used while loading, for an empty URI and on failure.
		options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(10))
                .showImageOnLoading(R.drawable.bg_image_default_background) // 下载期间显示图片
                .showImageForEmptyUri(R.drawable.bg_image_default_background) // 图片Uri为空或是错误的时候显示
                .showImageOnFail(R.drawable.bg_image_default_background) // 图片加载失败的时候显示
                .cacheInMemory(true) // 缓存至内存
                .cacheOnDisk(true) // 缓存至手机SDCard
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .build(); // 构建完成
	}

	@Override
	protected void initializedData() {
		getObjInit();
	}

	private void getObjInit(){
		Intent intent = getIntent();
		// Expects an extras bundle, which ForumMyAttentionListActivity always attaches. The DTO
		// inside may be absent when the tapped icon had no tag; in that case every view keeps its
		// layout default.
		adto=(ForumAttentionDto)intent.getExtras().getSerializable("key_forum_myclub_obj");
		if(adto!=null){
			String url=adto.getForumIcon();
			ImageLoader.getInstance().displayImage(url, icon,options);
			titleName.setText(adto.getForumName());
			postNum=adto.getForumPosts();
			// The count is turned into text by concatenation, because passing an int to setText
			// would look it up as a string resource id.
			threads.setText(""+postNum);
			attentionsNum=adto.getForumAttentions();
			attentions.setText(""+attentionsNum);
			introduction.setText(adto.getForumName()+"简介");
			description.setText(StringUtil.replace2Blank(adto.getForumDesc()));
			// Replaces the generic heading set in initWidget with the forum's name.
			mTitleBar.setTitleName(adto.getForumName());
		}
	}
	
	@Override
	protected void onSuccessMessage(Message msg) {
		switch (msg.what) {
		// On success the screen closes. The followed-forum list then resumes and, because it
		// reloads in onResume, drops the forum just left.
		case 1062:
			finish();
			break;
		}
	}

	@Override
	protected void onErrorMessage(Message msg) {
		// A failed leave request keeps the screen open and shows no message. This activity never
		// shows a progress dialog, so there is nothing to hide.
		switch (msg.what) {
		case 1062:
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.rel_exit_myclub){
			doCancelClubAttention();
		}
		if(v.getId()==R.id.rel_into_myclub){
			// Passes only the forum name and fid as separate extras, whereas the list screen
			// passes the whole DTO under key_forum_club_obj.
			Intent intent = new Intent(this, MyForumTopicActivity.class);
			intent.putExtra("key_forum_subject", adto.getForumName());
			intent.putExtra("key_forum_fid", adto.getFid());
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
	}

	/**取消社团关注*/
	private void doCancelClubAttention() {
		// The server identifies the attention to delete by the current user id and the forum's
		// fid.
		HttpRequestParam param = new HttpRequestParam();
		ForumAttentionDto fadto = new ForumAttentionDto();
		fadto.setUserId(AppModel.getUserId());
		fadto.setFid(adto.getFid());
		param.setParams(fadto);
		param.setUrl("http://192.168.1.13:6080/as-web-terminal//attention/del");
		param.setWhat(1062);
		AppController.setUIHandler(1062, mHandler);
		AppController.sendRequest(param);
	}
}
