/*
 * Shows one bulletin category as a pull-to-refresh list. onCreateView reads the category, page
 * index and message id from the arguments. doLoadNewsList then either fills the list from
 * AppModel.newsCacheMap or sends a "/bulletin/list" request, and onHandleMessage receives the
 * reply under that same id. updateNewsData merges each batch according to the isRefresh and isMore
 * flags, which runnables posted by onRefresh and onLoadMore set 500 ms after the gesture, and
 * records the first and last bulletin ids as cursors for the next request. lvNewData is both the
 * adapter's list and the cached list, and tapping a row opens its page in WebViewActivity.
 */
package com.beltanex.ccit.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beltanex.android.framework.dto.HttpRequestParam;
import com.beltanex.android.framework.dto.HttpResponseEntity;
import com.beltanex.android.framework.fragment.AppBaseFragment;
import com.beltanex.android.framework.log.MyLog;
import com.beltanex.android.framework.util.DateUtil;
import com.beltanex.android.framework.util.JsonUtil;
import com.beltanex.android.framework.util.StringUtil;
import com.beltanex.android.framework.widget.LoaderImageView;
import com.beltanex.ccit.activity.WebViewActivity;
import com.beltanex.ccit.controller.AppController;
import com.beltanex.ccit.domain.BulletinDto;
import com.beltanex.ccit.domain.BulletinTypeDto;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ccit.widget.PullToRefreshListView;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ischool.ccit.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 *包含多条新闻的列表界面
 */
@SuppressLint("ValidFragment")
public class NewsPagerFragment extends AppBaseFragment implements PullToRefreshListView.PullToRefreshListViewListener {
    /**
     * Bulletin id of the first row, sent as pointId when refreshing from the top; minPointId holds
     * the last row's id, sent when loading more.
     */
    private int maxPointId = 0;
    private int minPointId = 0;
    /**
     * These flags are set inside the posted runnables and cleared when the reply or an error
     * arrives; updateNewsData uses them to choose between prepending, appending and replacing.
     */
    private boolean isRefresh = false;
    private boolean isMore = false;
    private LayoutInflater layoutInflater;
    private TextView noMessageHint;
    private PullToRefreshListView listView;
    /**
     * The runnable last posted by onRefresh or onLoadMore, removed from mHandler once its reply
     * has been applied.
     */
    private Runnable runnable;
    /**
     * Index of the last row, which the load-more runnable scrolls to.
     */
    private int morePosition = 0;
    private TextView footerHintText;
    private ProgressBar footerProgressBar;
    private BulletinTypeDto typeDto;//新闻tag实体
    private NewsListAdapter adapter;
    private TitleBar titleBar;
    /**
     * Message id for this page's requests and replies, and also its key in AppModel.newsCacheMap;
     * the constructor adds the parsed type key to 11012.
     */
    private int NEWS_BULLETIN_LIST = 11012;//消息标识的基数，加上类型值后作为本界面的唯一标识
    /**
     * Position of this page; only position 0 shows the progress dialog on a first network load.
     */
    private int typeIndex;
    /**
     * Rows shown by the adapter; this same list object is stored in AppModel.newsCacheMap, so
     * later changes show in the cache too.
     */
    private List<BulletinDto> lvNewData = new ArrayList<BulletinDto>();

    /**
     * For the system, which makes the fragment again after a rotation; onCreateView takes the
     * type, index and message id from the arguments and the title bar from the activity.
     */
    public NewsPagerFragment() {
    }

