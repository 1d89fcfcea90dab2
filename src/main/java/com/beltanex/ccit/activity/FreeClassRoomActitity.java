/*
 * Shows teaching buildings for finding free classrooms. The list comes from the static
 * AppModel.freeClassroomList: if that is already set, the list is shown at once; if not, a request
 * with code 1038 is sent and, on success, the same static is read and shown.
 * FreeClassroomListAdapter both fills the ListView and handles taps on its rows.
 */
package com.beltanex.ccit.activity;

import android.os.Message;
import android.widget.ListView;

import com.beltanex.android.framework.dto.HttpRequestParam;
import com.beltanex.ccit.adapter.FreeClassroomListAdapter;
import com.beltanex.ccit.controller.AppController;
import com.beltanex.ccit.domain.TeachBuildingDto;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ischool.ccit.R;

import java.util.ArrayList;
import java.util.List;

public class FreeClassRoomActitity extends BaseActivity {
    private ListView listView;

    private TitleBar mTitleBar;

    /**
     * initBuilingList replaces this with AppModel.freeClassroomList itself, so the screen's list
     * and the cache are the same object.
     */
    private List<TeachBuildingDto> buildingList = new ArrayList<TeachBuildingDto>();

    private FreeClassroomListAdapter adapter;

    /**
     * 获取界面布局ID
     *
     * @return 返回布局ID
     */
    @Override
    protected int getLayoutId() {
        return R.layout.acticity_free_classroom;
    }

    @Override
    protected void initWidget() {
        listView = (ListView) findViewById(R.id.show_listview);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setmActivity(this);
        mTitleBar.setTitleName(R.string.free_calssroom_titile);
        mTitleBar.showBtnLeft(true);
    }

    @Override
    protected void initializedData() {
        doLoadBuildingList();
    }

    private void doLoadBuildingList() {
        // Any non-null cache, even an empty list, skips the request, so the buildings are fetched
        // again only after the static is set back to null.
        if (AppModel.freeClassroomList == null) {
            showProgress("正在加载...");
            HttpRequestParam param = new HttpRequestParam();
            // An empty TeachBuildingDto is sent as the request parameters.
            TeachBuildingDto dto = new TeachBuildingDto();
            param.setUrl("/ccit/jw/building/list");
            param.setWhat(1038);
            param.setParams(dto);
            AppController.setUIHandler(1038, mHandler);
            AppController.sendRequest(param);
        } else {
            initBuilingList();
        }
    }

    @Override
    protected void onSuccessMessage(Message msg) {
        switch (msg.what) {
            case 1038:
                // Success reads the static, not msg, so it shows whatever
                // AppModel.freeClassroomList holds when the reply arrives.
                hideProgress();
                initBuilingList();
                break;

            default:
                break;
        }

    }

    @Override
    protected void onErrorMessage(Message msg) {
        switch (msg.what) {
            case 1038:
                showToast("加载数据失败");
                break;

            default:
                break;
        }
        // The progress indicator is hidden for every error code, not only 1038.
        hideProgress();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initBuilingList() {
        buildingList = AppModel.freeClassroomList;
        adapter = new FreeClassroomListAdapter(this, buildingList);
        listView.setAdapter(adapter);
        // The adapter also acts as the row click listener.
        listView.setOnItemClickListener(adapter);
    }

}
