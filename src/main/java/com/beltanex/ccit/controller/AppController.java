/*
 * Sends the app's HTTP requests through a lazily created singleton and routes each response, by
 * its protocol number, to a handler that parses the JSON text and stores the result in static
 * fields or maps of AppModel. Callers use the static sendRequest variants, which create the
 * controller from the application object on first use. Upload variants replace the request
 * parameters with a multipart body before sending. When a response arrives, handleMessage pulls
 * the items text and the original request out of the message. Several handlers read the original
 * request parameters back as a specific DTO to build their cache key, so such requests must carry
 * that DTO as their parameters.
 */
package com.beltanex.ccit.controller;

import android.content.Context;
import android.os.Message;

import com.beltanex.android.framework.application.EveryoneApplication;
import com.beltanex.android.framework.controller.BaseController;
import com.beltanex.android.framework.dto.HttpRequestParam;
import com.beltanex.android.framework.dto.HttpResponseEntity;
import com.beltanex.android.framework.log.MyLog;
import com.beltanex.android.framework.util.DateUtil;
import com.beltanex.android.framework.util.JsonUtil;
import com.beltanex.android.framework.util.StringUtil;
import com.beltanex.ccit.domain.AreaDto;
import com.beltanex.ccit.domain.BooksBorrowDto;
import com.beltanex.ccit.domain.BooksBorrowOverDateDto;
import com.beltanex.ccit.domain.BuyDetailDto;
import com.beltanex.ccit.domain.BuyListDto;
import com.beltanex.ccit.domain.FacultyDto;
import com.beltanex.ccit.domain.ForumAttentionDto;
import com.beltanex.ccit.domain.GoodsDetailDto;
import com.beltanex.ccit.domain.HisTrjnPageDto;
import com.beltanex.ccit.domain.ImageUploadUrlDto;
import com.beltanex.ccit.domain.JxjdInfoDto;
import com.beltanex.ccit.domain.KxjsInfoDto;
import com.beltanex.ccit.domain.MeetingSchedule;
import com.beltanex.ccit.domain.MonthCardDataDto;
import com.beltanex.ccit.domain.PicDto;
import com.beltanex.ccit.domain.PunchRecord;
import com.beltanex.ccit.domain.SchoolBusInfoDto;
import com.beltanex.ccit.domain.SchoolTermDto;
import com.beltanex.ccit.domain.SecondhandGoodsListDto;
import com.beltanex.ccit.domain.ShopCategorysDto;
import com.beltanex.ccit.domain.StudentScoreDto;
import com.beltanex.ccit.domain.SysDepartmentDto;
import com.beltanex.ccit.domain.TeachBuildingDto;
import com.beltanex.ccit.domain.TeachWeekDto;
import com.beltanex.ccit.domain.TeacherAttendanceDto;
import com.beltanex.ccit.domain.TopicDto;
import com.beltanex.ccit.domain.UserDto;
import com.beltanex.ccit.domain.WatchDto;
import com.beltanex.ccit.domain.XskbInfoDto;
import com.beltanex.ccit.domain.YellowPageDto;
import com.beltanex.ccit.model.AppModel;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * 
 * <b>功能作用</b>: 应用程序控制中心 <br /> 
 * <b>文件名</b>: AppController.java <br /> 
 */
public class AppController extends BaseController {

	/**
	 * Fixed base server address; this class's own code does not read it.
	 */
	public static final String SERVER_URL = "http://203.0.113.58:8080/newactiveschool";//正式
	private static final String TAG = MyLog.createTag(AppController.class
			.getSimpleName());

	/**
	 * Shared singleton; it stays null until the constructor runs through initMe or a lazy send.
	 */
	public static AppController mController = null;

	/**
	 * init comes from BaseController and must run before the instance is published for sending.
	 */
	private AppController(Context context) {
		init(context);
		mController = this;
	}

	/**
	 * Creates the instance only once; later calls, even with another context, are ignored.
	 */
	public static void initMe(Context c) {
		if (mController == null) {
			mController = new AppController(c);
			MyLog.i(TAG, "AppController初始化完成...");
		}
	}

