/*
 * Shows one-card records of one kind as an expandable list, with one group per MonthCardDataDto
 * key holding that entry's records. onCreateView reads the kind from the "inputObject_type"
 * argument. On each onResume the rows come from AppModel.webtrjnsimpledtoList under that key when
 * present; otherwise a request is sent. When the reply arrives as message 1005 or 1006, the
 * handler reads the rows from that same map, not from the message. groupData and childData are
 * filled in step, index for index, and then given to OneCardListAdapter.
 */
package com.beltanex.ccit.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.beltanex.android.framework.dto.HttpRequestParam;
import com.beltanex.android.framework.fragment.AppBaseFragment;
import com.beltanex.android.framework.log.MyLog;
import com.beltanex.ccit.adapter.OneCardListAdapter;
import com.beltanex.ccit.controller.AppController;
import com.beltanex.ccit.domain.HisTrjnPageDto;
import com.beltanex.ccit.domain.MonthCardDataDto;
import com.beltanex.ccit.domain.WebTrjnSimpleDTO;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ischool.ccit.R;

import java.util.ArrayList;
import java.util.List;

public class OneCardFragment extends AppBaseFragment {

    /**
     * Rows for the current kind, replaced by the list held in the map whenever the view is filled.
     */
    private List<MonthCardDataDto> webtrjnsimpledtoList = new ArrayList<MonthCardDataDto>();//加载后数据
    private ExpandableListView listView;
    private OneCardListAdapter adapter;
    /**
     * groupData at index i holds the key of the i-th entry and childData at index i holds its
     * records; the adapter reads the two lists together.
     */
    private List<String> groupData = new ArrayList<String>();//分组数据
    private List<List<WebTrjnSimpleDTO>> childData = new ArrayList<List<WebTrjnSimpleDTO>>();//子项数据
    private TextView mTextView;
    /**
     * Key into AppModel.webtrjnsimpledtoList and the inputObject value sent with the request; "15"
     * and "13" pick the two request kinds.
     */
    private String inputObjectType;//Map<String,List<trj>>的key值

    public OneCardListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(OneCardListAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Both reply ids are handled the same way. A missing map entry counts as an empty list, and a
     * result with no groups shows mTextView.
     */
    @Override
    protected void onHandleMessage(Message msg) {
        hideProgress();
        switch (msg.what) {
            case 1005:
            case 1006:
                webtrjnsimpledtoList = AppModel.webtrjnsimpledtoList.get(inputObjectType);
                if (webtrjnsimpledtoList == null) {
                    webtrjnsimpledtoList = new ArrayList<MonthCardDataDto>();
                }
                for (int i = 0; i < webtrjnsimpledtoList.size(); i++) {
                    MonthCardDataDto dto = webtrjnsimpledtoList.get(i);
                    String groupkey = dto.getKey();
                    groupData.add(groupkey);
                    List<WebTrjnSimpleDTO> childlist = dto.getValue();
                    childData.add(childlist);
                }
                if (groupData.size() == 0) {
                    mTextView.setVisibility(View.VISIBLE);
                } else {
                    mTextView.setVisibility(View.GONE);
                }
                adapter = new OneCardListAdapter(getActivity(), groupData, childData);
                listView.setAdapter(adapter);
            default:
                break;
        }
        hideProgress();
    }

    public static OneCardFragment newInstance() {
        OneCardFragment fragment = new OneCardFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.one_card_page_view, container, false);
        listView = (ExpandableListView) view.findViewById(R.id.elv_one_card);
        mTextView = (TextView) view.findViewById(R.id.tvNotice);
        inputObjectType = this.getArguments().getString("inputObject_type");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        initOneCardFrament();
    }

    private void initOneCardFrament() {
        // The cache is used only when the map holds a non-null list under this key; an empty
        // cached list still counts and shows the notice.
        if (AppModel.webtrjnsimpledtoList != null && AppModel.webtrjnsimpledtoList.size() > 0
                && AppModel.webtrjnsimpledtoList.containsKey(inputObjectType)
                && AppModel.webtrjnsimpledtoList.get(inputObjectType) != null) {
            MyLog.e("tag", "使用缓存" + inputObjectType);
            webtrjnsimpledtoList = AppModel.webtrjnsimpledtoList.get(inputObjectType);
            if (webtrjnsimpledtoList.size() == 0) {
                mTextView.setVisibility(View.VISIBLE);
            } else {
                mTextView.setVisibility(View.GONE);
            }
            groupData.clear();
            for (int i = 0; i < webtrjnsimpledtoList.size(); i++) {
                MonthCardDataDto dto = webtrjnsimpledtoList.get(i);
                String groupkey = dto.getKey();
                groupData.add(groupkey);
                List<WebTrjnSimpleDTO> childlist = dto.getValue();
                childData.add(childlist);
            }
            adapter = new OneCardListAdapter(getActivity(), groupData, childData);
            listView.setAdapter(adapter);
        } else {
            MyLog.e("tag", "网络加载" + inputObjectType);
            doloadOneCardList();
        }
    }

    /**
     * The kind picks the endpoint and message id: "15" uses the consume url with 1005 and a
     * progress dialog, and "13" uses the pay url with 1006. The account id from AppModel goes with
     * every request.
     */
    private void doloadOneCardList() {
        HttpRequestParam param = new HttpRequestParam();
        HisTrjnPageDto htjdto = new HisTrjnPageDto();
        htjdto.setAccountId(AppModel.getAccount());
        if ("15".equals(inputObjectType)) {
            showProgress("数据加载中...");
            htjdto.setInputObject(inputObjectType);
            param.setWhat(1005);
            param.setUrl("/ccit/onecard/consume");
            AppController.setUIHandler(1005, mHandler);
        } else if ("13".equals(inputObjectType)) {
            htjdto.setInputObject(inputObjectType);
            param.setWhat(1006);
            AppController.setUIHandler(1006, mHandler);
            param.setUrl("/ccit/onecard/pay");
        }
        param.setParams(htjdto);
        AppController.sendRequest(param);
    }
}
