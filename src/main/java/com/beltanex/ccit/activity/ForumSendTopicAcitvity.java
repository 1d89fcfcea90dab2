/*
 * Lets the user write a new forum topic with a title, a body that can hold inline face images, and
 * at most one picture from the camera or the gallery. The picture's path lives in the shared
 * preference "key_head_image_out_path". initializedData clears it, and the camera branch or
 * getImageFile sets it. A cancelled camera shot puts the earlier value back, and sendTopic reads
 * it to decide whether to attach a file. sendTopic posts a TopicDto with request code 1066, and
 * the reply comes back through mHandler to onSuccessMessage or onErrorMessage. The face grid and
 * the soft keyboard take turns in the footer, and sendFace's tag records which one is showing.
 */
package com.beltanex.ccit.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.beltanex.android.framework.dto.HttpRequestParam;
import com.beltanex.android.framework.environment.AppEnvironmentConfig;
import com.beltanex.android.framework.util.CallSystemUtil;
import com.beltanex.android.framework.util.DateUtil;
import com.beltanex.android.framework.util.EncoderUtil;
import com.beltanex.android.framework.util.FileUtils;
import com.beltanex.android.framework.util.ImageUtils;
import com.beltanex.android.framework.util.StringUtil;
import com.beltanex.ccit.adapter.GridViewFaceAdapter;
import com.beltanex.ccit.controller.AppController;
import com.beltanex.ccit.domain.TopicDto;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ccit.widget.SelectPicPopupWindow;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ischool.ccit.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 发表新主题界面
 *
 */
public class ForumSendTopicAcitvity extends BaseActivity {
	
	private TitleBar mTitleBar;
	
	//拍照、相片选择控件
	private SelectPicPopupWindow pwSelectPic;
	//标题
	private EditText editTitile;
	//整体布局
	private LinearLayout linHole;
	//底部布局
	private LinearLayout linFoot;
	//添加表情
	private ImageView sendFace;
	//添加图片
	private ImageView sendImage;
	//表情布局
	private GridView mGridView;
	//输入法管理器
	private InputMethodManager imm;
	//表情适配器
	private GridViewFaceAdapter mGVFaceAdapter;
	//内容编辑器
	private EditText editContent;
	//主题图片
	private ImageView mImage;
	
	/**拍照或相片选择对应路径*/
	private static final String PHOTO_PATH=AppEnvironmentConfig.getPictureDir();

	/**
	 * Path of the last picture that came back from the camera or the gallery (for the gallery it
	 * is the thumbnail path); changeBig passes it to SinglePictureViewActivity, and it stays null
	 * until a picture arrives.
	 */
	private String imageUrl;
	
	/**
	 * Forum id read from the launching intent's "key_forum_fid" extra, 0 when the extra is absent,
	 * and sent as the topic's fid.
	 */
	private int fid;

	/**
	 * Preference value saved just before the camera starts, so that a cancelled shot can put back
	 * the picture that was chosen earlier; null until the camera is first used.
	 */
	private String prevImagePath;
	
    /**
     * 获取界面布局ID
     * 
     * @return 返回布局ID
     */
    @Override
    protected int getLayoutId() {
        return R.layout.forum_activity_send_topic;
    }  
    
    @Override
    protected void initWidget() {
    	imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
    	mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setmActivity(this);
		mTitleBar.setTitleName(R.string.send_topic_titile);
		mTitleBar.showBtnLeft(true);
		mTitleBar.showBtnRight(true);
		mTitleBar.getBtnRight().setText("发帖");
		mImage=(ImageView)findViewById(R.id.post_topic_image);
		// The right title-bar button, labelled "发帖", submits the topic.
		mTitleBar.getBtnRight().setOnClickListener(menuClickListener);
		
		linHole = (LinearLayout) findViewById(R.id.lin_forum_send_topic);
		//标题编辑框
		editTitile=(EditText)findViewById(R.id.edit_topic_titile);
		//内容编辑框
		editContent=(EditText)findViewById(R.id.edit_topic_content);
		//最后一栏
		linFoot=(LinearLayout)findViewById(R.id.send_post_foot_layout);
		sendFace=(ImageView)findViewById(R.id.send_post_foot_face);
		sendImage=(ImageView)findViewById(R.id.send_post_foot_image);
		mGridView = (GridView) findViewById(R.id.send_post_foot_faces_gridview);
		initGridView();
		sendFace.setOnClickListener(facesClickListener);
		editTitile.setOnClickListener(titleClick);
		sendImage.setOnClickListener(imageClick);
		mImage.setOnClickListener(changeBig);	
		
    }
    
   
    
