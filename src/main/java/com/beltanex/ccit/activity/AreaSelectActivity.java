/*
 * Shows the province list as the first step of area selection. The provinces come from
 * AppModel.provinceList. A cached non-empty list is shown at once; otherwise a request with what
 * code 1022 goes to "/area/province", and the success message builds the list from the model. The
 * adapter also serves as the item click listener, so each row handles its own tap.
 */
package com.beltanex.ccit.activity;

import android.os.Message;
import android.widget.ListView;

import com.beltanex.android.framework.dto.HttpRequestParam;
import com.beltanex.ccit.adapter.AreaSelectListAdapter;
import com.beltanex.ccit.controller.AppController;
import com.beltanex.ccit.domain.AreaDto;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ischool.ccit.R;

import java.util.ArrayList;
import java.util.List;

public class AreaSelectActivity extends BaseActivity {

    private List<AreaDto> areaList = new ArrayList<AreaDto>();
    private ListView listView;
    private AreaSelectListAdapter adapter;
    private TitleBar titleBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_area_select;
    }

    @Override
    protected void initWidget() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setmActivity(this);
        titleBar.setTitleName(R.string.area_select);
        listView = (ListView) findViewById(R.id.area_listview);
    }

    @Override
    protected void initializedData() {
        doLoadAreaList();
    }

    @Override
    protected void onSuccessMessage(Message msg) {
        switch (msg.what) {
            // On success the list is read back from AppModel, not from the message.
            case 1022: // 查询省份列表
                doLoadAreaListDone();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onErrorMessage(Message msg) {
        switch (msg.what) {
            case 1022: // 查询省份列表
                hideProgress();
                showToast("网络不给力");
                break;

            default:
                break;
        }
    }

    private void doLoadAreaList() {
        // A null or empty cached list leads to a network request; any non-empty list is reused
        // without refreshing.
        if (AppModel.provinceList != null && AppModel.provinceList.size() > 0) {
            doLoadAreaListDone();
        } else {
            showProgress("正在加载...");
            HttpRequestParam param = new HttpRequestParam();
            AreaDto area = new AreaDto();
            // The AreaDto is sent with no fields set, because this query takes no area id.
            param.setUrl("/area/province");
            param.setWhat(1022);
            param.setParams(area);
            AppController.setUIHandler(1022, mHandler);
            AppController.sendRequest(param);
        }
    }

    private void doLoadAreaListDone() {
        this.hideProgress();
        // Takes the model's list object itself, replacing the initial empty list.
        this.areaList = AppModel.provinceList;
        this.adapter = new AreaSelectListAdapter(this, areaList);
        this.listView.setAdapter(adapter);
        this.listView.setOnItemClickListener(adapter);
    }

}
