/*
 * Lets a user fill in a for-sale listing, attach up to four photos from the camera or an album,
 * and publish it to the server. photoList backs the photo grid and keeps an add-button entry last
 * until four photos fill it. dataList mirrors the original paths of album picks so that a new
 * album result can replace them. Submitting validates the form, then either posts the fields at
 * once or uploads the photos one by one, each upload reply (what 1055) starting the next. Once
 * every photo is uploaded it posts the joined image URLs, and a publish reply (what 1054) opens
 * the market list and closes this screen.
 */
package com.beltanex.ccit.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beltanex.android.framework.dto.HttpRequestParam;
import com.beltanex.android.framework.environment.AppEnvironmentConfig;
import com.beltanex.android.framework.log.MyLog;
import com.beltanex.android.framework.util.DownLoadUtil;
import com.beltanex.android.framework.util.FileUtils;
import com.beltanex.android.framework.util.ImageUtils;
import com.beltanex.android.framework.util.StringUtil;
import com.beltanex.android.framework.util.ValidationUtil;
import com.beltanex.ccit.adapter.FleaMarketAdapter;
import com.beltanex.ccit.adapter.PhotoListAdapter;
import com.beltanex.ccit.controller.AppController;
import com.beltanex.ccit.domain.PhotoArea;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ccit.widget.MyGridView;
import com.beltanex.ccit.widget.SelectPicPopupWindow;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ischool.ccit.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 待售商品发布
 *
 */
public class SellGoodsPublishActivity extends BaseActivity {
	private static final String TAG = SellGoodsPublishActivity.class.getSimpleName();
    /**
     * Directory where camera shots are written; the full path of the latest shot is kept in
     * theLarge.
     */
    private static final String PHOTO_PATH = AppEnvironmentConfig.getPictureDir();
    /**
     * Directory holding the compressed copies that are shown in the grid and later uploaded.
     */
    private static final String THUMB_PATH = AppEnvironmentConfig.getThumbDir(false);
    private TitleBar titleBar;
    private EditText marketPrice;//原价:
    private EditText title;//标题:
    private EditText price;//出售价:
    private EditText number;//数量:
    private EditText contactuser;//联系人:
    private EditText telephone;//联系电话:
    private TextView type;//商品类型:
    private EditText detail;//商品描述:
    private Button mPublishSubmit;//发布按钮:
    private InputMethodManager imm;//键盘控制
    private SelectPicPopupWindow pwSelectPic;
    private File imgFile;
    private static final String timePattern = "yyyy-MM-dd HH:mm";
    /**
     * Absolute path the camera was told to write to; request 1 in onActivityResult reads it back
     * because that branch ignores the returned Intent.
     */
    private String theLarge;
    private String theThumbnail;
    /**
     * Photo limit; when photoList would hold this many photos plus the add button, the add button
     * is dropped.
     */
    private static final int MAX_PHOTO_COUNT = 4;
    private MyGridView mPublishImage;
    private PhotoListAdapter mPhotoListAdapter;
    private FleaMarketAdapter mFleaMarketAdapter;
    private Dialog dialog;
    /**
     * Id of the chosen category, sent as categoryid; set only when an item in the type dialog is
     * picked.
     */
    private String typeId = "";
    /**
     * Grid model: photo entries in the order added, followed by one add-button entry while there
     * are fewer than MAX_PHOTO_COUNT photos; upload order follows this list.
     */
    private List<PhotoArea> photoList=new ArrayList<PhotoArea>();
    /**
     * Original paths of the current album selection; camera photos are not in it, which lets the
     * album count and replacement logic tell the two kinds apart.
     */
    private ArrayList<String> dataList=new ArrayList<String>();
    
	@Override
	protected int getLayoutId() {
		
		return R.layout.activity_sell_goods_publish;
	}
	