	/**
	 * 
	 * @Title: sendRequest
	 * @Description: ( 短链接的异步请求)
	 * @param @param param 请求参数对象
	 * @return void 返回类型
	 */
	public static void sendRequest(HttpRequestParam param) {
		// Lazy creation lets callers send without calling initMe first; it uses the global
		// application object as the context.
		if (mController == null) {
			initMe(EveryoneApplication.application);
		}
		mController.sendRequestShort(param);
	}

	/**
	 * 
	 * @Title: sendRequest
	 * @Description: (带上传文件的短链接的异步请求)
	 * @param @param param 请求参数对象
	 * @param @param attachments 文件列表
	 * @return void 返回类型
	 */
	public static void sendRequest(HttpRequestParam param, List<File> attachments) {
		// Same lazy creation as the plain sendRequest, so an upload can be the first request sent.
		if (mController == null) {
			initMe(EveryoneApplication.application);
		}
		MultipartEntity multipartEntity = new MultipartEntity();
		try {
			// 其他请求参数
			String jsonParam = JsonUtil.toJSONString(param.getParams());
			MyLog.d(TAG, jsonParam);
			StringBody uploadParamBody = new StringBody(jsonParam,
					Charset.forName("UTF8"));
			multipartEntity.addPart("uploadParam", uploadParamBody);
		} catch (UnsupportedEncodingException e) {
			// If encoding fails, the request is still sent, without the "uploadParam" part.
			MyLog.e(TAG, e.getMessage(), e.getCause());
		}
		// 带请求的文件体
		if (attachments != null) {
			// Each file becomes a part named after its own file name, so two files with the same
			// name give two parts with the same name.
			for (File file : attachments) {
				FileBody fileBody = new FileBody(file); // 封装文件体
				multipartEntity.addPart(file.getName(), fileBody); // 打到发送包集合中
			}
		}
		// The multipart entity replaces the parameters, so a handler that casts this request's
		// parameters back to a DTO cannot be used with it.
		param.setParams(multipartEntity);
		mController.sendRequestShort(param);
	}
	  /**
	   * @Title: sendCcitFileRequest 
	   * @Description: (带上传文件的短链接的异步请求)
	   * @param @param param 请求参数对象
	   * @param @param attachments 上传文件
	   * @return void    返回类型 
	   */
		public static void sendCcitFileRequest(HttpRequestParam param, File attachments) {
			// Single-file upload with no JSON part; the original parameters are discarded.
			if (mController == null) {
				initMe(EveryoneApplication.application);
			}
			MultipartEntity multipartEntity = new MultipartEntity();
			// 带请求的文件体
			if (attachments != null) {
					// The part name is always "filedata". A null file still sends an empty
					// multipart body.
					FileBody fileBody = new FileBody(attachments); // 封装文件体
					multipartEntity.addPart("filedata", fileBody); // 打到发送包集合中
			}
			param.setParams(multipartEntity);
			mController.sendRequestShort(param);
		}
	/**
	 * The unchecked warning is suppressed for the generic list parsing done by the handlers.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public boolean handleMessage(Message msg) {
		String items;
		HttpRequestParam requestParam;
		try {
			// A null obj or a non-HttpResponseEntity obj throws here, is caught, and the message
			// is dropped.
			HttpResponseEntity resEntity = (HttpResponseEntity) msg.obj;
			items = resEntity.getItems();
			requestParam = resEntity.getRequestParam();
			// Empty items run no handler, so AppModel keeps whatever it held before.
			if (StringUtil.isEmpty(items)) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}

		// msg.what 为请求的协议编号
		switch (msg.what) {
		case 1000:
			this.handlerLogin(items);
			break;
		case 1001:
			this.handlerBusTime(items);
			break;
		case 1003:
			this.handlerCampus(items);
			break;
		case 1004:
			this.handlerYellowPage(items, requestParam);
			break;
		case 1005:
			this.handlerOnecapdPage(items, requestParam);
			break;
		case 1006:
			this.handlerOnecapdPage(items, requestParam);
			break;
		case 1013:
			this.handlerMettingInfo(items);
			break;
		case 1014:
			this.handlerHistoryMettingInfo(items);
			break;
		case 1018:
			this.handlerJxjdList(items,requestParam);
			break;
		case 1022:
			this.handlerareaProvinceList(items);
			break;
		case 1023:
			this.handlerareaCityList(items,requestParam);
			break;
		case 1024:
			this.handlerFacultyList(items);
			break;
		case 1030:
			this.handlerFcrDeatilsList(items, requestParam);
			break;
		case 1031:
			this.handlerJxzList(items);
			break;
		case 1032:
			this.handlerXskbList(items,requestParam);
			break;
		case 1033:
			this.handlerSchooltermList(items);
			break;
		case 1038:
			this.handlerBuildingList(items);
			break;
		case 1039:
			this.handlerScoreList(items,requestParam);
			break;
		case 1042:
			this.handlerWatchList(items,requestParam);
			break;
		case 1045:
			this.handlerAttendance(items);
			break;
		case 1046:
			this.handlerBookBorrowPage(items,requestParam);
			break;
		case 1047:
			this.handlerBookBorrowOverDatePage(items,requestParam);
			break;
		case 1048:
			this.handlerShopCategorysList(items,requestParam);
			break;
		case 1049:
			this.handlerBuyList(items,requestParam);
			break;
		case 1050:
			this.handlerGoodsList(items,requestParam);
			break;
		case 1051:
			this.handlerGoodsDetail(items,requestParam);
			break;
		case 1052:
			this.handlerPurchaseGoodsDetail(items,requestParam);
			break;
		case 1055:
			this.handlerGoodsPictureDetail(items,requestParam);
			break;
		case 1059:
			this.handlerMyForumList(items);
			break;
		case 1063:
			this.handlerForumTopicList(items);
			break;
		case 1064:
			this.handlerForumTopicSendTimeList(items);
			break;
		case 1065:
			this.handlerForumTopicHotList(items);
			break;
		case 1074:
			this.handlerForumPicHead(items);
			break;
		case 1076:
			this.handlerPunchScope(items, requestParam);
			break;
		case 1078:
			this.handlerSelectPunchRecord(items, requestParam);
			break;
		case 1082:
			this.handlerGetSysSettingValue(items);
			break;
		}
		return true;
	}

	/**
	 * The parsed list is stored as-is, so a null parse clears the previous records.
	 */
	private void handlerSelectPunchRecord(String items,
			HttpRequestParam requestParam) {
		List<PunchRecord> list =  JsonUtil.parseList(items, PunchRecord.class);
		AppModel.PunchRecordList = list;
	}

