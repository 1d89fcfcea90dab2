/*
 * Shows the signed-in user's profile and lets each field be edited and sent back to the server.
 * Details load from "/user/info/detail" under message code 1025 and fill the text views and the
 * head image. Each edit puts just the changed field in a new UserInfoDto, and uploadInfo posts it
 * under 1026. Text fields are typed in InputContentActivity and come back through
 * onActivityResult. Area, faculty and class choices come back as intent extras, read at setup or
 * in onNewIntent. The head photo runs through camera or gallery, then crop, then upload under
 * 1027, and every step shares one file path kept in the "key_head_image_out_path" preference.
 */
package com.beltanex.ccit.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltanex.android.framework.dto.HttpRequestParam;
import com.beltanex.android.framework.dto.HttpResponseEntity;
import com.beltanex.android.framework.environment.AppEnvironmentConfig;
import com.beltanex.android.framework.log.MyLog;
import com.beltanex.android.framework.util.CallSystemUtil;
import com.beltanex.android.framework.util.JsonUtil;
import com.beltanex.android.framework.util.StringUtil;
import com.beltanex.ccit.controller.AppController;
import com.beltanex.ccit.domain.CcitAttachmentUploadDto;
import com.beltanex.ccit.domain.UserInfoDto;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ccit.widget.CustomDialog;
import com.beltanex.ccit.widget.NumberPicker;
import com.beltanex.ccit.widget.SelectPicPopupWindow;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ischool.ccit.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PersonInformationActivity extends BaseActivity implements View.OnClickListener{

	/** 图片存放路径 */
	private static final String PHOTO_PATH = AppEnvironmentConfig.getPictureDir();
	
	/**
	 * Popup last shown by a head-image tap, null before the first tap; imageChooseListener
	 * dismisses it before starting the camera or gallery.
	 */
	private SelectPicPopupWindow pwSelectPic;

	private TitleBar titleBar;
	/**
	 * mPersonMain is only used as the anchor view for the photo popup; the other rows receive the
	 * clicks handled in onClick.
	 */
	private RelativeLayout mPersonMain,relName,relSex,relArea,relSignature,relEduStartDate,relProfession,relCalsscontent,relWork,relJob,relPhone,relEmail;
	private ImageView headimage;
	private TextView name,sex,area,signature,eduStartDate,profession,calsscontent,workUnit,duty,phone,email;
	
	/**
	 * Starts as an empty dto so a faculty id picked before details arrive still has somewhere to
	 * go. The load handler replaces it with the parsed server record and checks that result for
	 * null. The class row reads its faculty id from here.
	 */
	private UserInfoDto userDto = new UserInfoDto();
	/**
	 * Last faculty id read from an intent; getIntExtra yields 0 when the extra is absent, and only
	 * positive ids are stored or uploaded.
	 */
	private Integer facultyId;
	
	private DisplayImageOptions options;
	
	/** Crop 200*200 表示开启剪裁，并且剪裁图片为200x200** */
	private static final int CROP = 200;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_set_person_information;
	}

	@Override
	protected void initWidget() {
		titleBar = findViewById(R.id.title_bar);
		titleBar.setmActivity(this);
		titleBar.setTitleName(R.string.person_information);
		headimage = findViewById(R.id.personinfo_head_image);
		name = findViewById(R.id.personinfo_name_content);
		sex =findViewById(R.id.personinfo_sex_text) ;
		area = findViewById(R.id.personinfo_area_text);
		signature =findViewById(R.id.personinfo_signature_text);
		eduStartDate = findViewById(R.id.personinfo_eduStartDate_content);
		profession = findViewById(R.id.personinfo_profession_text);
		calsscontent = findViewById(R.id.personinfo_calss_text);
		workUnit =findViewById(R.id.personinfo_work_text);
		duty = findViewById(R.id.personinfo_position_text);
		phone =findViewById(R.id.personinfo_phone_text) ;
		email = findViewById(R.id.personinfo_email_text);
		
		mPersonMain = findViewById(R.id.rel_set_personinformation);
		relName = findViewById(R.id.rel_personinfo_name);
		relSex = findViewById(R.id.rel_personinfo_sex);
		relArea = findViewById(R.id.rel_personinfo_area);
		relSignature = findViewById(R.id.rel_personinfo_signature);
		relEduStartDate = findViewById(R.id.rel_personinfo_eduStartDate);
		relProfession = findViewById(R.id.rel_personinfo_profession);
		relCalsscontent = findViewById(R.id.rel_personinfo_calss);
		relWork = findViewById(R.id.rel_personinfo_work);
		relJob = findViewById(R.id.rel_personinfo_position);
		relPhone = findViewById(R.id.rel_personinfo_phone);
		relEmail = findViewById(R.id.rel_personinfo_email);
		
		// The head image and all eleven rows share this activity as listener, and onClick tells
		// them apart by view id.
		headimage.setOnClickListener(this);
		relName.setOnClickListener(this);
		relSex.setOnClickListener(this);
		relArea.setOnClickListener(this);
		relSignature.setOnClickListener(this);
		relEduStartDate.setOnClickListener(this);
		relProfession.setOnClickListener(this);
		relCalsscontent.setOnClickListener(this);
		relWork.setOnClickListener(this);
		relJob.setOnClickListener(this);
		relPhone.setOnClickListener(this);
		relEmail.setOnClickListener(this);
		
		// Applies any area, faculty or class extras carried by the launching intent, the same way
		// onNewIntent handles later intents.
		getDatabeforeonNewIntent();
		
		// Head image options: corners rounded with radius 10, the default person drawable while
		// loading, for an empty URI and on failure, caching in memory and on disk, and EXIF
		// orientation applied.
		options = new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(10))
		.showImageOnLoading(R.drawable.bg_set_default_person)
		.showImageForEmptyUri(R.drawable.bg_set_default_person)
		.showImageOnFail(R.drawable.bg_set_default_person)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
	}
	
	/**
	 * Mirrors onNewIntent for the intent that started the activity, so a selection is handled
	 * whichever way it arrives.
	 */
	private void getDatabeforeonNewIntent() {
		String name = getIntent().getStringExtra("key_area_name");
		if (StringUtil.notEmpty(name)) {
			area.setText(name);
		}
		// With default 0, a missing extra yields 0 and skips the upload; only a positive district
		// id is sent.
		Integer districtId = getIntent().getIntExtra("key_area_id",0);
		if(districtId != null && districtId > 0){
			UserInfoDto dto = new UserInfoDto();
			dto.setDistrictId(districtId);
			uploadInfo(dto);
		}
		
		String facultyName = getIntent().getStringExtra("key_faculty_name");
		if (StringUtil.notEmpty(facultyName)) {
			profession.setText(facultyName);
			// A new faculty blanks the class shown, because the class list depends on the faculty.
			calsscontent.setText("");
		}
		facultyId = getIntent().getIntExtra("key_faculty_id", 0);
		if(facultyId != null && facultyId > 0){
			// Saved into userDto so a later class-row tap passes this faculty to
			// SelectClassActivity. The request sends className "" so the server-side class is
			// cleared together with the faculty change.
			userDto.setFacultyId(facultyId);
			UserInfoDto dto = new UserInfoDto();
			dto.setFacultyId(facultyId);
			dto.setClassName("");
			uploadInfo(dto);
		}
		
		// Only a non-empty class name is shown and uploaded; an absent extra changes nothing.
		String className = getIntent().getStringExtra("key_class_name");
		if (StringUtil.notEmpty(className)) {
			calsscontent.setText(className);
			UserInfoDto dto = new UserInfoDto();
			dto.setClassName(className);
			uploadInfo(dto);
		}
	}

	@Override
	protected void initializedData() {
		onDestoryDoKill = false;
		// Starts the detail request; its reply reaches onSuccessMessage or onErrorMessage under
		// code 1025.
		doLoadUserInfoDetails();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 选择区域
		Integer districtId = intent.getIntExtra("key_area_id",0);
		if(districtId != null && districtId > 0){
			UserInfoDto dto = new UserInfoDto();
			dto.setDistrictId(districtId);
			uploadInfo(dto);
		}
		String name = intent.getStringExtra("key_area_name");
		if (StringUtil.notEmpty(name)) {
			area.setText(name);
		}
		// 选择专业
		String facultyName = intent.getStringExtra("key_faculty_name");
		if (StringUtil.notEmpty(facultyName)) {
			profession.setText(facultyName);
			calsscontent.setText("");
		}
		
		facultyId = intent.getIntExtra("key_faculty_id", 0);
		if(facultyId != null && facultyId > 0){
			userDto.setFacultyId(facultyId);
			UserInfoDto dto = new UserInfoDto();
			dto.setFacultyId(facultyId);
			dto.setClassName("");
			uploadInfo(dto);
		}
		
		// 选择班级
		String className = intent.getStringExtra("key_class_name");
		if (StringUtil.notEmpty(className)) {
			calsscontent.setText(className);
			UserInfoDto dto = new UserInfoDto();
			dto.setClassName(className);
			uploadInfo(dto);
		}
	}

	@Override
	protected void onSuccessMessage(Message msg) {
		hideProgress();
		// Codes match the setWhat values: 1025 detail load, 1026 field update, 1027 head upload.
		// Both success and error hide the progress first.
		switch (msg.what) {
		case 1025:
			doLoadUserInfoDetailsDone(msg);
			break;
		case 1026:
			showToast("更新成功");
			break;
		case 1027:
			showToast("头像上传成功");
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onErrorMessage(Message msg) {
		hideProgress();
		switch (msg.what) {
		case 1025:
			showToast("网络异常，加载失败");
			break;
		case 1026:
			showToast("网络异常，更新失败");
			break;
		case 1027:
			showToast("网络不给力，头像上传失败");
			break;
		default:
			break;
		}
	}

//	加载个人信息
	private void doLoadUserInfoDetails() {
		showProgress("个人信息加载中...");
		HttpRequestParam param = new HttpRequestParam();
		UserInfoDto dto = new UserInfoDto();
		dto.setUserId(AppModel.getUserId());
		param.setUrl("/user/info/detail");
		param.setWhat(1025);
		param.setParams(dto);
		
		// mHandler is registered under 1025 before sending, so the reply for this request code is
		// routed back to this activity.
		AppController.setUIHandler(Integer.valueOf(1025), mHandler);
		AppController.sendRequest(param);
	}
	
	private void doLoadUserInfoDetailsDone(Message msg) {
		HttpResponseEntity entity = (HttpResponseEntity) msg.obj;
		String items = entity.getItems();
		// Only the first record of the returned items list is used; fields are filled only when
		// parsing gives a record.
		userDto = JsonUtil.parseFirstFromJsonList(items, UserInfoDto.class);
		if (userDto != null) {
			String sexcontent = userDto.getSex();
			// Sex is coded "1" for male and "2" for female; any other value leaves the sex text as
			// it was.
			if ("1".equals(sexcontent)) {
				sex.setText("男");
			} else if ("2".equals(sexcontent)) {
				sex.setText("女");
			}
			name.setText(userDto.getName());
			area.setText(userDto.getAreaName());
			signature.setText(userDto.getSignature());
			// The year becomes text by concatenation; the StringUtil checks choose between that
			// text and a blank field.
			String year = ""+userDto.getInYear();
			if(!StringUtil.isNull(year) && !StringUtil.isEmpty(year)){
				eduStartDate.setText(year);
			}else{
				eduStartDate.setText("");
			}
			profession.setText(userDto.getFacultyName());
			calsscontent.setText(userDto.getClassName());
			workUnit.setText(userDto.getWorkUnit());
			duty.setText(userDto.getJobs());
			phone.setText(userDto.getMobile());
			email.setText(userDto.getMailbox());
			
			// The stored head path is appended to a fixed server base URL. When loading fails,
			// options shows the default drawable instead.
			ImageLoader.getInstance().displayImage("http://203.0.113.58:8080/newactiveschool"+userDto.getHead(), headimage, options);
		}
	}
	
//	上传修改的信息
	private void uploadInfo(UserInfoDto userInfo){
		MyLog.e(getLocalClassName(), "==============更新信息==============");
		HttpRequestParam param = new HttpRequestParam();
		// The user id is written into the caller's dto, so callers pass a new dto holding only the
		// fields to change.
		userInfo.setUserId(AppModel.getUserId());
		param.setUrl("/user/update/userinfo");
		param.setWhat(1026);
		param.setParams(userInfo);
		
		// Every field update shares code 1026, so several quick edits each produce their own
		// success or failure toast.
		AppController.setUIHandler(Integer.valueOf(1026), mHandler);
		AppController.sendRequest(param);
	}

	@Override
	public void onClick(View v) {
		// Full-width, wrap-height layout params used for the content of both the sex and the year
		// dialog.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		switch (v.getId()) {
		case R.id.personinfo_head_image:
			// The keyboard is hidden before the popup opens at the bottom of the screen.
			CallSystemUtil.hideInputMethod(this);
			showSelectPicPopupwindow();
			break;
		case R.id.rel_personinfo_name://姓名
			// Name editor: a single line, at most 10 characters, and must not be empty. The reply
			// comes back to onActivityResult under request code 108.
			Intent intent = new Intent(PersonInformationActivity.this,InputContentActivity.class);
			intent.putExtra("key_title_name", "姓名");
			intent.putExtra("key_signature_content", name.getText());
			intent.putExtra("key_input_type", InputType.TYPE_CLASS_TEXT);
			intent.putExtra("key_input_max_line",1);
			intent.putExtra("key_input_min_line",1);
			intent.putExtra("key_input_content_lenght", 10);
			intent.putExtra("key_input_validate_not_null", true);
			startActivityForResult(intent, 108);
			break;
		case R.id.rel_personinfo_sex://性别
			// Sex dialog with no title. Tapping a label checks its box, and checking a box shows
			// the sex, uploads its code and closes the dialog.
			final CustomDialog dialog = new CustomDialog(this);
			dialog.setContentView(R.layout.dialog_select_sex, params);
			dialog.showTitle(false);
			final CheckBox manCheck = (CheckBox)dialog.getContentView().findViewById(R.id.cb_select_man);
			final CheckBox womanCheck = (CheckBox)dialog.getContentView().findViewById(R.id.cb_select_woman);
			TextView tvman = (TextView)dialog.getContentView().findViewById(R.id.tv_select_man);
			TextView tvwoman = (TextView)dialog.getContentView().findViewById(R.id.tv_select_woman);
			tvman.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					manCheck.setChecked(true);
				}
			});
			tvwoman.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					womanCheck.setChecked(true);
				}
			});
			manCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Only a change to the checked state acts; unchecking sends nothing.
					if (manCheck.isChecked() == true) {
						sex.setText("男");
						UserInfoDto dto = new UserInfoDto();
						dto.setSex("1");
						uploadInfo(dto);
						dialog.dismiss();
					}
				}
			});
			womanCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (womanCheck.isChecked() == true) {
						sex.setText("女");
						UserInfoDto dto = new UserInfoDto();
						dto.setSex("2");
						uploadInfo(dto);
						dialog.dismiss();
					}
				}
			});
			break;
		case R.id.rel_personinfo_area://地区
			// Area selection returns through extras read in onNewIntent or
			// getDatabeforeonNewIntent, not through onActivityResult.
			Intent intent_area = new Intent(PersonInformationActivity.this,AreaSelectActivity.class);
			intent_area.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent_area);
			break;
		case R.id.rel_personinfo_signature://签名
			Intent intent_signature = new Intent(PersonInformationActivity.this,InputContentActivity.class);
			intent_signature.putExtra("key_title_name", "签名");
			intent_signature.putExtra("key_signature_content", signature.getText());
			intent_signature.putExtra("key_input_type", InputType.TYPE_CLASS_TEXT);
			// Signature editor has no line or length extras, unlike the other text fields; the
			// result returns under 103.
			startActivityForResult(intent_signature, 103);
			break;
		case R.id.rel_personinfo_eduStartDate://入校年份
			CallSystemUtil.hideInputMethod(this);
			final CustomDialog dateDialog = new CustomDialog(this);
			dateDialog.setTitleName("选择入校年份");
			dateDialog.setContentView(R.layout.dialog_number_picker, params);
			// Year picker from 1934 up to the current calendar year. The selector wheel does not
			// wrap, so scrolling stops at either end.
			final NumberPicker np = (NumberPicker) dateDialog.getContentView().findViewById(R.id.numberPicker);
			np.setMaxValue(Calendar.getInstance().get(Calendar.YEAR));
			np.setMinValue(1934);
			np.setFocusable(true);
			np.setWrapSelectorWheel(false);
			np.setFocusableInTouchMode(true);
			// A row tag, if present, must be an Integer year to preselect; otherwise the picker
			// starts at the current year.
			if (v.getTag() != null) {
				int year = (Integer) v.getTag();
				np.setValue(year);
			}else{
				np.setValue(np.getMaxValue());
			}
			dateDialog.setButton("取消",R.drawable.btn_cancel_selector,new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					dateDialog.dismiss();
				}
			});
			// Confirming shows the chosen year and uploads it as inYear. Cancelling only closes
			// the dialog.
			dateDialog.setButton("确定",R.drawable.btn_ok_selector,new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					eduStartDate.setText(String.valueOf(np.getValue()));
					UserInfoDto dto = new UserInfoDto();
					dto.setInYear(np.getValue());
					uploadInfo(dto);
					dateDialog.dismiss();
				}
			});
			break;
		case R.id.rel_personinfo_profession://院系专业
			Intent intent_faculty = new Intent(PersonInformationActivity.this,FacultyActivity.class);
			intent_faculty.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent_faculty);
			break;
		case R.id.rel_personinfo_calss://班级
			// The class picker needs both an entry year and a faculty. The year is checked first,
			// so with both empty only the year toast appears.
			String professionText = profession.getText().toString();
			String eduDate = eduStartDate.getText().toString();
			if(StringUtil.isEmpty(eduDate)){
				showToast("请先选择入校时间");
				break;
			}
			if(StringUtil.isEmpty(professionText)){
				showToast("请先选择院系专业");
				break;
			}
			Intent intent_class = new Intent(PersonInformationActivity.this,SelectClassActivity.class);
			intent_class.putExtra("key_intyear", eduDate);
			// Faculty id comes from userDto, which holds the loaded record or the faculty picked
			// last.
			intent_class.putExtra("key_faculty_id", userDto.getFacultyId());
			intent_class.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent_class);
			break;
		case R.id.rel_personinfo_work://工作单位
			Intent intent_work = new Intent(PersonInformationActivity.this,InputContentActivity.class);
			intent_work.putExtra("key_title_name", "工作单位");
			intent_work.putExtra("key_signature_content", workUnit.getText());
			intent_work.putExtra("key_input_type", InputType.TYPE_CLASS_TEXT);
			intent_work.putExtra("key_input_max_line",1);
			intent_work.putExtra("key_input_min_line",1);
			// Work unit: one line, up to 50 characters, request 110. Position below: up to 30
			// characters, request 111.
			intent_work.putExtra("key_input_content_lenght", 50);
			startActivityForResult(intent_work, 110);
			break;
		case R.id.rel_personinfo_position://职务
			Intent intent_position = new Intent(PersonInformationActivity.this,InputContentActivity.class);
			intent_position.putExtra("key_title_name", "职务");
			intent_position.putExtra("key_signature_content", duty.getText());
			intent_position.putExtra("key_input_type", InputType.TYPE_CLASS_TEXT);
			intent_position.putExtra("key_input_max_line",1);
			intent_position.putExtra("key_input_min_line",1);
			intent_position.putExtra("key_input_content_lenght", 30);
			startActivityForResult(intent_position, 111);
			break;
		case R.id.rel_personinfo_phone://手机
			Intent intent_phone = new Intent(PersonInformationActivity.this,InputContentActivity.class);
			intent_phone.putExtra("key_title_name", "手机");
			intent_phone.putExtra("key_signature_content", phone.getText());
			// Phone editor uses the phone keypad, allows 11 characters and turns on phone
			// validation; the result returns under 102.
			intent_phone.putExtra("key_input_type", InputType.TYPE_CLASS_PHONE);
			intent_phone.putExtra("key_input_max_line",1);
			intent_phone.putExtra("key_input_min_line",1);
			intent_phone.putExtra("key_input_content_lenght", 11);
			intent_phone.putExtra("key_input_validate_phone", true);
			startActivityForResult(intent_phone,102);
			break;
		case R.id.rel_personinfo_email://邮箱
			Intent intent_email = new Intent(PersonInformationActivity.this,InputContentActivity.class);
			intent_email.putExtra("key_title_name", "邮箱");
			intent_email.putExtra("key_signature_content", email.getText());
			// Email editor combines the text class with the email-address variation and turns on
			// email validation, with no length extra; the result returns under 105.
			intent_email.putExtra("key_input_type", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			intent_email.putExtra("key_input_max_line",1);
			intent_email.putExtra("key_input_min_line",1);
			intent_email.putExtra("key_input_validate_email", true);
			startActivityForResult(intent_email, 105);
			break;
			
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK is ignored, including a cancelled crop, so nothing is
		// uploaded then.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 108://姓名
				// Each text case reads "key_input_content_result", shows it, and uploads only that
				// field.
				String nameContent = data.getStringExtra("key_input_content_result");
				name.setText(nameContent);
				UserInfoDto dto = new UserInfoDto();
				dto.setName(nameContent);
				uploadInfo(dto);
				break;
			case 103://签名
				String signatureContent = data.getStringExtra("key_input_content_result");
				signature.setText(signatureContent);
				UserInfoDto dto1 = new UserInfoDto();
				dto1.setSignature(signatureContent);
				uploadInfo(dto1);
				break;
			case 102://手机号码
				String phoneNumber = data.getStringExtra("key_input_content_result");
				phone.setText(phoneNumber);
				UserInfoDto dto2 = new UserInfoDto();
				dto2.setMobile(phoneNumber);
				uploadInfo(dto2);
				break;
			case 105://邮箱
				String emailContnt = data.getStringExtra("key_input_content_result");
				email.setText(emailContnt);
				UserInfoDto dto3 = new UserInfoDto();
				dto3.setMailbox(emailContnt);
				uploadInfo(dto3);
				break;
			case 110://工作单位
				String workContent = data.getStringExtra("key_input_content_result");
				workUnit.setText(workContent);
				UserInfoDto dto4 = new UserInfoDto();
				dto4.setWorkUnit(workContent);
				uploadInfo(dto4);
				break;
			case 111://职务
				String dutyContent = data.getStringExtra("key_input_content_result");
				duty.setText(dutyContent);
				UserInfoDto dto5 = new UserInfoDto();
				dto5.setJobs(dutyContent);
				uploadInfo(dto5);
				break;
			case 1://拍照
			{
				// The camera wrote its photo to the stored path. The crop then reads that file and
				// writes its output to the same path.
				String imagePath = AppModel.getPrefString("key_head_image_out_path", "");
				File outFile = new File(imagePath);
				startActionCrop(Uri.fromFile(outFile));
			}
				break;
			case 0:// 相册中选择
			{
				// A gallery reply without data is ignored. Otherwise the picked image URI is
				// cropped into the stored path.
				if (data != null) {
					Uri imageUri = data.getData();
					startActionCrop(imageUri);
				}
			}
				break;
			case 2:// 上传头像裁剪后
			{
				String outPath = AppModel.getPrefString("key_head_image_out_path", "");
				File cropFile = new File(outPath);
				// Stops when no path is stored or the crop produced no file; otherwise the local
				// file is shown at once and then uploaded.
				if (!StringUtil.notEmpty(outPath) || !cropFile.exists()) {
					break;
				}
				ImageLoader.getInstance().displayImage(Uri.fromFile(cropFile).toString(), headimage,options);
				
				uploadHead();//上传头像
			}
				break;

			default:
				break;
			}
		}
	}
	
