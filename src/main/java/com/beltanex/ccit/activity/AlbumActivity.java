/*
 * Lets the user pick up to a given number of images. Image paths load in the background into
 * dataList for the grid. The chosen paths sit in selectedDataList, each with one thumbnail in a
 * horizontal strip that hashMap tracks. Tapping OK returns them as the "dataList" extra with
 * RESULT_OK. selectedDataList and hashMap must change together, and removePath is the only place
 * that removes from both.
 */
package com.beltanex.ccit.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.beltanex.android.framework.util.ImageManager;
import com.beltanex.android.framework.util.ImageService;
import com.beltanex.ccit.adapter.AlbumGridViewAdapter;
import com.beltanex.ischool.ccit.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AlbumActivity extends Activity {
    /**
     * Maps each selected path to its strip thumbnail; it is also checked to skip paths that are
     * already selected.
     */
    private HashMap<String, ImageView> hashMap = new HashMap<String, ImageView>();

    private GridView mGridView;
    private AlbumGridViewAdapter mAdapter;
    private LinearLayout mLinearLayout;
    private Button mButton;
    private HorizontalScrollView mScrollView;
    /**
     * The most images allowed in this session, passed by the caller; it defaults to 0 when the
     * extra is absent.
     */
    private int leavePictureCount;

    private ArrayList<String> dataList = new ArrayList<String>();
    private ArrayList<String> selectedDataList = new ArrayList<String>();
    private ImageService imageService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        // The caller's preselected paths; this may be null, and initSelectImage then replaces it
        // with an empty list.
        selectedDataList = getIntent().getStringArrayListExtra("key_data_list");
        leavePictureCount = getIntent().getIntExtra("key_leave_picture_count", 0);

        initWidget();
    }

    private void initWidget() {
        mGridView = (GridView) findViewById(R.id.myGrid);
        mAdapter = new AlbumGridViewAdapter(this, dataList, selectedDataList);
        mGridView.setAdapter(mAdapter);

        mLinearLayout = (LinearLayout) findViewById(R.id.selected_image_layout);
        mButton = (Button) findViewById(R.id.ok_button);
        mScrollView = (HorizontalScrollView) findViewById(R.id.scrollview);

        refreshData();
        initSelectImage();

        mAdapter.setOnItemClickListener(itemClickListener);

        mButton.setOnClickListener(buttonClickListener);
    }

    private void refreshData() {
        new AsyncTask<Void, Void, ArrayList<String>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected ArrayList<String> doInBackground(Void... params) {
                imageService = new ImageService(AlbumActivity.this);
                ArrayList<String> tmpList = imageService.getImages();
                return tmpList;
            }

            @Override
            protected void onPostExecute(ArrayList<String> tmpList) {
                // Drops the result if the activity is finishing, so the adapter is not touched
                // after the screen closes.
                if (AlbumActivity.this == null || AlbumActivity.this.isFinishing()) return;
                // clear plus addAll keeps the same list object that was handed to the adapter,
                // then notifies it.
                dataList.clear();
                dataList.addAll(tmpList);
                mAdapter.notifyDataSetChanged();
            }
        }.execute();
    }

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("dataList", selectedDataList);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    };

    private void initSelectImage() {
        if (selectedDataList == null) {
            selectedDataList = new ArrayList<String>();
        }
        // Builds one strip thumbnail per preselected path; tapping a thumbnail deselects its path
        // and refreshes the grid.
        for (final String path : selectedDataList) {
            ImageView imageView = (ImageView) LayoutInflater.from(this).inflate(R.layout.choose_imageview, mLinearLayout, false);
            mLinearLayout.addView(imageView);
            hashMap.put(path, imageView);
            ImageManager.from(this).displayImage(imageView, path, R.drawable.bg_album_item, 100, 100);
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    removePath(path);
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
        mButton.setText("完成(" + selectedDataList.size() + ")");
    }

    private AlbumGridViewAdapter.OnItemClickListener itemClickListener = new AlbumGridViewAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(final View view, int position, final String path, boolean isChecked) {
            // Once the count reaches the limit, a tap hides the tapped view and either deselects
            // its path or, if it was not selected, shows the limit toast. With a limit of 3 and 3
            // chosen, tapping a chosen image drops the count to 2, while tapping another image
            // only toasts. With the default limit of 0, every tap lands here.
            if (selectedDataList.size() >= leavePictureCount) {
                view.setVisibility(View.INVISIBLE);
                if (!removePath(path)) {
                    Toast.makeText(AlbumActivity.this, "图片数已经达到上限", Toast.LENGTH_SHORT).show();
                }
            } else if (isChecked) {
                // A path that is already in the strip is ignored, so the same path never gets two
                // thumbnails.
                if (!hashMap.containsKey(path)) {
                    ImageView imageView = (ImageView) LayoutInflater.from(AlbumActivity.this).inflate(R.layout.choose_imageview, mLinearLayout, false);
                    mLinearLayout.addView(imageView);
                    // Waits 100 ms so the strip has measured the new child. For example, with the
                    // strip 900 px wide and the scroll view 720 px, it scrolls to 180 so the
                    // newest thumbnail shows.
                    imageView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int off = mLinearLayout.getMeasuredWidth() - mScrollView.getWidth();
                            if (off > 0) {
                                mScrollView.smoothScrollTo(off, 0);
                            }
                        }
                    }, 100L);

                    hashMap.put(path, imageView);
                    selectedDataList.add(path);
                    ImageManager.from(AlbumActivity.this).displayImage(imageView, path, R.drawable.bg_album_item, 100, 100);
                    imageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            view.setVisibility(View.INVISIBLE);
                            removePath(path);
                        }
                    });

                    mButton.setText("完成(" + selectedDataList.size() + ")");
                }

            } else {
                removePath(path);
            }
        }
    };

    /**
     * Returns true only if the path was selected; it then removes the thumbnail, the map entry and
     * the list entry, and updates the button count.
     */
    private boolean removePath(String path) {
        if (hashMap.containsKey(path)) {
            mLinearLayout.removeView(hashMap.get(path));
            hashMap.remove(path);
            removeOneData(selectedDataList, path);

            mButton.setText("完成(" + selectedDataList.size() + ")");
            return true;
        }
        return false;
    }

    /**
     * Removes only the first matching entry and then stops, so a duplicate path would remain.
     */
    private void removeOneData(ArrayList<String> list, String path) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals(path)) {
                list.remove(i);
                return;
            }
        }
    }

    /**
     * Sends ACTION_MEDIA_MOUNTED with a file URI pointing at the external storage root.
     */
    public void allScan() {
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
    }
}