	private void handlerPunchScope(String items, HttpRequestParam requestParam) {
		// Only the first element of the returned JSON array is kept.
		PunchRecord scope  =  JsonUtil.parseFirstFromJsonList(items, PunchRecord.class);
		AppModel.PunchRecordScopeDto = scope;
	}

	/**
	 * @param items
	 * @param requestParam
	 */
	private void handlerGoodsPictureDetail(String items,
			HttpRequestParam requestParam) {
		// The items text is parsed as a single JSON object, not as an array.
		ImageUploadUrlDto detail = JsonUtil.parseObject(items, ImageUploadUrlDto.class);
		AppModel.imageUrl = detail;
	}

	/**
	 * @param items
	 */
	private void handlerForumPicHead(String items) {
		// The null check keeps the previous picture when parsing yields nothing.
		PicDto picDto = JsonUtil.parseFirstFromJsonList(items, PicDto.class);
		if(picDto != null){
			AppModel.picDto = picDto;
		}
		
	}

	/**
	 * @param items
	 */
	private void handlerForumTopicHotList(String items) {
		// An empty list still replaces the stored list; only null is skipped.
		List<TopicDto> essenceTopicList = JsonUtil.parseList(items, TopicDto.class);
		if(essenceTopicList != null){
			AppModel.essenceTopicList = essenceTopicList;
		}
		
	}

	/**
	 * @param items
	 */
	private void handlerForumTopicList(String items) {
		// Same rule as the hot list: null keeps the old value, and an empty list clears it.
		List<TopicDto> replyTimeTopicList = JsonUtil.parseList(items, TopicDto.class);
		if(replyTimeTopicList != null){
			AppModel.replyTimeTopicList = replyTimeTopicList;
		}
		
	}

