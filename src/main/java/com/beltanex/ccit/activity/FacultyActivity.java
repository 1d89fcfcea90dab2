/*
 * Lists faculty members fetched from /faculty/list in a list view. initializedData calls
 * doLoadFacultyList, which either sends request 1024 or, when AppModel.facultyList already holds
 * entries, goes straight to doLoadFacultyListDone. A successful reply reaches that same method
 * through onSuccessMessage.
 */
package com.beltanex.ccit.activity;

import android.os.Message;
import android.widget.ListView;

import com.beltanex.android.framework.dto.HttpRequestParam;
import com.beltanex.ccit.adapter.FacultyListAdapter;
import com.beltanex.ccit.controller.AppController;
import com.beltanex.ccit.domain.FacultyDto;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ischool.ccit.R;

import java.util.ArrayList;
import java.util.List;

public class FacultyActivity extends BaseActivity {
    /**
     * Reassigned to the AppModel.facultyList reference on each load.
     */
    private List<FacultyDto> facultyList = new ArrayList<FacultyDto>();

    private TitleBar titleBar;
    private FacultyListAdapter adapter;
    private ListView listView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_faculty;
    }

    @Override
    protected void initWidget() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setmActivity(this);
        titleBar.showBtnLeft(true);
        titleBar.setTitleName(R.string.faculty_titile);
        listView = (ListView) findViewById(R.id.faculty_listview);
    }

    @Override
    protected void initializedData() {
        doLoadFacultyList();
    }

    @Override
    protected void onSuccessMessage(Message msg) {
        switch (msg.what) {
            case 1024:
                doLoadFacultyListDone();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onErrorMessage(Message msg) {
        // Only failures of request 1024 are handled; they stop the spinner and show a
        // network-error toast.
        switch (msg.what) {
            case 1024:
                hideProgress();
                showToast("网络异常");
                break;
            default:
                break;
        }
    }

    /**
     * 获取院部成员列表
     */
    private void doLoadFacultyList() {
        // A null or empty cache triggers a fetch, with an empty FacultyDto sent as the parameters.
        if (AppModel.facultyList == null || AppModel.facultyList.size() <= 0) {
            showProgress("正在加载...");
            HttpRequestParam param = new HttpRequestParam();
            FacultyDto dto = new FacultyDto();
            param.setUrl("/faculty/list");
            param.setWhat(1024);
            param.setParams(dto);
            AppController.setUIHandler(1024, mHandler);
            AppController.sendRequest(param);
        } else {
            doLoadFacultyListDone();
        }
    }

    /**
     * 成功获取院部成员列表
     */
    private void doLoadFacultyListDone() {
        // Reads the list from AppModel rather than from the message, so the cached and fresh paths
        // behave alike; the adapter also handles row taps.
        hideProgress();
        facultyList = AppModel.facultyList;
        adapter = new FacultyListAdapter(this, facultyList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
    }
}
