/*
 * Main tabbed screen. A bottom RadioGroup swaps four fragments in one container: each is created
 * and added on first selection and afterwards hidden or shown. The user tab needs a login; without
 * one the previous tab is re-selected and LoginActivity is opened. At start the screen asks the
 * server for update information under id 1017. When the server's version code is higher, a dialog
 * can start ApkUpdateService with local file paths built from the version name. The back key needs
 * two presses within 2000 ms to send the app to the background.
 */
package com.beltanex.ccit.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.beltanex.android.framework.dto.ApkDownloadInfo;
import com.beltanex.android.framework.dto.HttpRequestParam;
import com.beltanex.android.framework.dto.HttpResponseEntity;
import com.beltanex.android.framework.dto.SysCheckUpdate;
import com.beltanex.android.framework.dto.SystemInfo;
import com.beltanex.android.framework.environment.AppEnvironmentConfig;
import com.beltanex.android.framework.log.MyLog;
import com.beltanex.android.framework.service.ApkUpdateService;
import com.beltanex.android.framework.util.BaseUtil;
import com.beltanex.android.framework.util.CallSystemUtil;
import com.beltanex.android.framework.util.JsonUtil;
import com.beltanex.android.framework.util.StringUtil;
import com.beltanex.ccit.controller.AppController;
import com.beltanex.ccit.fragment.MainFragment;
import com.beltanex.ccit.fragment.MoreFragment;
import com.beltanex.ccit.fragment.SettingFragment;
import com.beltanex.ccit.fragment.UserFragment;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ccit.widget.CustomDialog;
import com.beltanex.ischool.ccit.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{
	
	private RadioGroup bottomRadioGroup;
	private MainFragment mainFragment;
	private UserFragment userFragment;
	private MoreFragment moreFragment;
	private SettingFragment settingFragment;
	private FragmentManager fm;
	
	/**
	 * Remembers the last tab actually shown, so a refused user tab can switch the selection back
	 * to it.
	 */
	private int currentCheckedId;
	/**
	 * Time of the last back press that showed the hint. Starting at 0, the first press is always
	 * more than 2000 ms later.
	 */
	private long firstTime = 0;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	protected void initWidget() {
		bottomRadioGroup = (RadioGroup) findViewById(R.id.main_bottom_group);
		bottomRadioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	protected void initializedData() {
		((RadioButton)bottomRadioGroup.findViewById(R.id.main_footbar_home)).setChecked(true);
		// Set explicitly so the login guard has a tab to revert to even before any user tab
		// change.
		currentCheckedId = R.id.main_footbar_home;
		// The update check runs once each time initializedData runs, and its reply arrives as what
		// 1017 in onSuccessMessage.
		doCheckUpdate();
	}

	@Override
	protected void onSuccessMessage(Message msg) {
		switch (msg.what) {
		// 1017 matches the id set in doCheckUpdate.
		case 1017:
			doCheckUpdateDone(msg);
			break;
		}
		hideProgress();
	}

	@Override
	protected void onErrorMessage(Message msg) {
		
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secondTime = System.currentTimeMillis();
			// Example: firstTime is 0 and a press at 10000 ms shows the hint and is consumed. A
			// press at 11500 ms is 1500 ms later, so the app goes to the background. A press at
			// 12500 ms instead would be over 2000 ms and would show the hint again.
			if (secondTime - firstTime > 2000) {
				showToast("再按一次退出应用");
				firstTime = secondTime;
				return true;
			} else {
				// After moving to the background the key still falls through to super.onKeyDown.
				CallSystemUtil.appIntoBackgroud(this);
			}
		}
		return super.onKeyDown(keyCode,event);
	}
	/**
     * 显示退出时的提示信息
     * @param keyCode
     * @param event
     */
    private void layOutdialog(int keyCode, KeyEvent event) {
        // 弹出对话框   
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("您确定要退出应用吗?");
        builder.setTitle("");
        // The exit button waits 1000 ms, dismisses the dialog and then calls
        // CallSystemUtil.exitSystem. The cancel button only dismisses.
        builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	BaseUtil.threadSleep(1000L);
            	dialog.dismiss();
            	CallSystemUtil.exitSystem();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		setMainContainer(checkedId);
	}
	
	/**
	 * 设置主界面的内容
	 * @param checkedId
	 */
	private void setMainContainer(int checkedId){
		// The FragmentManager is fetched once and reused for every later tab switch.
		if(fm == null){
			fm = getSupportFragmentManager();
		}
		FragmentTransaction ft = fm.beginTransaction();
		if(ft != null){
			switch (checkedId) {
			case R.id.main_footbar_home:
				hideFragments(ft);
				// Each tab follows the same pattern: hide every created fragment, then add the
				// chosen one if it is new or show it if it already exists. Only one fragment is
				// visible afterwards.
				if(mainFragment == null){
					mainFragment = MainFragment.newInstance();
					ft.add(R.id.main_container, mainFragment);
				}else{
					ft.show(mainFragment);
				}
				currentCheckedId = R.id.main_footbar_home;
				break;

			case R.id.main_footbar_user:
				// Re-checking the previous button fires onCheckedChanged again for that id. The
				// transaction in this call then carries no fragment changes but is still added to
				// the back stack and committed below.
				if(!AppModel.isLogin()){
					((RadioButton)bottomRadioGroup.findViewById(currentCheckedId)).setChecked(true);
					Intent intent = new Intent(MainActivity.this,LoginActivity.class);
					startActivity(intent);
				}else{
					hideFragments(ft);
					if(userFragment == null){
						userFragment = UserFragment.newInstance();
						ft.add(R.id.main_container, userFragment);
					}else{
						ft.show(userFragment);
					}
					currentCheckedId = R.id.main_footbar_user;
				}
				break;
			case R.id.main_footbar_setting:
				hideFragments(ft);
				if(settingFragment == null){
					settingFragment = SettingFragment.newInstance();
					ft.add(R.id.main_container, settingFragment);
				}else{
					ft.show(settingFragment);
				}
				currentCheckedId = R.id.main_footbar_setting;
				break;
			case R.id.main_footbar_more:
				hideFragments(ft);
				if(moreFragment == null){
					moreFragment = MoreFragment.newInstance();
					ft.add(R.id.main_container, moreFragment);
				}else{
					ft.show(moreFragment);
				}
				currentCheckedId = R.id.main_footbar_more;
				break;
			}
			// Every tab change, including a refused one, pushes one back-stack entry.
			ft.addToBackStack(null);
			ft.commit();
		}
	}
	
	/**
	 * 隐藏所有Fragment
	 * @param transaction
	 */
	private void hideFragments(FragmentTransaction transaction){
		// Only fragments already created are hidden. Uncreated tabs are null and have nothing in
		// the container.
		if (mainFragment != null) {
			transaction.hide(mainFragment);
		}
		if (userFragment != null) {
			transaction.hide(userFragment);
		}
		if (moreFragment != null) {
			transaction.hide(moreFragment);
		}
		if (settingFragment != null) {
			transaction.hide(settingFragment);
		}
	}
	
	/**
	 * Lets other code switch to the home tab; the change goes through the RadioGroup listener like
	 * a tap.
	 */
	public void toMainFragment(){
		((RadioButton)bottomRadioGroup.findViewById(R.id.main_footbar_home)).setChecked(true);
	}


	/**=================================检查版本更新=============================*/
	/**
	 * 检查版本
	 */
	private void doCheckUpdate(){
		HttpRequestParam param = new HttpRequestParam();
		// The server receives the device id as the only request parameter.
		Map<String,String> subParam = new HashMap<String,String>();
		subParam.put("deviceId", SystemInfo.DEVICE_ID);
		param.setUrl("/sys/common/app/update/new");
		param.setWhat(1017);
		param.setParams(subParam);
		// The handler is registered under 1017 before sending, so doCheckUpdateDone receives the
		// reply.
		AppController.setUIHandler(1017,mHandler);
		AppController.sendRequest(param);
	}
	
	private void doCheckUpdateDone(Message msg){
		if(msg != null){
			// The success payload is an HttpResponseEntity whose items string is a JSON list; only
			// its first element is parsed into SysCheckUpdate.
			HttpResponseEntity entity = (HttpResponseEntity) msg.obj;
			String resultStr = entity.getItems();
			if(StringUtil.isEmpty(resultStr)){
				MyLog.log("未查询到版本更新信息");
			}else{
				SysCheckUpdate updateInfo = JsonUtil.parseFirstFromJsonList(resultStr, SysCheckUpdate.class);
				if(updateInfo != null){
					// The share QR path and share text are saved whenever update info is parsed,
					// even when no newer version exists.
					AppModel.setPrefString("app_share_prcode_server_path", updateInfo.getPrcodePath());
					AppModel.setPrefString("app_share_text_context", updateInfo.getShareContent());
					// Example: installed code 5 and server code 6 open the dialog; 6 against 6
					// only logs.
					if(SystemInfo.VERSION_CODE < updateInfo.getVersionCode()){
						showUpdateConfirmDialog(updateInfo);
					}else{
						MyLog.log("当前为最新版本");
					}
				}
			}
		}
	}
	
	/**
	 * 是否开启版本升级
	 */
	private void showUpdateConfirmDialog(final SysCheckUpdate updateInfo) {
		LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		View mDialogView =  getLayoutInflater().inflate(R.layout.dialog_download_update_confirm, null);
		TextView tvVersion =  (TextView)mDialogView.findViewById(R.id.tvVersion);
		TextView tvLog = (TextView)mDialogView.findViewById(R.id.tvLog);
		tvVersion.setText(updateInfo.getVersionName());
		tvLog.setText(updateInfo.getChangeLog());
		final CustomDialog dialog	=new CustomDialog(this);
		dialog.setTitleName(getResources().getString(R.string.text_find_new_version));
	    dialog.setContentView(mDialogView, param);
	    // Skip only closes the dialog. Update first builds the download info and starts the
	    // service, then closes.
	    dialog.setButton("跳过", R.drawable.btn_cancel_selector, new View.OnClickListener() {
		    	@Override
		    	public void onClick(View v) {
		    		dialog.dismiss();
		    	}
		});
	    dialog.setButton("更新", R.drawable.btn_ok_selector, new View.OnClickListener() {
	    	
	    	@Override
	    	public void onClick(View v) {
	    		onConfirmDialog(true,updateInfo);
	    		dialog.dismiss();
	    	}
	    });
	}
	
	private void onConfirmDialog(boolean result,SysCheckUpdate updateInfo) {
		if (result) {
			ApkDownloadInfo downloadInfo = initApkDownloadInfo(updateInfo);
			startDownService(downloadInfo);
		}
	}
	

	/**
	 * Builds the paths apkDir + app_name + "_" + versionName + ".apk", a ".temp" sibling for the
	 * partial download, and the installed version's APK path. It returns null when the URL is
	 * empty, the version code is null or the name contains a path separator. For example, version
	 * "2.1" gives <apkDir><app_name>_2.1.apk and <apkDir><app_name>_2.1.apk.temp.
	 */
	private ApkDownloadInfo initApkDownloadInfo(SysCheckUpdate updateInfo){
		String apkDir = AppEnvironmentConfig.getApkDir();
		ApkDownloadInfo info = null ;
		if(StringUtil.notEmpty(updateInfo.getApkUrl()) 
				&& updateInfo.getVersionCode() != null
				&& isPlainFileNamePart(updateInfo.getVersionName())){
			String directory = apkDir;
			String remoteFile = updateInfo.getApkUrl();
			String localFile = directory +
					getResources().getString(R.string.app_name) + "_" + 
					updateInfo.getVersionName() + ".apk";
			String tempLocalFile = localFile + ".temp";
			String oldLocalFile = directory +
					getResources().getString(R.string.app_name) + "_" + 
					SystemInfo.VERSION_NAME + ".apk";
			info	=	new ApkDownloadInfo();
			info.setLocalFile(localFile);
			info.setOldLocalFile(oldLocalFile);
			info.setRemoteFile(remoteFile);
			info.setTempLocalFile(tempLocalFile);
		}
		return info;
	}
	
	/**
	 * Accepts null, which string concatenation turns into "null" in the file name. It rejects any
	 * name containing '/', '\\' or a NUL character; for example, "1.0/x" fails.
	 */
	private static boolean isPlainFileNamePart(String namePart){
		return namePart == null
				|| (namePart.indexOf('/') < 0 && namePart.indexOf('\\') < 0 && namePart.indexOf('\0') < 0);
	}
	
	/**
	 * It returns true only when the service was started. A null info from initApkDownloadInfo
	 * makes it do nothing and show no toast.
	 */
	private boolean startDownService(ApkDownloadInfo info){
		boolean result = false;
		if(info != null){
			Intent downloadService = new Intent(this,ApkUpdateService.class);
			downloadService.putExtra("APK_AUTO_UPLOAD_PARAM_OBJ",info);
			startService(downloadService);
			result = true;
			showToast("后台更新中...");
		}
		return result;
	}
}