	/**
	 * @param items
	 */
	private void handlerForumTopicSendTimeList(String items) {
		// Same null-only guard as the other topic lists.
		List<TopicDto> sendTimeTopicList = JsonUtil.parseList(items, TopicDto.class);
		if(sendTimeTopicList != null){
			AppModel.sendTimeTopicList = sendTimeTopicList;
		}
	
	}

	/**
	 * @param items
	 */
	private void handlerMyForumList(String items) {
		// Null keeps the previous followed list; any parsed list, even an empty one, replaces it.
		List<ForumAttentionDto> myForumList = JsonUtil.parseList(items, ForumAttentionDto.class);
		if(myForumList != null){
			AppModel.myForumList = myForumList;
		}
	}

	/**
	 * @param items
	 * @param requestParam
	 */
	private void handlerPurchaseGoodsDetail(String items,
			HttpRequestParam requestParam) {
		// Stored without a check, so a failed parse leaves null in AppModel.
		BuyDetailDto detail = JsonUtil.parseObject(items,BuyDetailDto.class);
		AppModel.buyGoodsDetail = detail;
	}

	/**
	 * @param items
	 * @param requestParam
	 */
	private void handlerGoodsDetail(String items,
			HttpRequestParam requestParam) {
		// Unconditional store, same as the purchase detail.
		GoodsDetailDto detail = JsonUtil.parseObject(items,GoodsDetailDto.class);
		AppModel.secondhandGoodsDetail = detail;
	}

	/**
	 * @param items
	 * @param requestParam
	 */
	private void handlerGoodsList(String items,
			HttpRequestParam requestParam) {
		// No null check: each response replaces the whole list, so there is no page merging here.
		List<SecondhandGoodsListDto> list = JsonUtil.parseList(items, SecondhandGoodsListDto.class);
		AppModel.secondhandGoodsList = list;
	}

	/**
	 * @param items
	 * @param requestParam
	 */
	private void handlerBuyList(String items,
			HttpRequestParam requestParam) {
		// Unconditional replace, like the goods list.
		List<BuyListDto> list = JsonUtil.parseList(items, BuyListDto.class);
		AppModel.buyList = list;
	}

	/**
	 * @param items
	 */
	private void handlerShopCategorysList(String items,
			HttpRequestParam requestParam) {
			// Unconditional replace of the category list.
			List<ShopCategorysDto> list = JsonUtil.parseList(items, ShopCategorysDto.class);
			AppModel.shopCategorysList = list;
	}

	/**
	 * @param items
	 * @param requestParam
	 */
	private void handlerBookBorrowOverDatePage(String items,
			HttpRequestParam requestParam) {
		
		// Unconditional replace of the overdue list.
		List<BooksBorrowOverDateDto> list = JsonUtil.parseList(items, BooksBorrowOverDateDto.class);
		AppModel.booksBorrowOverDateList = list;
	}

	/**
	 * @param items
	 * @param requestParam
	 */
	private void handlerBookBorrowPage(String items,
			HttpRequestParam requestParam) {
		// Unconditional replace of the borrow list.
		List<BooksBorrowDto> list = JsonUtil.parseList(items, BooksBorrowDto.class);
		AppModel.booksBorrowList = list;
	}

	/**
	 * @param items
	 */
	private void handlerAttendance(String items) {
		// Unconditional replace of the attendance list.
		List<TeacherAttendanceDto> list = JsonUtil.parseList(items,TeacherAttendanceDto.class);
		AppModel.attendanceList =list;
	}

	/**
	 * @param items
	 */
	private void handlerScoreList(String items,HttpRequestParam param) {
		// The request must have carried a StudentScoreDto. Results are cached per year and term
		// under the key year + "_" + term, so each term keeps its own list.
		StudentScoreDto dto = (StudentScoreDto)param.getParams();
		List<StudentScoreDto> scoreList = JsonUtil.parseList(items, StudentScoreDto.class);
		if(scoreList !=null){
			AppModel.scoreMap.put(dto.getYear()+"_"+dto.getSchoolTerm(),scoreList);
		}
	}