    /**
     * Type, title bar and index come through this constructor, so instances are made with
     * newInstance.
     */
    private NewsPagerFragment(BulletinTypeDto typeDto, TitleBar titleBar, Integer typeIndex) {
        this.typeDto = typeDto;
        String typeStr = "";//根本主键动态添加值，用作每一个查询界面的唯一标识
        if (typeDto.getBulletinTypeId() != null) {
            typeStr += typeDto.getBulletinTypeId();
        }
        if (StringUtil.notEmpty(typeDto.getType())) {
            try {
                typeStr += typeDto.getType();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // The id and type are joined as text, not added: id 3 with type "1" gives "31", so the
        // message id becomes 11012 + 31 = 11043. If the joined text is empty or not a number,
        // parseInt throws and a random value plus 5000 is used instead.
        try {
            NEWS_BULLETIN_LIST += Integer.parseInt(typeStr);
        } catch (NumberFormatException e) {
            NEWS_BULLETIN_LIST = new Random().nextInt() + 5000;
            e.printStackTrace();
        }
        this.titleBar = titleBar;
        this.typeIndex = typeIndex;
        // The same values go into the arguments so that onCreateView can restore them when the
        // system recreates the fragment through the empty constructor; the title bar is not stored
        // and is looked up in the activity again.
        Bundle args = new Bundle();
        args.putSerializable("typeDto", typeDto);
        args.putInt("typeIndex", typeIndex);
        args.putInt("what", NEWS_BULLETIN_LIST);
        setArguments(args);
    }

    /**
     * The only way to pass a category from outside, since the constructor that takes one is
     * private.
     */
    public static NewsPagerFragment newInstance(BulletinTypeDto typeDto, TitleBar titleBar,
                                                Integer typeIndex) {
        NewsPagerFragment f = new NewsPagerFragment(typeDto, titleBar, typeIndex);
        return f;
    }

    /**
     * Arguments are read before the first load, so NEWS_BULLETIN_LIST is already set when it
     * serves as cache key and message id; the right button of the activity's title bar is hidden
     * on every page.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;
        typeDto = (BulletinTypeDto) getArguments().getSerializable("typeDto");
        typeIndex = getArguments().getInt("typeIndex");
        NEWS_BULLETIN_LIST = getArguments().getInt("what");
        titleBar = (TitleBar) getActivity().findViewById(R.id.title_bar);
        titleBar.showBtnRight(false);
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        listView = (PullToRefreshListView) view.findViewById(R.id.news_fragment_list);
        noMessageHint = (TextView) view.findViewById(R.id.message_no_content);
        footerProgressBar = (ProgressBar) listView.getmFooterView().findViewById(R.id.listview_footer_progressbar);
        footerHintText = (TextView) listView.getmFooterView().findViewById(R.id.listview_footer_hint_textview);
        // Passing true lets cached rows be shown without a network request.
        doLoadNewsList(typeDto, true);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * For -1002 and -1001 a toast is shown and any pending refresh or load-more state is reset,
     * while the rows stay as they are. hideProgress runs for every message.
     */
    @Override
    protected void onHandleMessage(Message msg) {
        if (msg.what == NEWS_BULLETIN_LIST) {
            doLoadNewsListDone(msg);
        } else if (msg.what == -1002) {
            showToast(R.string.toast_server_refuse);
            stopPendingLoad();
        } else if (msg.what == -1001) {
            showToast(R.string.toast_connection_timeout);
            stopPendingLoad();
        }
        hideProgress();
    }

    /**
     * A cached list is used only when it is non-empty and the call comes from onCreateView, so
     * refresh and load-more always use the network. The request carries typeDto, whose more and
     * pointId fields the posted runnables set beforehand. Registering mHandler under
     * NEWS_BULLETIN_LIST routes the reply to onHandleMessage.
     */
    private void doLoadNewsList(BulletinTypeDto typeDto, boolean isCreateView) {
        List<BulletinDto> newsList = AppModel.newsCacheMap.get(NEWS_BULLETIN_LIST);
        MyLog.log("------------------------------------------------" + NEWS_BULLETIN_LIST);
        if (newsList != null && newsList.size() > 0 && isCreateView) {
            updateNewsData(newsList);//刷新界面数据，将该界面缓存数据放入界面
        } else {
            // The dialog appears only for the first page's initial load, not for pull gestures or
            // other pages.
            if (!isRefresh && !isMore && typeIndex == 0) {
                showProgress("正在加载中...");
            }
            HttpRequestParam param = new HttpRequestParam();
            param.setUrl("/bulletin/list");
            param.setWhat(NEWS_BULLETIN_LIST);
            param.setParams(typeDto);
            AppController.setUIHandler(NEWS_BULLETIN_LIST, mHandler);
            AppController.sendRequest(param);
        }
    }

    /**
     * Stops the header spinner first, then parses the reply's items JSON into bulletins and passes
     * them to updateNewsData.
     */
    private void doLoadNewsListDone(Message msg) {
        this.onLoad();
        HttpResponseEntity entity = (HttpResponseEntity) msg.obj;
        String items = entity.getItems();
        List<BulletinDto> newsList = JsonUtil.parseList(items, BulletinDto.class);
        updateNewsData(newsList);
    }

    /**
     * 更新界面数据，将网络每次新查询的数据更新到list集合中,因每次数据采取重复覆盖处理方式
     * 所以因不断下拉加载导致该list集合增加的数据会不断增加
     */
    private void updateNewsData(List<BulletinDto> newsList) {
        // On refresh the new rows are inserted in order at the top: a reply [a, b] in front of [c,
        // d] gives [a, b, c, d].
        int insertIndex = 0;
        if (isRefresh) {//判断在顶部下拉刷新加载
            if (newsList.size() != 0) {
                for (BulletinDto dto : newsList) {
                    lvNewData.add(insertIndex++, dto);
                }
            }
            adapter.notifyDataSetChanged();
            mHandler.removeCallbacks(runnable);
            isRefresh = false;
        } else if (isMore) {//在底部上拉加载更多
            if (newsList != null && newsList.size() > 0) {
                lvNewData.addAll(newsList);//不断的将不同的批号的新闻集合添加到adapter对应的新闻的list集合中
                footerHintText.setText(R.string.load_more);//显示底部拉动加载更多布局
            } else {
                footerHintText.setText(R.string.load_full);//显示底部拉动加载全部布局
            }
            adapter.notifyDataSetChanged();
            listView.stopLoadMore();
            mHandler.removeCallbacks(runnable);
            footerProgressBar.setVisibility(View.INVISIBLE);
            isMore = false;
        } else {//默认正常页面初始化
            hideProgress();
            if (newsList != null && newsList.size() == 0) {//------显示暂无数据界面
                footerHintText.setVisibility(View.GONE);
                noMessageHint.setVisibility(View.VISIBLE);
                noMessageHint.setText("抱歉，暂无数据");
                Drawable topDrawable = getActivity().getResources().
                        getDrawable(R.drawable.bg_temporarily_no_data);
                noMessageHint.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null);
                noMessageHint.setCompoundDrawablePadding(10);
            } else {
                noMessageHint.setVisibility(View.GONE);
                // Copying through tempList keeps the rows when newsList is lvNewData itself, as
                // when the cached list comes back to this same instance; clearing lvNewData first
                // would otherwise empty both.
                List<BulletinDto> tempList = new ArrayList<BulletinDto>();
                tempList.addAll(newsList);
                lvNewData.clear();
                lvNewData.addAll(tempList);
            }
            adapter = new NewsListAdapter(lvNewData);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(adapter);
            listView.setPullToRefreshListViewListener(this);
        }
        // Cursors come from the ends of the list: with ids [40, 39, 38], maxPointId is 40,
        // minPointId is 38 and morePosition is 2. An empty list keeps the old cursors.
        if (lvNewData.size() != 0) {
            maxPointId = lvNewData.get(0).getBulletinId();
            minPointId = lvNewData.get(lvNewData.size() - 1).getBulletinId();
            morePosition = lvNewData.size() - 1;
        }
        //列表缓存于内存
        AppModel.newsCacheMap.put(NEWS_BULLETIN_LIST, lvNewData);

    }

    /**
     * Runs for each successful reply in any mode, so the header always stops and shows the time
     * from DateUtil.getDetailDate.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.setRefreshTime(DateUtil.getDetailDate());//同步更新新闻界面label文本的显示加载时间
    }

    /**
     * Used after a failed request: clears whichever flag is set and restores the header or footer,
     * so the next gesture starts from an idle state while the rows stay.
     */
    private void stopPendingLoad() {
        if (isRefresh) {
            listView.stopRefresh();
            isRefresh = false;
        }
        if (isMore) {
            listView.stopLoadMore();
            footerProgressBar.setVisibility(View.INVISIBLE);
            footerHintText.setText(R.string.load_more);
            isMore = false;
        }
    }

    /**
     * The flag and cursor are set inside the runnable, 500 ms after the gesture, sending more = 1
     * with maxPointId. Each call replaces runnable, so only the latest one can be removed later.
     */
    @Override
    public void onRefresh() {
        runnable = new Runnable() {
            public void run() {
                isRefresh = true;
                typeDto.setMore(String.valueOf(1));
                typeDto.setPointId(maxPointId);
                doLoadNewsList(typeDto, false);
            }
        };
        mHandler.postDelayed(runnable, 500);
    }

    /**
     * The footer shows the loading text at once; 500 ms later the request goes out with more = 2
     * and minPointId. setSelection runs right after the request is sent, before the reply arrives.
     */
    @Override
    public void onLoadMore() {
        footerProgressBar.setVisibility(View.VISIBLE);
        footerHintText.setText(R.string.load_ing);
        runnable = new Runnable() {
            public void run() {
                isMore = true;
                typeDto.setMore(String.valueOf(2));
                typeDto.setPointId(minPointId);
                doLoadNewsList(typeDto, false);
                listView.setSelection(morePosition);//底部拉动更多数据后，默认的定位的了当前加载多条数据的进度条位置
            }
        };
        mHandler.postDelayed(runnable, 500);
    }





    /**
     * Shows lvNewData, the list the fragment changes, so notifyDataSetChanged is enough after
     * prepends and appends; it also handles row taps.
     */
    private class NewsListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        private List<BulletinDto> newsList;

        protected NewsListAdapter(List<BulletinDto> newsList) {
            this.newsList = newsList;
        }

        @Override
        public int getCount() {
            return newsList.size();
        }

        @Override
        public BulletinDto getItem(int position) {
            return newsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Rows are recycled through ViewHolder. The page's tag color is set when a row is
         * inflated, and it is set again for each row only when the page has no category id.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.items_news_list, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.summary = (TextView) convertView.findViewById(R.id.summary);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.tags = (TextView) convertView.findViewById(R.id.tags);
                holder.icon = (LoaderImageView) convertView.findViewById(R.id.icon);
                holder.tags.setBackgroundResource(typeDto.getTagColor());
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            BulletinDto dto = newsList.get(position);
            holder.title.setText(dto.getTitle());
            if (StringUtil.notEmpty(dto.getContent())) {
                holder.summary.setVisibility(View.VISIBLE);
                holder.summary.setText(Html.fromHtml(dto.getContent()));
            } else {
                holder.summary.setVisibility(View.GONE);
            }
            holder.time.setText(DateUtil.dateToString(dto.getTargetTime(), "yyyy-MM-dd"));
            // A page with a category id labels every row with its own name. Otherwise each row's
            // category is looked up in AppModel.newsTypeList, and the page's name and color are
            // used when no entry matches.
            if (typeDto.getBulletinTypeId() != null) {//新闻分类id不为空
                holder.tags.setText(typeDto.getName());
            } else {
                BulletinTypeDto tempTypeDto = getNewsTagTypeDto(dto.getBulletinTypeId());
                if (tempTypeDto == null) {
                    holder.tags.setText(typeDto.getName());
                    holder.tags.setBackgroundResource(typeDto.getTagColor());
                } else {
                    holder.tags.setText(tempTypeDto.getName());
                    holder.tags.setBackgroundResource(tempTypeDto.getTagColor());
                }
            }
            // The icon is shown only when the attachment has a non-empty url, which is appended to
            // the fixed server prefix.
            if (dto.getAttachment() != null && StringUtil.notEmpty(dto.getAttachment().getUrl())) {
                holder.icon.setVisibility(View.VISIBLE);
                String imageurl = "http://203.0.113.10:8080/newactiveschool" + dto.getAttachment().getUrl();
                holder.icon.setImageUrl(imageurl);//加载列表项的图标
            } else {
                holder.icon.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Taps on rows come in with positions offset by one: newsList index i arrives as position
         * i + 1, so one is subtracted. A tap on the footer starts load more instead.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (view == listView.getmFooterView()) {
                NewsPagerFragment.this.onLoadMore();
            } else {
                int currIndex = position - 1;
                BulletinDto dto = newsList.get(currIndex);
                String newsUrl = dto.getNewsUrl();
                if (StringUtil.notEmpty(newsUrl)) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    //在栈中的存在得唯一性，若要加载的activity已经存在，则使用该activity，并且将其之上存在的activity全部finish掉
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("titleName", NewsPagerFragment.this.typeDto.getName());
                    // The page opens in WebViewActivity with the category name as its title and a
                    // full url built with the same prefix as the icon url.
                    String httpUrl = "http://203.0.113.10:8080/newactiveschool" + newsUrl;
                    intent.putExtra("httpUrl", httpUrl);
                    intent.putExtra("clientType", "chrom");
                    startActivity(intent);
                } else {
                    showToast("链接不存在");
                }
            }

        }

        private class ViewHolder {
            TextView title;
            TextView summary;
            TextView time;
            TextView tags;
            LoaderImageView icon;
        }


    }

    /**
     * Searches a copy of AppModel.newsTypeList for the first entry whose id equals typeId; returns
     * null when the list is null or nothing matches. Entries with a null id are skipped, so the
     * comparison never unboxes null.
     */
    private BulletinTypeDto getNewsTagTypeDto(int typeId) {
        if (AppModel.newsTypeList != null) {
            List<BulletinTypeDto> newsTypeList = new ArrayList<BulletinTypeDto>();
            newsTypeList.addAll(AppModel.newsTypeList);
            for (BulletinTypeDto dto : newsTypeList) {
                if (dto.getBulletinTypeId() != null && typeId == dto.getBulletinTypeId()) {
                    return dto;
                }
            }
        }
        return null;
    }

}