    @Override
    protected void initializedData() {
    	onDestoryDoKill=false;
    	fid=getIntent().getIntExtra("key_forum_fid",0);
    	// Clearing the path here keeps a picture left from an earlier visit from being attached;
    	// sendTopic treats an empty path as "no picture".
    	AppModel.setPrefString("key_head_image_out_path", "");
    }

    @Override
    protected void onSuccessMessage(Message msg) {
    	hideProgress();
    	switch (msg.what) {
		// 1066 is the request code that sendTopic registers; on success the caller gets RESULT_OK
		// and this screen closes.
		case 1066:
			showToast("发送成功");
			Intent intent = new Intent();
			setResult(RESULT_OK,intent);
			finish();
			break;

		default:
			break;
		}
    }

    @Override
    protected void onErrorMessage(Message msg) {
    	hideProgress();
    	switch (msg.what) {
		// On failure the screen stays open with the typed title and content, so sending can be
		// tried again.
		case 1066:
			showToast("发送失败");
			break;

		default:
			break;
		}
    }
 
    
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	//工具类 隐藏键盘
			CallSystemUtil.hideInputMethod(ForumSendTopicAcitvity.this);
			sendTopic();
        }
    };
    

    
    /**
     *发送主题
     */
    private void sendTopic(){
    	String tetile=editTitile.getText().toString();
    	String content=editContent.getText().toString();
    	// The title is checked before the content, so if both are empty only the title prompt
    	// shows and nothing is sent.
    	if (StringUtil.isEmpty(tetile)) {
			showToast("请输入标题");
		}else if (StringUtil.isEmpty(content)) {
			showToast("内容不能为空");
		}else {
			showProgress("正在发送...");
			HttpRequestParam param = new HttpRequestParam();
			List<File> attachments =new ArrayList<File>();
			// A non-empty stored path means a picture was chosen: that file is attached and
			// HavePic is "YES"; otherwise the attachment list stays empty and HavePic is "NO".
			String imageurl=AppModel.getPrefString("key_head_image_out_path", "");
			TopicDto tdto=new TopicDto();
			if(StringUtil.notEmpty(imageurl)){
				File file=new File(imageurl);
				attachments.add(file);
				tdto.setHavePic("YES");
			}else{
				attachments=new ArrayList<File>();
				tdto.setHavePic("NO");
			}
			tdto.setFid(fid);
			tdto.setAuthor(AppModel.getAccount());
			tdto.setAuthorid(AppModel.getUserId());
			tdto.setAuthormobile("");
			tdto.setAuthoraddress("");
			tdto.setAtmsg("0");
			tdto.setSubject(tetile);
			tdto.setContent(content);
			param.setParams(tdto);
			param.setUrl("http://192.168.1.13:6080/as-web-terminal//topic/njmu/add");
			param.setWhat(1066);
			param.setSendAttachment(true);
			// The handler must be registered under 1066 before the request goes out, so that the
			// reply reaches this activity's onSuccessMessage or onErrorMessage.
			AppController.setUIHandler(1066, mHandler);
			AppController.sendRequest(param,attachments);
			return;
		}  
    }
    
    /**
     * Fills the face grid. Each tap inserts the clicked cell's tag text into the content box,
     * covered by an ImageSpan, so the editor shows the face picture while the text that is sent
     * holds the tag.
     */
    private void initGridView() {
        mGVFaceAdapter = new GridViewFaceAdapter(this);
        mGridView = (GridView) findViewById(R.id.send_post_foot_faces_gridview);
        mGridView.setAdapter(mGVFaceAdapter);
        mGridView.setOnItemClickListener(new GridView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                 SpannableString ss = new SpannableString(view.getTag().toString());
                // The adapter's item id is used directly as the drawable resource id of the face.
                Drawable d = getResources().getDrawable((int) mGVFaceAdapter.getItemId(position));
                d.setBounds(0, 0, 35, 35);//设置表情图片的显示大小
                ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
                // The span covers the whole tag text, and SPAN_EXCLUSIVE_EXCLUSIVE keeps text
                // typed right before or after the face from joining the span.
                ss.setSpan(span, 0, view.getTag().toString().length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The face goes in at getSelectionStart; if text is selected, it is inserted
                // before the selection and nothing is replaced.
                editContent.getText().insert(editContent.getSelectionStart(), ss);
            }

        });
    }
    
    /**
     * sendFace's tag is the toggle state. Null means the grid is hidden, so a tap hides the
     * keyboard and shows the faces. Any tag means the grid is showing, so the keyboard comes back
     * and the grid hides.
     */
    private void showOrHideIMM() {
        if (sendFace.getTag() == null) {
        	imm.hideSoftInputFromWindow(editContent.getWindowToken(), 0);
            showFace();
        } else {
        	imm.showSoftInput(editContent, 0);
             hideFace();
        }
    }
    
    
    private void showFace() {
    	sendFace.setImageResource(R.drawable.widget_bar_keyboard);    
    	// Tag 1 marks the grid as visible for showOrHideIMM.
    	sendFace.setTag(1);
    	mGridView.setVisibility(View.VISIBLE);
    }

    private void hideFace() {
    	sendFace.setImageResource(R.drawable.widget_bar_face_two);
    	sendFace.setTag(null);
    	mGridView.setVisibility(View.GONE);
    }
    
    /**
     * Opens the preview picture full size; imageUrl is null if no picture has come back yet.
     */
    private View.OnClickListener changeBig=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent pictureintet = new Intent(
					ForumSendTopicAcitvity.this,
					SinglePictureViewActivity.class);
			pictureintet.putExtra("key_forum_image", "forumImage");
			pictureintet.putExtra("picture_url",imageUrl);
			// CLEAR_TOP with SINGLE_TOP reuses a viewer that is already in the task instead of
			// stacking a second one.
			pictureintet.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|
					Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(pictureintet);
		}
	};

	/**表情监听**/
    private View.OnClickListener facesClickListener=new View.OnClickListener() {
	       @Override
	       public void onClick(View v) {
	    	   showOrHideIMM();
	        }
     };   
     
     /**添加内容图片**/
     private View.OnClickListener imageClick=new View.OnClickListener() {
	       @Override
	       public void onClick(View v) {
	    	   //隐藏虚拟键盘
	    	   imm.hideSoftInputFromWindow(editContent.getWindowToken(), 0);
	    	   hideFace();
	           showSelectPicPopupwindow();
	        }
     };
     
     /**
      * Tapping the title closes the face grid so it doesn't stay open under the title box.
      */
     private View.OnClickListener titleClick=new View.OnClickListener() {
	       @Override
	       public void onClick(View v) {
	           hideFace();
	        }
     };
     
     /**图片选择监听器*/
     private View.OnClickListener imageChooseListener=new View.OnClickListener() {
	       @Override
	       public void onClick(View v) {
	           if(v.getId()==R.id.btn_take_photo){
	       		if(pwSelectPic!=null)pwSelectPic.dismiss();
	       		String outPath = getCameraTempFile();
	       		File outFile=new File(outPath);
	       		// The old path is kept before it is overwritten, because the camera writes to
	       		// outPath only if a photo is actually taken.
	       		prevImagePath=AppModel.getPrefString("key_head_image_out_path", "");
	       		AppModel.setPrefString("key_head_image_out_path",outPath);
	       		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
     			intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(outFile));
	           	ForumSendTopicAcitvity.this.startActivityForResult(intent,1); 
	       	}else if(v.getId()==R.id.btn_pick_photo){
	       		if(pwSelectPic!=null)pwSelectPic.dismiss();
	       		Intent intent = new Intent(Intent.ACTION_PICK);
     			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI , "image/*");
               startActivityForResult(Intent.createChooser(intent, "选择图片"),0);
	       	}
	        }
     };
     
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On any non-OK result, a camera request puts prevImagePath back so the earlier picture
		// stays attached; a gallery request wrote nothing, so nothing needs restoring.
		if (resultCode != RESULT_OK) {
			if (requestCode == 1 && prevImagePath != null) {
				AppModel.setPrefString("key_head_image_out_path", prevImagePath);
			}
			return;
		}
		switch (requestCode) {
		case 0:// 相册返回
		{
			Uri thisUri = data.getData();
			// getImageFile returns the thumbnail path and has already stored it in the preference,
			// so the send will attach the thumbnail.
			String imagePath2=getImageFile(thisUri);
			// 缩略图生成失败时没有路径
			if (imagePath2 == null) {
				break;
			}
			imageUrl=imagePath2.toString();
			File outFile2=new File(imagePath2);
			if(StringUtil.notEmpty(imagePath2) && outFile2.exists()){
			     try {
				  ImageUtils.createImageThumbnail(this, imagePath2, imagePath2, 800, 100);
				  ImageLoader.getInstance().displayImage("file://" + imagePath2,mImage);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
			break;
		case 1:// 相机返回
		{
			// Reads the path that imageChooseListener stored before starting the camera; the
			// camera wrote the photo there.
			String imagePath=AppModel.getPrefString("key_head_image_out_path", "");
			imageUrl=imagePath.toString();
			File outFile=new File(imagePath);
			// If thumbnailing or display throws, the error is only printed; the preference still
			// points at the photo, so it is still attached on send.
			if(StringUtil.notEmpty(imagePath) && outFile.exists()){
			     try {
				  ImageUtils.createImageThumbnail(this, imagePath, imagePath, 800, 100);
				  ImageLoader.getInstance().displayImage("file://" + imagePath,mImage);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
			break;
		}
	}
     
    /**
	 * 显示选择图片对话框
	 */
	private void showSelectPicPopupwindow() {
		pwSelectPic = new SelectPicPopupWindow(this,getResources().getString(R.string.btn_take_photo), 
				getResources().getString(R.string.btn_pick_photo), imageChooseListener);//底部对话框
		pwSelectPic.showAtLocation(linHole, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL,0,0);
	}
	
	//返回相机照片路径
	private String getCameraTempFile(){
    	if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
    		File savedir=new File(PHOTO_PATH);
    		if(!savedir.exists()){
    			savedir.mkdirs();
    		}
    	 }else{
    		 showToast("无法保存上传的头像，请检查SD卡是否挂载");
    	 }
    	String cropFileName="forumcamera_"+DateUtil.getDate().getTime()+".jpg";
    	String protraitPath=PHOTO_PATH+cropFileName;
        return protraitPath;
	}
	
	/**
	 * Turns a gallery Uri into a file path, first with the helper for nonstandard Uris and then
	 * through the content resolver. The bitmap loaded here is used only to check that the image
	 * can be read: if neither the name lookup (with 3) nor the 100x100 decode gives a bitmap, null
	 * is returned and the caller stops.
	 */
	private String getImageFile(Uri thisUri) {
		String thePath = ImageUtils.getAbsolutePathFromNoStandardUri(thisUri);
		String theLarge = null;
		String theThumbnail = null;
		if (StringUtil.isEmpty(thePath)) {
			theLarge = ImageUtils.getAbsoluteImagePath(this, thisUri);
		} else {
			theLarge = thePath;
		}
		String imgName = FileUtils.getFileName(theLarge);
		Bitmap protraitBitmap = ImageUtils.loadImgThumbnail(this, imgName,3);
		if (protraitBitmap == null && !StringUtil.isEmpty(theLarge)) {
			protraitBitmap = ImageUtils.loadImgThumbnail(theLarge, 100, 100);
		}
		if (protraitBitmap != null) {
			String savePath=AppEnvironmentConfig.getPictureDir();
			File savedir=new File(savePath);
			if(!savedir.exists()){
				savedir.mkdirs();
			}
			// The thumbnail is named by the MD5 of the source file path. Picking the same file
			// again reuses the existing thumbnail instead of creating it again.
			String path = EncoderUtil.encryptByMd5(theLarge);
			String thumbFileName=path+".jpg";
			theThumbnail = savePath+thumbFileName;
			File file=new File(theThumbnail);
			if(file.exists()){
				File outFile=new File(theThumbnail);
			}else{
				// An IOException while writing the thumbnail makes the result null, so
				// onActivityResult stops and the stored path keeps its earlier value.
				try {
					File outFile=new File(theThumbnail);
					ImageUtils.createImageThumbnail(this, theLarge, theThumbnail, 800, 100);
				} catch (IOException e) {
					e.printStackTrace();
					theThumbnail = null;
				}
			}
			// The path is stored only once the thumbnail exists.
			if (theThumbnail != null) {
				AppModel.setPrefString("key_head_image_out_path", theThumbnail);
			}
		}
		// Null when no bitmap could be loaded or when writing the thumbnail failed.
		return theThumbnail;
	}
	
	
}