	/**
	 * @param items
	 */
	private void handlerBuildingList(String items) {
		List<TeachBuildingDto> buildingList = JsonUtil.parseList(items, TeachBuildingDto.class);
		// An empty or null result leaves the previous classroom list untouched.
		if (buildingList != null && buildingList.size() > 0) {
			List<TeachBuildingDto> wutaiList=new ArrayList<TeachBuildingDto>();
			// Every entry is copied unchanged into a fresh list, so the stored list is separate
			// from the parsed one.
			for (TeachBuildingDto list : buildingList) {
				String s = ""+list.getDepartment();
				wutaiList.add(list);
			}
			AppModel.freeClassroomList = wutaiList;
		}
	}

	/**
	 * @param items
	 */
	private void handlerSchooltermList(String items) {
		List<SchoolTermDto> termList = JsonUtil.parseList(items, SchoolTermDto.class);
		// Only a non-empty term list replaces the stored one.
		if(termList != null && termList.size() >0){
			AppModel.termlist = termList;
		}
	}

	/**
	 * @param items
	 * @param requestParam
	 */
	private void handlerFcrDeatilsList(String items,
			HttpRequestParam requestParam) {
		List<KxjsInfoDto> kxjsDetailsList = JsonUtil.parseList(items,KxjsInfoDto.class);
		// The request parameters are read only for a non-empty result. The key is the date string
		// followed directly by the ids, with no separator.
		if (kxjsDetailsList != null && kxjsDetailsList.size() > 0) {
			KxjsInfoDto  dto = (KxjsInfoDto)requestParam.getParams();
			AppModel.kxjsDetailsList.put(dto.getYearMonthDay()+dto.getIds(), kxjsDetailsList);
		}
	}

	/**
	 * @param items
	 */
	private void handlerFacultyList(String items) {
		List<FacultyDto> facultyList = JsonUtil.parseList(items,FacultyDto.class);
		// Only a non-empty faculty list replaces the stored one.
		if (facultyList != null && facultyList.size() > 0) {
			AppModel.facultyList = facultyList;
		}
	}

	/**
	 * @param items
	 * @param requestParam
	 */
	private void handlerareaCityList(String items,
			HttpRequestParam requestParam) {
		List<AreaDto> cityList = JsonUtil.parseList(items,AreaDto.class);
		if (cityList != null && cityList.size() > 0) {
			// City lists are cached per parent area id taken from the request, so each province's
			// cities are fetched once and kept separately.
			AreaDto areaDto = (AreaDto) requestParam.getParams();
			Integer areaId = areaDto.getAreaId();
			AppModel.cityListMap.put(areaId, cityList);
		} 
	}

	/**
	 * @param items
	 */
	private void handlerareaProvinceList(String items) {
		List<AreaDto> areaList = JsonUtil.parseList(items,AreaDto.class);
		// Only a non-empty province list replaces the stored one.
		if (areaList != null && areaList.size() > 0) {
			AppModel.provinceList = areaList;
		} 
	}

	/**
	 * @param items
	 */
	private void handlerMettingInfo(String items) {
		List<MeetingSchedule> weekList = JsonUtil.parseList(items,MeetingSchedule.class);
		// Only a non-empty schedule replaces the current meeting list.
		if (weekList != null && weekList.size() > 0) {
			AppModel.mettingList = weekList;
		} 
	}
	
	private void handlerHistoryMettingInfo(String items) {
		List<MeetingSchedule> historyList = JsonUtil.parseList(items,MeetingSchedule.class);
		// Same non-empty rule for the meeting history.
		if (historyList != null && historyList.size() > 0) {
			AppModel.historyList = historyList ;
		} 
	}

	private void handlerOnecapdPage(String items, HttpRequestParam requestParam) {
		List<MonthCardDataDto> webtrjnsimpledtoList = JsonUtil.parseList(items,MonthCardDataDto.class);
		// A null parse becomes an empty list, so the map always gets an entry for this query, even
		// when no rows parsed.
		if(webtrjnsimpledtoList == null){
			webtrjnsimpledtoList = new ArrayList<MonthCardDataDto>();
		}
		// The cache key is the request's inputObject, which keeps the two protocol codes sharing
		// this handler apart.
		HisTrjnPageDto dto = (HisTrjnPageDto) requestParam.getParams();
		AppModel.webtrjnsimpledtoList.put(dto.getInputObject(),
				webtrjnsimpledtoList);
	}

