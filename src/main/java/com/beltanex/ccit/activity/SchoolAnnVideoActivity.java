/*
 * Shows image-and-title items in a pull-to-refresh list, fetched page by page from a remote JSON
 * feed on a background AsyncTask. Pull-to-refresh and load-more both advance currentPage and call
 * AddItemToContainer, which starts a new ContentTask unless the previous one is still running. The
 * task downloads and parses off the main thread. Its onPostExecute then prepends (type 1) or
 * appends (type 2) the results to StaggeredAdapter and stops the matching indicator. Each row's
 * picture is loaded through the activity's shared ImageFetcher.
 */
package com.beltanex.ccit.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltanex.ccit.domain.SchoolAnnVideoInfoDto;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ccit.widget.waterfall.Helper;
import com.beltanex.ccit.widget.waterfall.ScaleImageView;
import com.beltanex.ccit.widget.waterfall.util.ImageFetcher;
import com.beltanex.ccit.widget.waterfall.view.XListView;
import com.beltanex.ischool.ccit.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校庆视频
 *
 */
public class SchoolAnnVideoActivity extends BaseActivity implements XListView.IXListViewListener {
	private TitleBar mTitleBar;
	
	private XListView mAdapterView = null;
	private StaggeredAdapter mAdapter = null;
    private ImageFetcher mImageFetcher;
	/**
	 * The page index of the latest request. It starts at 0, so the first load asks for page 0 and
	 * the first pull asks for page 1.
	 */
	private int currentPage = 0;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_school_ann_video;
	}
	@Override
	protected void initWidget() {
		mTitleBar = (TitleBar)findViewById(R.id.title_bar);
		mTitleBar.setmActivity(this);
		mTitleBar.setTitleName("校庆视频");
		mAdapterView = (XListView) findViewById(R.id.list);
		mAdapterView.setPullLoadEnable(true);
		mAdapterView.setXListViewListener(this);
		mAdapter = new StaggeredAdapter(this);
		// Created in initWidget, before the adapter can call getView, which uses it for every row.
		mImageFetcher=new ImageFetcher(this,240);
		mImageFetcher.setLoadingImage(R.drawable.empty_photo);
	}
	@Override
	protected void initializedData() {
		mImageFetcher.setExitTasksEarly(false);
		mAdapterView.setAdapter(mAdapter);
 		// The first load uses type 2, so its items are appended to the still-empty adapter.
 		AddItemToContainer(currentPage, 2);
	}
	@Override
	protected void onSuccessMessage(Message msg) {
		
	}
	@Override
	protected void onErrorMessage(Message msg) {
		
	}
	private void AddItemToContainer(int pageindex, int type) {
		// A call made while a task is running is dropped. Callers have already advanced
		// currentPage, so it is stepped back and the indicator stopped.
		if(task.getStatus() != AsyncTask.Status.RUNNING){
			// The page index goes directly into the request path.
			String url = "http://www.duitang.com/album/1733789/masn/p/" + pageindex + "/24/";
			Log.d("MainActivity", "current url:" + url);
			// A new task is built for each request, because an AsyncTask instance can only be
			// executed once; executing it again throws IllegalStateException.
			task = new ContentTask(this, type);
			task.execute(url);
		}else{
			currentPage = pageindex - 1;
			if(type == 1){
				mAdapterView.stopRefresh();
			}else{
				mAdapterView.stopLoadMore();
			}
		}
	}
	
	/**
	 * Starts as an unexecuted task, so the first getStatus() check sees PENDING rather than a null
	 * field.
	 */
	ContentTask task = new ContentTask(this, 2);
	
	@Override
	public void onRefresh() {
		// Pre-increment requests the next page; for example, currentPage 2 becomes 3, and page 3
		// is requested.
		AddItemToContainer(++currentPage, 1);
	
	}
	@Override
	public void onLoadMore() {
		AddItemToContainer(++currentPage, 2);
	}
	
	private class ContentTask extends AsyncTask<String, Integer, List<SchoolAnnVideoInfoDto>> {
		private Context mContext;
		//1:刷新  2：更多
		private int mType = 1;

		/**
		 * type 1 means refresh and 2 means load more; any other value makes onPostExecute change
		 * nothing.
		 */
		public ContentTask(Context context, int type) {
			super();
			mContext = context;
			mType		= type;
		}

		@Override
		protected List<SchoolAnnVideoInfoDto> doInBackground(String... params) {
			// The result stays null only if parseNewsJSON throws IOException.
			List<SchoolAnnVideoInfoDto> newSchoolAnnVideoInfoDto = null;
			try {
				newSchoolAnnVideoInfoDto = parseNewsJSON(params[0]);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return newSchoolAnnVideoInfoDto;
		}
		@Override
		protected void onPostExecute(List<SchoolAnnVideoInfoDto> result) {
			// onPostExecute runs on the main thread, where the adapter's list may be changed and
			// notified.
			if(mType == 1){//刷新
				mAdapter.addItemTop(result);
				mAdapter.notifyDataSetChanged();
				mAdapterView.stopRefresh();
			}else if(mType == 2){//加载更多
				mAdapterView.stopLoadMore();
				mAdapter.addItemLast(result);
				mAdapter.notifyDataSetChanged();
			}
		}

		@Override
		protected void onPreExecute() {
		}

		// get news from server
		public List<SchoolAnnVideoInfoDto> parseNewsJSON(String url)
				throws IOException {
			
			List<SchoolAnnVideoInfoDto> duitangs = new ArrayList<SchoolAnnVideoInfoDto>();
			// Starting from an empty string means that when there is no connection, new
			// JSONObject("") throws JSONException, which is caught, and the empty list is
			// returned.
			String json = "";
			//if network is available
			if (Helper.checkConnection(mContext)) {
				try {
					json = Helper.getStringFromUrl(url);
				} catch (IOException e) {
					Log.e("IOException is : ", e.toString());
					e.printStackTrace();
					// A download failure returns the empty list at once.
					return duitangs;
				}
			}
			Log.d("MainActiivty", "json:" + json);
			if (json != null) {
				try {
					// get JSONObject from JSON string
					JSONObject obj = new JSONObject(json);
					// fetch JSONObject named data
					JSONObject infoDto = obj.getJSONObject("data");
					// get Array of blogs
					JSONArray blogsJson = infoDto.getJSONArray("blogs");
					// get every object of array
					for (int i = 0; i < blogsJson.length(); i++) {
						JSONObject newsInfoLeftObject = blogsJson.getJSONObject(i);
						SchoolAnnVideoInfoDto schoolAnnVideoInfoDto = new SchoolAnnVideoInfoDto();
						// JSONObject.isNull is true both for a missing key and for JSON null, and
						// either case becomes an empty title.
						schoolAnnVideoInfoDto
								.setTitle((newsInfoLeftObject.isNull("msg") ? ""
										: newsInfoLeftObject.getString("msg")
										));
						schoolAnnVideoInfoDto
								.setImagePath((newsInfoLeftObject.isNull("isrc") ? ""
										: newsInfoLeftObject.getString("isrc")
										));
						// getInt throws when "iht" is missing or not numeric. The catch below then
						// ends the loop, and only the items parsed before it are kept.
						schoolAnnVideoInfoDto.setHeight(newsInfoLeftObject.getInt("iht"));
						duitangs.add(schoolAnnVideoInfoDto);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return duitangs;
		}
		
	}
	/**
	 * Keeps the items in a LinkedList, so a refresh can insert at the head with addFirst while a
	 * load-more appends at the tail.
	 */
	public class StaggeredAdapter extends BaseAdapter {
		private LinkedList<SchoolAnnVideoInfoDto> mInfos;
		private Context mContext;
		
		public StaggeredAdapter(Context context) {
			mInfos = new LinkedList<SchoolAnnVideoInfoDto>();
			mContext = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			//1.得到SchoolAnnVideoInfoDto
			final SchoolAnnVideoInfoDto schoolAnnVideoInfoDto = mInfos.get(position);
			// A row is inflated only when there is no view to reuse. Its ViewHolder is stored as
			// the view's tag so later calls skip findViewById.
			if(convertView == null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.items_video_info, null);
				ViewHolder holder = new ViewHolder();
				holder.imageView = (ScaleImageView) convertView.findViewById(R.id.news_pic);
				holder.titleView = (TextView) convertView.findViewById(R.id.news_title);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder)convertView.getTag();
			holder.titleView.setText(schoolAnnVideoInfoDto.getTitle());
			// Every image view is given 200 by 200 before loading, whatever the item holds.
			holder.imageView.setImageWidth(200);
			holder.imageView.setImageHeight(200);
			// The path may be the empty string when the item had no "isrc" value.
			mImageFetcher.loadImage(schoolAnnVideoInfoDto.getImagePath(), holder.imageView);
			return convertView;
		}
		
		class ViewHolder {
			ScaleImageView imageView;
			TextView titleView;
		}
		@Override
		public int getCount() {
			return mInfos.size();
		}
		@Override
		public Object getItem(int arg0) {
			return mInfos.get(arg0);
		}
		@Override
		public long getItemId(int arg0) {
			return 0;
		}
		public void addItemLast(List<SchoolAnnVideoInfoDto> datas) {
			// Appends the batch at the tail in its original order.
			mInfos.addAll(datas);
		}
		//刷新
		public void addItemTop(List<SchoolAnnVideoInfoDto> datas) {
			for (int i = datas.size() - 1; i >= 0; i--) {
				// addFirst from the last item back keeps the batch order: [a, b, c] ends up on top as a, b, c.
				mInfos.addFirst(datas.get(i));
			}
		}
	}
}
