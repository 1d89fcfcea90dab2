/*
 * Shows a map-based attendance punch screen that lets the user record a punch only when their
 * located position lies inside a server-defined circle around a center point. On start it asks the
 * server for the punch scope (request 1076) and the user's punch history (1078); the scope reply
 * starts location updates, and each location fix redraws the user's position, measures the
 * straight-line distance to the center and enables or greys out the punch button. A punch sends
 * request 1077 and, on success, reloads the history. The scope center, radius, last distance and
 * last punch time are held in fields that the location listener and the click handler share.
 */
package com.beltanex.ccit.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;
import com.beltanex.android.framework.dto.HttpRequestParam;
import com.beltanex.android.framework.dto.SystemInfo;
import com.beltanex.android.framework.log.MyLog;
import com.beltanex.android.framework.util.DateUtil;
import com.beltanex.android.framework.util.StringUtil;
import com.beltanex.ccit.application.DataApplication;
import com.beltanex.ccit.controller.AppController;
import com.beltanex.ccit.domain.PunchCardDto;
import com.beltanex.ccit.domain.PunchRecord;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ischool.ccit.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AttendancePunchCardActivity extends BaseActivity implements View.OnClickListener {
	
	private Button punchCardBtn;				//打卡按钮
	private TitleBar mTitleBar;
	private TextView locationTv = null;
	private TextView yardTv = null;
	private ListView	punchCardListView;
	private PunchCardAdapter mPunchCardAdapter;			     //打卡结果列表适配器
	private LayoutInflater inflater;
	
	InfoWindow mInfoWindow =null;
	private BaiduMap mBaiduMap;
	private MapView mMapView;
	private UiSettings mUiSettings;
	private LatLngBounds.Builder mBuilder;	    //矩形边界
	/**
	 * Starts at 10000 metres, so the button stays disabled until a center is known and a real
	 * distance has been measured, unless the scope radius is at least that large.
	 */
	private long 	   linearDistance 			= 10000;    //两点之间的直线距离
	private double 	   longitudeLocation		= 0D;		//所在位置的经度值
    private double 	   latitudeLocation			= 0D;		//所在位置的纬度值
    private int 	   scope					= 0;		//打卡地址范围
   	private boolean    isFirstLoc 				= true ;  	//是否是第一次定位
   	private Date 	   punchCardDate 			=	null;	//个人上次打卡时间
	private InfoWindow  schoolNameInfoWindow 	= 	null;	//学校名称信息窗
   	private LatLng	   centerPointLatLng		=	null;	//地图中心点
   	private Dialog dialog;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_attendance_punch_card;
	}

	@Override
	protected void initWidget() {
		punchCardBtn            =   (Button) findViewById(R.id.btn_punch_card);
		mTitleBar 				= 	(TitleBar) findViewById(R.id.title_bar);
		locationTv              =   (TextView) findViewById(R.id.my_location_value);
		punchCardListView       =   (ListView)findViewById(R.id.punch_card_time_list);
		yardTv                  =   (TextView) findViewById(R.id.my_location_raduis);
		
		mTitleBar.setmActivity(this);
		mTitleBar.setTitleName("考勤打卡");
		mTitleBar.showBtnLeft(true);
		// Starts an empty bounds builder; it collects the center point and, on the first fix, the
		// user's point to frame both on the map.
		mBuilder                =   new LatLngBounds.Builder();
	}
	
	/**
	 * 定位监听
	 */
	public void requestLocation(){
		DataApplication.application.registerLocationListener(locationListener); 
	}

	@Override
	protected void initializedData() {
		// Map views are looked up here and not in initWidget; the lifecycle methods below call
		// into mMapView and mBaiduMap, so these fields must be set before those callbacks run.
		mMapView = (MapView) findViewById(R.id.bmapView);//百度地图对象
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		
		// 隐藏缩放控件、logo等子控件
		int childCount = mMapView.getChildCount();
		// Hides every ZoomControls, ImageView and RelativeLayout child that the map view adds,
		// which removes the built-in zoom buttons and logo.
		for (int i = 0; i < childCount; i++) {
			View child = mMapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				child.setVisibility(View.GONE);
			} else if (child instanceof ImageView) {
				child.setVisibility(View.GONE);
			} else if (child instanceof RelativeLayout) {
				child.setVisibility(View.GONE);
			}
		}
		
		// 获取UiSettings对象,设置地图仅支持手势缩放
        mUiSettings = mBaiduMap.getUiSettings();
        // Panning is disabled and pinch zoom kept, so the user cannot drag the map away from the
        // framed area.
        mUiSettings.setScrollGesturesEnabled(false);
        mUiSettings.setZoomGesturesEnabled(true);
        
        //地图初始化大小
        String centerLon = AppModel.getPrefString("kq_punch_card_longitude", "");
        String centerLat = AppModel.getPrefString("kq_punch_card_tatitude", "");
        
        // Uses the center cached in preferences by an earlier session so the map can center right
        // away, before the scope request returns; when either key is empty the map keeps its
        // default position.
        if(StringUtil.notEmpty(centerLat) && StringUtil.notEmpty(centerLon) ){
        	centerPointLatLng = new LatLng(Double.parseDouble(centerLat), Double.parseDouble(centerLon));
	        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(centerPointLatLng);
	        mBaiduMap.animateMapStatus(u);
	        // Replacing the builder makes the cached center the first point of the bounds used on
	        // the first location fix.
	        mBuilder                =   new LatLngBounds.Builder();
	        mBuilder.include(centerPointLatLng);
        }
    
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16.0f);
        mBaiduMap.setMapStatus(msu);

        // The scope reply triggers location registration in onSuccessMessage, so location updates
        // depend on this request succeeding.
        getPunchScope();  //通过服务器获取打卡范围
        
        selectPunchRecord();  //通过服务器获取打卡记录
	}
	
	
	/**
	 * 查询考勤打卡记录
	 */
	private void selectPunchRecord () {
		HttpRequestParam param = new HttpRequestParam();
		PunchRecord dto = new PunchRecord();
		dto.setUserId(AppModel.getUserId());
		param.setUrl("/ccit/punch/list");
		// The code 1078 set here is matched in onSuccessMessage and onErrorMessage to route the
		// reply.
		param.setWhat(1078);
		param.setParams(dto);
		AppController.setUIHandler(1078, mHandler);
		AppController.sendRequest(param);
	}
	
	/**
	 * 定位监听
	 */
	public BDLocationListener locationListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}
			longitudeLocation = location.getLongitude();
			latitudeLocation  = location.getLatitude();
			
			LatLng pt2 = new LatLng(latitudeLocation,longitudeLocation);


			// The null check on schoolNameInfoWindow makes the marker, label and circle draw only
			// once per activity, on the first fix after the scope data is present in AppModel.
			if(AppModel.PunchRecordScopeDto != null && schoolNameInfoWindow == null) { //获取地理坐标点
				String centerLon = AppModel.PunchRecordScopeDto.getLongitude();
		        String centerLat = AppModel.PunchRecordScopeDto.getLatitude();
		        
		        //存储打卡中心范围
		        AppModel.setPrefString("kq_punch_card_longitude", centerLon);
		        AppModel.setPrefString("kq_punch_card_tatitude", centerLat);
		        
		        centerPointLatLng = new LatLng(Double.parseDouble(centerLat), Double.parseDouble(centerLon));
		        
	            //创建一个显示在百度地图上的标志
	            BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory  
	                    .fromResource(R.drawable.location_arrows);
				OverlayOptions option = new MarkerOptions().position(centerPointLatLng).icon(mCurrentMarker);			
				mBaiduMap.addOverlay(option);

	            Button textTip = new Button(getApplicationContext());
		        textTip.setBackgroundResource(R.drawable.bg_map_tip);  //设置标志文本背景
		        textTip.setText("示例校区");
		        textTip.setTextColor(getResources().getColor(R.color.black)); //设置文本颜色
		        
		        schoolNameInfoWindow = new InfoWindow(textTip, centerPointLatLng, -20);
		        mBaiduMap.showInfoWindow(schoolNameInfoWindow);
		        
		        /*****************绘制 打卡范围圆************************/
		        scope = AppModel.PunchRecordScopeDto.getCenterSpace(); //获取打卡范围
		        OverlayOptions ooCircle = new CircleOptions().fillColor(0xAA93BEF1)  
		            .center(centerPointLatLng).radius(scope);  
		        mBaiduMap.addOverlay(ooCircle);
		        /*****************绘制 打卡范围圆************************/
		        
		        mBuilder.include(centerPointLatLng);
			}
			
			//定位后地址
			String value = location.getAddrStr();
			locationTv.setText(value);
			// Passing 0 is View.VISIBLE, revealing the accuracy text once a fix has arrived.
			yardTv.setVisibility(0);

			if ( location != null && mMapView != null){ //位置改变
				MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
								.direction(location.getDirection()).latitude(location.getLatitude())
								.longitude(location.getLongitude()).build();
				 // The distance is rounded to whole metres; with no center known it keeps its
				 // previous value.
				 if (centerPointLatLng != null && pt2 != null)  //获取两点之间的直线距离
				      linearDistance = Math.round(DistanceUtil.getDistance(centerPointLatLng, pt2));
				
				 MyLog.log("范围："+scope+";精确度："+location.getRadius()+";距离："+linearDistance);
				 yardTv.setText("(精确到："+Math.round(location.getRadius())+"米)");

				// The button is enabled only if the distance is within scope and the fix accuracy
				// is 150 m or better. Example: scope 300, distance 250, radius 40 gives blue and
				// clickable; the same with radius 200 gives grey; distance 320 gives grey whatever
				// the accuracy.
				if (scope < (int)linearDistance || location.getRadius() > 150) { //不在打卡范围，灰色按钮
					punchCardBtn.setBackgroundResource(R.drawable.btn_punch_card_gay);
					// Removing the listener is what actually blocks punching; the grey background
					// alone only signals it.
					punchCardBtn.setOnClickListener(null);
				}
			    else { //在打卡范围，蓝色按钮
			    	punchCardBtn.setOnClickListener(AttendancePunchCardActivity.this);
			    	punchCardBtn.setBackgroundResource(R.drawable.btn_punch_card_blue);
			    }
				
				mBaiduMap.setMyLocationData(locData);
				// Only the first fix moves the camera, so later updates do not keep recentering
				// the map.
				if (isFirstLoc) {  //当第一次定位时，地图缩放视图
					isFirstLoc = false;
					LatLng llMapStatus = new LatLng(location.getLatitude(),
							location.getLongitude());
					// When the user is over 1000 m from the center, the camera fits both points in
					// view; otherwise it simply centers on the user. With no center known,
					// linearDistance is still 10000, so the bounds built here hold the user's
					// point plus the cached center if there is one.
					if(linearDistance>1000){
						
						  mBuilder.include(llMapStatus);	
					      LatLngBounds bounds = mBuilder.build();  
					      MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds); 
					      mBaiduMap.animateMapStatus(u);
						
					}else{
						MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(llMapStatus);
						 mBaiduMap.animateMapStatus(u);
					}
				}
				
			}

		}

	};

	/**
	 * 查询打卡结果集后加入适配器
	 */
	private void initPunchCardList(){
		if(null != AppModel.PunchRecordList){
			List<PunchCardDto> punchCardList = new ArrayList<PunchCardDto>();
			// Rows are numbered from 1 in list order, so the first record shows as 1; each time is
			// formatted as year-month-day hours:minutes:seconds.
			for (int i = 0 ; i < AppModel.PunchRecordList.size(); i++) { //序号
				PunchRecord record      = AppModel.PunchRecordList.get(i);
				PunchCardDto dto   = new PunchCardDto();
				dto.setPunchCardNumber(i + 1);
				dto.setPunchCardTime(DateUtil.dateToString(record.getRecordTime(), "yyyy-MM-dd HH:mm:ss"));
				punchCardList.add(dto);
			}
			mPunchCardAdapter          = new PunchCardAdapter(punchCardList);
			punchCardListView.setAdapter(mPunchCardAdapter);
			// Resizes the list to its full content height so every record shows without inner
			// scrolling.
			setListViewHeightBasedOnChildren(punchCardListView);
		}
	}
	
	/**
	 * 将打卡信息通过http协议传送给服务器
	 */
	private void savePunchRecord(){
		// An empty device identifier aborts the punch because the request carries it as the IMEI
		// field.
		if (StringUtil.isEmpty(SystemInfo.DEVICE_ID)) {
			showToast("移动设备识别码获取失败");
			return;
		}
		
		//判断是否开启模拟位置
       int mockLocationStatus = 0;
		// If the mock-location setting cannot be found, the status stays 0 and the punch goes
		// ahead.
		try {
			mockLocationStatus = Settings.Secure.getInt(getContentResolver(), 
				Settings.Secure.ALLOW_MOCK_LOCATION);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
       if(mockLocationStatus != 0){
    	   showToast("请关闭系统设置中的允许模拟位置选项！");
    	   return;
       }
       
        // Throttles punches to one per 30 seconds: a tap 12 s after the last send only shows a
        // toast and sends nothing.
        if(punchCardDate != null && (System.currentTimeMillis() - punchCardDate.getTime()) < 30000){
        	showToast("亲，打卡太频繁啦...");
        }
        else {
			playSound();
			HttpRequestParam param = new HttpRequestParam();
			PunchRecord dto = new PunchRecord();
			
			param.setUrl("/ccit/punch/record");
			param.setWhat(1077);
			dto.setUserId(AppModel.getUserId());
			dto.setAccount(AppModel.getAccount());
			dto.setUserName(AppModel.getUserDto().getName());
			dto.setLongitude(String.valueOf(longitudeLocation));
			dto.setLatitude(String.valueOf(latitudeLocation));
			// Sends the last measured distance in whole metres, not the scope radius.
			dto.setCenterSpace((int)linearDistance);
			dto.setImei(SystemInfo.DEVICE_ID);
			param.setParams(dto);
			AppController.setUIHandler(1077, mHandler);
			AppController.sendRequest(param);
			// The time is stamped when the request is sent, not when it succeeds; onErrorMessage
			// clears it so a failed punch can be retried at once.
			punchCardDate = new Date();
		}
	}
	
	/**
	 * 获取打卡中心范围
	 */
	private void getPunchScope(){
		HttpRequestParam param = new HttpRequestParam();
		param.setUrl("/ccit/punch/scope");
		param.setWhat(1076);
		AppController.setUIHandler(1076, mHandler);
		AppController.sendRequest(param);
	}
	
	@Override
	public void onResume() {
		mMapView.onResume();
		// Registers the location listener each time the screen returns, matching the unregister in
		// onPause.
		requestLocation();
		super.onResume();
	}


	@Override
	public void onPause() {
		mMapView.onPause();
		// Stops location updates while the screen is not visible.
		DataApplication.application.unRegisterLocationListener();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// 退出时关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		// Clearing the field makes the mMapView null check in the location listener skip map
		// updates for any fix delivered after destruction.
		mMapView = null;
		super.onDestroy();
	}
	
	@Override
	protected void onSuccessMessage(Message msg) {
		switch (msg.what) {
			case 1076:
				// The GPS prompt is tied to the scope reply, so it appears only after the server
				// has answered.
				gpsIsOpen(); //判断GPS是否开启
				DataApplication.application.registerLocationListener(locationListener); //百度地图初始化--定位坐标
				break;
			case 1077:
				showToast("打卡成功");
				selectPunchRecord();
				break;
			case 1078:
				initPunchCardList();
				break;
			default:
				break;
		}
		// Runs after every reply, success or not, to hide the progress indicator.
		hideProgress();
	}
	
	
	private void gpsIsOpen() {
		LocationManager alm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		// The prompt appears only when the GPS provider is off and the user has not ticked the
		// option to skip it.
		if (!alm.isProviderEnabled(LocationManager.GPS_PROVIDER) && !AppModel.getPrefBoolean("no_show_again", false)) {
			showDialog();
		}
		
	}

	private void showDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

		// The dialog uses its own layout for the confirm and cancel buttons and the checkbox
		// instead of the AlertDialog buttons.
		View mDialogView = getLayoutInflater().inflate(R.layout.dialog_signin, null);
		RelativeLayout  submitBtn      = (RelativeLayout) mDialogView.findViewById(R.id.btn_submit);
		RelativeLayout  cancelBtn      = (RelativeLayout) mDialogView.findViewById(R.id.btn_cancel);
		final CheckBox        rememberBox = (CheckBox) mDialogView.findViewById(R.id.login_auto_login);
		
		submitBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(Build.VERSION.SDK_INT >10){
					startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
				}else{
					 startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
				}
				dialog.dismiss();
			}
		});
		
		cancelBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// The skip-prompt preference is saved only on cancel with the box ticked;
				// confirming goes to location settings without saving it.
				if(rememberBox.isChecked()){
					AppModel.setPrefBoolean("no_show_again", true);
				}
				dialog.dismiss();
			}
		});
		
		dialog = dialogBuilder.create();
		((AlertDialog) dialog).setView(mDialogView, 0, 0, 0, 0);
		dialog.show();
	}

	
	@Override
	protected void onErrorMessage(Message msg) {
		switch (msg.what) {
			case 1076:
				showToast("数据异常");
				break;
			case 1077:
				// Clears the last punch time so the 30-second throttle does not block a retry
				// after a failed punch.
				punchCardDate = null;
				onPunchRecordFailed(msg.obj);
				break;
			case 1078:
				showToast("数据异常");
				break;

			default:
				break;
		}
		hideProgress();
	}

	
	/**
	 * 打卡异常
	 * @param obj
	 */
	private void onPunchRecordFailed(Object obj) {
		// Shows the error object's text only when it is present and non-empty; otherwise the
		// failure is silent.
		String serverCode = null;
		
		if(obj != null){
			serverCode = obj.toString();
		}
		if(StringUtil.notEmpty(serverCode)){
			showToast(serverCode);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_punch_card:
				savePunchRecord();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Gives the ListView an explicit height equal to the sum of its row heights plus one divider
	 * between each pair of rows. Example: three rows of 60 px with 2 px dividers give 180 + 2 × 2
	 * = 184 px.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {  
		  
	    ListAdapter listAdapter = listView.getAdapter();   
	    if (listAdapter == null) {  
	        return;  
	    }  
	    int totalHeight = 0;  
	    for (int i = 0; i < listAdapter.getCount(); i++) { //listAdapter.getCount()返回数据项的数目  
	        View listItem = listAdapter.getView(i, null, listView);  
	        // Measuring with 0 for both specs means unspecified mode, so each row reports its
	        // natural size.
	        listItem.measure(0, 0);  //计算子项View 的宽高  
	        totalHeight += listItem.getMeasuredHeight();  //统计所有子项的总高度  
	    }  
	  
	    ViewGroup.LayoutParams params = listView.getLayoutParams();  
	    params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
	    //listView.getDividerHeight()获取子项间分隔符占用的高度  
	    //params.height最后得到整个ListView完整显示需要的高度  
	    listView.setLayoutParams(params);  
	}
	
	/**
	 * Adapter that turns the prepared list of numbered times into rows; the activity creates a new
	 * one for each history reply.
	 */
	class PunchCardAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, View.OnClickListener {
		
		private List<PunchCardDto> punchCardList;
		
		public PunchCardAdapter(List<PunchCardDto> punchCardList){
			this.punchCardList   = punchCardList;
		}

		public int getCount() {
			return punchCardList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, so convertView is never reused.
			inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			ViewHolder holder = new ViewHolder();
			View view = inflater.inflate(R.layout.activity_punch_card_list_item, null );
			holder.punchCardNumber = (TextView) view.findViewById(R.id.tv_punch_card_number);
			holder.punchCardTime = (TextView) view.findViewById(R.id.tv_punch_card_time);
			view.setTag(holder);
			
			PunchCardDto dtc = punchCardList.get(position);
			holder.punchCardTime.setText(dtc.getPunchCardTime());
			holder.punchCardNumber.setText(String.valueOf(dtc.getPunchCardNumber()));
			return view;
		}

		public void onClick(View v) {}

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {}
		
		class ViewHolder {
			TextView punchCardTime;
			TextView punchCardNumber;
		}
		
	}
	
}