	/**
	 * @param items
	 */
	private void handlerBusTime(String items) {
		List<SchoolBusInfoDto> busTimeList = JsonUtil.parseList(items, SchoolBusInfoDto.class);
		List<SchoolBusInfoDto> jingninlist = new ArrayList<SchoolBusInfoDto>();
		List<SchoolBusInfoDto> wutailist = new ArrayList<SchoolBusInfoDto>();
		// Entries are split by an exact match on two fixed destination names. Entries that match
		// neither are dropped.
		for (SchoolBusInfoDto list : busTimeList) {
			if(list.getDestination().equals("江宁校区")){
				jingninlist.add(list);
			}else if(list.getDestination().equals("五台校区")){
				wutailist.add(list);
			}
		}
		// Both lists are replaced on every response, even when they are empty.
		AppModel.jingNingbusTimeList = jingninlist;
		AppModel.wuTaibusTimeList=wutailist;
	}

	private void handlerLogin(String items) {
		// The user is the first element of the returned array, stored through the model's setter.
		UserDto dto = JsonUtil.parseFirstFromJsonList(items,UserDto.class);
		AppModel.setUserDto(dto);
	}
	
	private void handlerCampus(String items) {
		// Unconditional replace of the campus list.
		List<SysDepartmentDto> list = JsonUtil.parseList(items,SysDepartmentDto.class);
		AppModel.campusList = list;
	}
	
	/**
	 * @param items
	 */
	private void handlerYellowPage(String items,HttpRequestParam requestParam) {
		List<YellowPageDto> list = JsonUtil.parseList(items, YellowPageDto.class);
		// The request must have carried a SysDepartmentDto. Lists are cached per department id,
		// and an empty result keeps the old entry.
		SysDepartmentDto dto = (SysDepartmentDto)requestParam.getParams();
		if(list !=null && list.size()> 0){
			AppModel.yellowPage.put(dto.getDepartmentId(), list);
		}	
	}
	
	private void handlerJxjdList(String items,HttpRequestParam requestParam){
		JxjdInfoDto dto = (JxjdInfoDto) requestParam.getParams();
		List<JxjdInfoDto> dtoList = JsonUtil.parseList(items, JxjdInfoDto.class);
		// The request time is formatted as "yyyy-MM", so every request in the same month shares
		// one key, and the latest response wins. A null list is stored too.
		String yearMonth = DateUtil.dateToString(dto.getTime(), "yyyy-MM");
		AppModel.jxjdMap.put(yearMonth, dtoList);
	}
	
	//1042教务处关注列表
	private void handlerWatchList(String items,HttpRequestParam requestParam){
		// The request must carry a WatchDto. The key joins department and "yyyy-MM" month with
		// "_", so a department has one list per month.
		WatchDto dto = (WatchDto) requestParam.getParams();
		List<WatchDto> dtoList = JsonUtil.parseList(items, WatchDto.class);
		if(dtoList != null){
			String yearMonth = DateUtil.dateToString(dto.getWatchDate(), "yyyy-MM");
			AppModel.watchMap.put(dto.getDepartment()+"_"+yearMonth, dtoList);
		}		
	}
	
	
	private void handlerJxzList(String items){
		// Only the first element of the array is kept as the current teaching week.
		TeachWeekDto dto = JsonUtil.parseFirstFromJsonList(items,TeachWeekDto.class);
		AppModel.teachWeekDto = dto;
	}
	
	
	private void handlerXskbList(String items,HttpRequestParam param){
		// Timetables are cached per teaching week from the request. A null parse keeps the old
		// entry, and an empty list replaces it.
		XskbInfoDto params = (XskbInfoDto)param.getParams();
		List<XskbInfoDto> list = JsonUtil.parseList(items, XskbInfoDto.class);
		if(list!=null){
			AppModel.xskbMap.put(params.getTeachWeek(), list);
		}
		
	}
	
	//查询系统设置值
	private void handlerGetSysSettingValue(String items){
		List<String> aa = JsonUtil.parseList(items,String.class);
		// Only the first value of a non-empty array is saved; any further values are ignored.
		if(aa!=null&&aa.size()>0){
			AppModel.setSysSettingValue(aa.get(0));
		}
		
	}

}