	/**
	 * Binds the form views, seeds the photo grid with its add button and wires the type picker;
	 * submit goes through the checks in addPurchaseGoods.
	 */
	@Override
	protected void initWidget() {
		titleBar= (TitleBar) findViewById(R.id.title_bar);
		titleBar.setmActivity(this);
		titleBar.setTitleName(R.string.publish_sell_goods);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		marketPrice=(EditText) findViewById(R.id.secondhand_goods_market_price_content);
		title=(EditText) findViewById(R.id.secondhand_goods_titile_content);
		price=(EditText) findViewById(R.id.secondhand_goods_price_content);
		number=(EditText) findViewById(R.id.secondhand_goods_number_content);
		contactuser=(EditText) findViewById(R.id.secondhand_goods_buyer_content);
		telephone=(EditText) findViewById(R.id.secondhand_goods_telephone_content);
		type=(TextView) findViewById(R.id.secondhand_goods_type_content);
		detail=(EditText) findViewById(R.id.secondhand_goods_detail_content);
		mPublishSubmit=(Button) findViewById(R.id.publish_submit);
		mPublishImage = (MyGridView) findViewById(R.id.secondhand_goods_publish_image);
		initPhotoArea();
		type.setOnClickListener(typeListener);
		mPublishSubmit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addPurchaseGoods();
			}
		});
	}
	
	/**
	 * 生成photoList
	 */
	private void initPhotoArea() {
		// The grid starts with only the add-button entry, so a photoList size of 1 means no
		// photos.
		PhotoArea pa = new PhotoArea();
		pa.setPhotoResource(R.drawable.ic_homework_image_add);
		pa.setAddBtn(true);
		photoList.add(pa);
		//给最后一张图片add事件
		mPhotoListAdapter = new PhotoListAdapter(this,photoList,addPhotoListener);
		mPublishImage.setAdapter(mPhotoListAdapter);
	}
	
	/**
	 * 添加图片点击事件
	 */
	private OnClickListener addPhotoListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Closes the soft keyboard before the bottom popup opens.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
			InputMethodManager.HIDE_NOT_ALWAYS); // 关闭软键盘
			showSelectPicPopupwindow();	
		}
	};
	
	/**
	 * Handles the album (0), camera (1) and picture-deletion (106) results, each time keeping the
	 * add-button entry last and refreshing the grid.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bitmap bitmap = null;
		switch (requestCode) {
			case 0:// 选择相册
				if (data != null) {
					// The album returns its whole current selection, so entries from the previous
					// selection, matched by large path against dataList, are removed and then
					// rebuilt from the new list; camera photos stay.
					ArrayList<String> list = data.getStringArrayListExtra("dataList");
					List<PhotoArea> photoListClone=new ArrayList<PhotoArea>();
					for(PhotoArea photoArea:photoList){
						for(String photoPath:dataList){
							if(photoPath.equals(photoArea.getPhotoLargePath())){
								photoListClone.add(photoArea);
							}
						}
					}
					// Removal is done in a second pass because removing while iterating photoList
					// would throw ConcurrentModificationException.
					for(PhotoArea photoArea:photoListClone){
						photoList.remove(photoArea);
					}
					// Restores the add button if the list is now empty or ends with a photo, as it
					// does after having held four photos.
					if (photoList.size() == 0 || !photoList.get(photoList.size() - 1).isAddBtn()) {
						PhotoArea pa = new PhotoArea();
						pa.setPhotoResource(R.drawable.ic_homework_image_add);
						pa.setAddBtn(true);
						photoList.add(pa);
					}
					mPhotoListAdapter.notifyDataSetChanged();

					dataList = list;
					for (int i = 0; i < list.size(); i++) {
						String imgName = FileUtils.getFileName(list.get(i));
						// The bitmap only decides whether the picked file can be decoded, first as
						// a media-store micro thumbnail, then by decoding the file at 100x100;
						// only then is a grid entry created.
						bitmap = ImageUtils.loadImgThumbnail(this, imgName, MediaStore.Images.Thumbnails.MICRO_KIND);
						if (bitmap == null && !StringUtil.isEmpty(list.get(i))) {
							bitmap = ImageUtils.loadImgThumbnail(
									list.get(i), 100, 100);
						}
						if (bitmap != null) {
							createImageThumb(list.get(i));
						}
					}
				}
				break;
			case 1:// 调用相机返回
				// theLarge was set when the camera was launched; if no thumbnail can be loaded
				// from it, nothing is added.
				if (!StringUtil.isEmpty(theLarge)) {
					bitmap = ImageUtils.loadImgThumbnail(theLarge, 100, 100);
				}
				if (bitmap != null) {
					createImageThumb(theLarge);
				}
				break;
			case 106:
				if(data!=null){
					// Paths to drop arrive as thumbnail paths, so they are matched against
					// getPhotoPath, skipping the add button; the matching originals also leave
					// dataList so the album stops counting them.
					ArrayList<String> deleteUrlList=data.getStringArrayListExtra("key_delete_picture_url");
					List<PhotoArea> deleteArea = new ArrayList<PhotoArea>();
					List<String> deleteDataList= new ArrayList<String>();
					if(deleteUrlList!=null){
						for(String urlString:deleteUrlList){
							for(PhotoArea photoArea:photoList){
								if(!photoArea.isAddBtn()&&photoArea.getPhotoPath().equals(urlString)){
									deleteArea.add(photoArea);
									deleteDataList.add(photoArea.getPhotoLargePath());
								}
							}
						}
					}
					for(PhotoArea photoArea:deleteArea){
						photoList.remove(photoArea);
					}
					for(String path:deleteDataList){
						dataList.remove(path);
					}
					if (photoList.size() == 0 || !photoList.get(photoList.size() - 1).isAddBtn()) {
						PhotoArea pa = new PhotoArea();
						pa.setPhotoResource(R.drawable.ic_homework_image_add);
						pa.setAddBtn(true);
						photoList.add(pa);
					}
					mPhotoListAdapter.notifyDataSetChanged();
				}
				break ;
		}
	}
	
	/**
	 * Makes a compressed copy of originPic in THUMB_PATH (arguments 1280 and 80), wraps it in a
	 * PhotoArea and inserts it just before the last entry, the add button; if the copy throws
	 * IOException, the photo is not added.
	 */
	private void createImageThumb(String originPic) {
        String dirName = THUMB_PATH;
        File externalDir = new File(dirName);
        if (!externalDir.exists()) {
            externalDir.mkdirs();
        }
        // The thumbnail file is named after the MD5 of the source file path, so picking the same
        // file again reuses the existing thumbnail instead of creating a new one.
        String thumbLabel = new StringBuilder().append(DownLoadUtil.MD5(originPic)).append(".jpg")
                .toString();
        theThumbnail = new StringBuilder().append(dirName).append(thumbLabel).toString();
        File localPic = new File(theThumbnail);
        if (localPic.exists()) {
        	imgFile = new File(theThumbnail);
        } else {
            try {
                ImageUtils.createImageThumbnail(this, originPic, theThumbnail, 1280, 80);
                imgFile = new File(theThumbnail);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
        
        PhotoArea pa = new PhotoArea();
        pa.setPhoto( ImageUtils.getBitmapByFile(imgFile));
        pa.setPhotoFile(imgFile);
        pa.setPhotoPath(theThumbnail);
        pa.setPhotoLargePath(originPic);
        // Example: three photos plus the add button (size 4) become size 5 here, equal to
        // MAX_PHOTO_COUNT + 1, so the trailing add button is removed and four photos remain.
        photoList.add(photoList.size() - 1, pa);
        if (photoList.size() == MAX_PHOTO_COUNT + 1) {
			photoList.remove(photoList.size() - 1);
		}
        mPhotoListAdapter.notifyDataSetChanged();
    }
	
	/**
	 * Shows the camera/album chooser at the bottom of the main layout; its button clicks go to
	 * imageChooseListener.
	 */
	private void showSelectPicPopupwindow() {
		// 实例化SelectPicPopupWindow
		pwSelectPic = new SelectPicPopupWindow(this, getResources().getString(R.string.btn_take_photo), 
				getResources().getString(R.string.btn_pick_photo), imageChooseListener);
		pwSelectPic.showAtLocation((View) findViewById(R.id.secondhand_goods_main_layout),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	/**
	 * 选择图片点击事件
	 */
	private OnClickListener imageChooseListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_take_photo) {// 拍照
				if (pwSelectPic != null) {
					pwSelectPic.dismiss();
				}
				// The camera needs a writable external directory for its output file, so without
				// mounted storage only a toast is shown.
				if (Environment.getExternalStorageState()
						.equals(Environment.MEDIA_MOUNTED)) {
					String savePath = PHOTO_PATH;
					File savedir = new File(savePath);
					if (!savedir.exists()) {
						savedir.mkdirs();
					}
					// A timestamp down to milliseconds gives each shot its own file name.
					String timeStamp = new SimpleDateFormat("yyyyMMddHHmmssSSS",
							Locale.CHINA).format(new Date());
					String fileName = "homeworkcamera_" + timeStamp + ".jpg";// 照片命名
					File out = new File(savePath, fileName);
					Uri uri = Uri.fromFile(out);
					// Remembered so request 1 in onActivityResult can find the file the camera
					// writes to EXTRA_OUTPUT.
					theLarge = savePath + fileName;// 该照片的绝对路径
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(intent, 1);
				} else {
					showToast("无法保存照片，请检查SD卡是否挂载");
				}
				
			} else if (v.getId() == R.id.btn_pick_photo) {// 从相册中选择
				if (pwSelectPic != null) {
					pwSelectPic.dismiss();
				}
				//相册
				Intent intent = new Intent(SellGoodsPublishActivity.this,AlbumActivity.class);
				intent.putStringArrayListExtra("key_data_list", dataList);//数据
				// Allowed album picks are four minus the camera photos: size()-1 drops the add
				// button and minus dataList leaves camera shots. Example: two camera shots, one
				// album pick and the add button give 4-(4-1-1)=2, and the earlier pick counts
				// within those two.
				intent.putExtra("key_leave_picture_count", MAX_PHOTO_COUNT- (photoList.size()-1 - dataList.size()));//剩余照片可选数目
				startActivityForResult(intent, 0);//回调执行switch(requestCode)中的case 0
			}
		}
	};
	
	/**
	 * 选择类型点击事件
	 */
	private OnClickListener typeListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Lists AppModel.shopCategorysList; a pick shows the category name and stores its id
			// in typeId for the request, and the dialog is kept in a field so the item listener
			// can dismiss it.
			AlertDialog.Builder builder = new AlertDialog.Builder(SellGoodsPublishActivity.this);
			
			View mDialogView = getLayoutInflater().inflate(R.layout.dialog_class, null);
			
			ListView identityList = (ListView) mDialogView.findViewById(R.id.dialog_list);
			mFleaMarketAdapter = new FleaMarketAdapter(SellGoodsPublishActivity.this, AppModel.shopCategorysList);
			identityList.setAdapter(mFleaMarketAdapter);
			identityList.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					type.setText(AppModel.shopCategorysList.get(position).getName());
					typeId = AppModel.shopCategorysList.get(position).getId();
					dialog.dismiss();
				}
			});
			dialog = builder.create();
			((AlertDialog) dialog).setView(mDialogView, 0, 0, 0, 0);
			dialog.show();
		}
	};
	
	@Override
	protected void initializedData() {
		
	}
	
	/**
	 * Reply 1054 is the publish result; reply 1055 is one finished photo upload, which drives the
	 * upload chain started in addPurchaseGoods.
	 */
	@Override
	protected void onSuccessMessage(Message msg) {
		switch (msg.what) {
		case 1054:
			showToast("发布出售信息成功！");
			Intent intent=new Intent(this,FleaMarketActivity.class);
			startActivity(intent);
			finish();
			break;
		case 1055:
			if(StringUtil.notEmpty(AppModel.imageUrl.getMsg().getUrl())){
				// count is the number of photos uploaded so far, and each URL gets a trailing
				// comma; the checks below upload the photo at index count when it exists and is
				// not the add button.
				count++;
				imageURL=imageURL.append(AppModel.imageUrl.getMsg().getUrl()+",");
				if(photoList.size()>=3 && count==1 && !photoList.get(1).isAddBtn()){
					MyLog.e(TAG, "=========发现附件，开始上传附件========");
					uploadFile(photoList.get(1).getPhotoFile());
				}
				if(photoList.size()>=4 && count==2 && !photoList.get(2).isAddBtn()){
					MyLog.e(TAG, "=========发现附件，开始上传附件========");
					uploadFile(photoList.get(2).getPhotoFile());
				}
				if(photoList.size()>=4 && count==3 && !photoList.get(3).isAddBtn()){
					MyLog.e(TAG, "=========发现附件，开始上传附件========");
					uploadFile(photoList.get(3).getPhotoFile());
				}
				// 照片数：列表满4张时没有添加按钮
				if (photoList.size() - (photoList.get(photoList.size() - 1).isAddBtn() ? 1 : 0) == count) {
					addPurchaseGoodsHasImage(imageURL.toString());
				}
			}
			break;
		default:
			break;
		}
		// Runs after every reply, including each intermediate upload.
		hideProgress();
	}

	@Override
	protected void onErrorMessage(Message msg) {
		switch (msg.what) {
		case 1054:
			showToast("数据发生意外");
			break;

		default:
			break;
		}
		hideProgress();
	}
	
	/*****************************************上传附件*******************************************************************/
	private StringBuffer imageURL=new StringBuffer();
	private int count = 0;
	/**
	 * Sends one file as an attachment and registers mHandler for code 1055, so the reply comes
	 * back to this screen's message handlers.
	 */
	private void uploadFile(File files) {
		HttpRequestParam requestParam = new HttpRequestParam();
		requestParam.setUrl("http://203.0.113.59:81/Upload/Index");
		requestParam.setWhat(1055);
		requestParam.setOtherApplication(true);
		requestParam.setSendAttachment(true);
		AppController.setUIHandler(1055, mHandler);
		AppController.sendCcitFileRequest(requestParam, files);
	}
	
	/**************************************提交发布*****************************************************************/
	private void addPurchaseGoods() {
		// Checks fields in order and toasts only the first problem; the phone number may be empty
		// but must pass the mobile check when filled in, and the quantity is not checked.
		if (StringUtil.isEmpty(title.getText().toString())) {
			showToast("请输入标题");
		} else if (StringUtil.isEmpty(price.getText().toString())) {
			showToast("请输入价格");
		} else if (StringUtil.isEmpty(marketPrice.getText().toString())) {
			showToast("请输入原价");
		} else if (StringUtil.isEmpty(contactuser.getText().toString())) {
			showToast("请输入姓名");
		} else if (StringUtil.notEmpty(telephone.getText().toString()) && !ValidationUtil.isMobileNumber(telephone.getText().toString())) {
            showToast("电话格式不正确，请重新输入");
        } else if (StringUtil.isEmpty(type.getText().toString())) {
			showToast("请选择类型");
		} else if (StringUtil.isEmpty(detail.getText().toString())) {
			showToast("请选择描述");
		} else if(photoList.size()>=2){
			MyLog.e(TAG, "=========发现附件，开始上传附件========");
			count = 0;
			imageURL.setLength(0);
			if(!photoList.get(0).isAddBtn()){
				uploadFile(photoList.get(0).getPhotoFile());
			}
		}else {
			addPurchaseGoodsNoImage();
		}
	}

	/**************************************无附件上传*****************************************************************/
	private void addPurchaseGoodsNoImage() {
		// Posts the form fields with reply code 1054, the same request as the image variant minus
		// imgvalue.
		HttpRequestParam requestParam = new HttpRequestParam();
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", title.getText().toString());
		map.put("contactuser", contactuser.getText().toString());
		map.put("price", price.getText().toString());
		map.put("marketprice", marketPrice.getText().toString());
		map.put("count", number.getText().toString());
		map.put("detail", detail.getText().toString());
		map.put("mobile", telephone.getText().toString());
		map.put("categoryid", typeId);
		requestParam.setUrl("http://203.0.113.59:81/api/AddGoods");
		requestParam.setWhat(1054);
		requestParam.setOtherApplication(true);
		requestParam.setParams(map);
		AppController.setUIHandler(1054, mHandler);
		AppController.sendRequest(requestParam);
	}
	
	/***************************************有附件上传****************************************************************/
	private void addPurchaseGoodsHasImage(String imageURL) {
		HttpRequestParam requestParam = new HttpRequestParam();
		Map<String, String> map = new HashMap<String, String>();
		// Drops the trailing comma, so u1,u2, becomes u1,u2.
		map.put("imgvalue", imageURL.substring(0, imageURL.length() - 1));
		map.put("name", title.getText().toString());
		map.put("contactuser", contactuser.getText().toString());
		map.put("marketprice", marketPrice.getText().toString());
		map.put("price", price.getText().toString());
		map.put("count", number.getText().toString());
		map.put("detail", detail.getText().toString());
		map.put("mobile", telephone.getText().toString());
		map.put("categoryid", typeId);
		requestParam.setUrl("http://203.0.113.59:81/api/AddGoods");
		requestParam.setWhat(1054);
		requestParam.setOtherApplication(true);
		requestParam.setParams(map);
		AppController.setUIHandler(1054, mHandler);
		AppController.sendRequest(requestParam);
	}

}
