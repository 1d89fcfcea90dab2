/*
 * Lists the cities of one province, named by the "key_area_id" and "key_area_name" extras. The
 * cities come from AppModel.cityListMap, keyed by area id. A cached non-empty list is shown at
 * once; otherwise a request with what code 1023 goes to "/area/province/city", and the success
 * message shows the list from the map. The adapter also serves as the item click listener.
 */
package com.beltanex.ccit.activity;

import android.os.Message;
import android.widget.ListView;

import com.beltanex.android.framework.dto.HttpRequestParam;
import com.beltanex.ccit.adapter.AreaDeatilsListAdapter;
import com.beltanex.ccit.controller.AppController;
import com.beltanex.ccit.domain.AreaDto;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ischool.ccit.R;

public class AreaDetailsActivity extends BaseActivity {

    private ListView listView;
    private AreaDeatilsListAdapter adapter;
    private int areaId;
    private String areaName;
    private TitleBar titleBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_area_select;
    }

    @Override
    protected void initWidget() {
        // Defaults to 0 when the extra is missing.
        areaId = getIntent().getIntExtra("key_area_id", 0);
        areaName = getIntent().getStringExtra("key_area_name");
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setmActivity(this);
        titleBar.setTitleName(areaName);
        listView = (ListView) findViewById(R.id.area_listview);
    }

    @Override
    protected void initializedData() {
        doLoadAreaDetailsList();
    }

    @Override
    protected void onSuccessMessage(Message msg) {
        switch (msg.what) {
            case 1023: // 查询城市列表
                doLoadAreaDetialsListDone();
                hideProgress();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onErrorMessage(Message msg) {
        switch (msg.what) {
            case 1023: // 查询城市列表
                hideProgress();
                showToast("呀呀呀....网络不给力");
                break;

            default:
                break;
        }
    }

    private void doLoadAreaDetailsList() {
        // A null map, a missing entry or an empty list all lead to a network request.
        if (AppModel.cityListMap != null && AppModel.cityListMap.get(this.areaId) != null && AppModel.cityListMap.get(this.areaId).size() > 0) {
            doLoadAreaDetialsListDone();
        } else {
            showProgress("正在加载...");
            HttpRequestParam param = new HttpRequestParam();
            AreaDto area = new AreaDto();
            area.setAreaId(this.areaId);
            param.setUrl("/area/province/city");
            param.setWhat(1023);
            param.setParams(area);
            // The handler is registered under 1023 before the request is sent, matching the what
            // code set on the param.
            AppController.setUIHandler(1023, mHandler);
            AppController.sendRequest(param);
        }
    }

    /**
     * Reads the map entry for areaId and uses listView, so initWidget must have run first.
     */
    private void doLoadAreaDetialsListDone() {
        this.hideProgress();
        this.adapter = new AreaDeatilsListAdapter(this, AppModel.cityListMap.get(this.areaId), areaName);
        this.listView.setAdapter(adapter);
        this.listView.setOnItemClickListener(adapter);
    }

}