//	上传头像
	private void uploadHead() {
		MyLog.e(getLocalClassName(), "==============上传头像==============");
		// The upload carries one file, read from the same stored path the crop wrote to.
		List<File> attachments = new ArrayList<File>();
		attachments.add(new File(AppModel.getPrefString("key_head_image_out_path", "")));

		HttpRequestParam param = new HttpRequestParam();
		CcitAttachmentUploadDto dto = new CcitAttachmentUploadDto();
		// User id and host id both get the current user's id. Attachment sending is switched on so
		// the file goes with the request under code 1027.
		dto.setUserId(AppModel.getUserId());
		dto.setHostId(AppModel.getUserId());
		param.setUrl("/upload/header/user");
		param.setWhat(1027);
		param.setSendAttachment(true);
		param.setParams(dto);
		AppController.setUIHandler(Integer.valueOf(1027), mHandler);
		AppController.sendRequest(param, attachments);
	}
	/** 拍照、相册设置头像 */
	private View.OnClickListener imageChooseListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both buttons close the popup and create a new timestamped path. The path is stored
			// in preferences before the request is launched, so onActivityResult and
			// startActionCrop can read it back.
			if (v.getId() == R.id.btn_take_photo) {// 拍照
				if (pwSelectPic != null) {
					pwSelectPic.dismiss();
				}

				String outPath = getCameraTempFile(null);
				File outFile = new File(outPath);
				AppModel.setPrefString("key_head_image_out_path", outPath);

				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFile));
				// Request code 1 leads to cropping the captured file.
				PersonInformationActivity.this.startActivityForResult(intent,1);
			} else if (v.getId() == R.id.btn_pick_photo) {// 从图库选择图片
				if (pwSelectPic != null) {
					pwSelectPic.dismiss();
				}
				
				String outPath = getCameraTempFile(null);
				File outFile = new File(outPath);
				AppModel.setPrefString("key_head_image_out_path", outPath);

				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_PICK);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
				// The picked image returns as a URI under request code 0. That path's file is
				// written only by the later crop step.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFile));
				PersonInformationActivity.this.startActivityForResult(Intent.createChooser(intent, "选择图片"),0);
			}
		}
	};
	
// 选择相册对话框
	private void showSelectPicPopupwindow() {
		pwSelectPic =  new SelectPicPopupWindow(PersonInformationActivity.this,getResources().getString(R.string.btn_take_photo),
				getResources().getString(R.string.btn_pick_photo), imageChooseListener);
		pwSelectPic.showAtLocation(mPersonMain, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	/** 获取头像拍照图片临时文件，文件名按当前时间生成 **/
	private String getCameraTempFile(String filename) {
		// The photo directory is created only when external storage is mounted. If it is not, a
		// toast is shown, but a path is still returned.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File savedir = new File(PHOTO_PATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		} else {
			showToast("无法保存上传的头像，请检查SD卡是否挂载");
		}

		// The name is the current time in milliseconds plus ".png"; for example, a clock reading
		// of 12345 gives PHOTO_PATH + "12345.png".
		String cropFileName = System.currentTimeMillis() + ".png";
		return PHOTO_PATH + cropFileName;
	}	
	
	/** 开始剪裁图片头像 **/
	private void startActionCrop(Uri data) {
		String outPath = AppModel.getPrefString("key_head_image_out_path", "");
		// Uses the system crop action to make a square 1:1 image, scaled up when the source is
		// smaller. The result is written to the stored path as PNG.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		intent.putExtra("output", Uri.fromFile(new File(outPath)));
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 输出是X方向的比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP);// 输出X方向的像素
		intent.putExtra("outputY", CROP);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("noFaceDetection", true);

		// With return-data false, the cropped image arrives only as the output file; request code
		// 2 then displays and uploads that file.
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat",Bitmap.CompressFormat.PNG.toString());
		startActivityForResult(intent,2);
	}
	
}
