/*
 * Shows the about screen: it sets up the title bar with the about title and a left button, and
 * fills the version text from SystemInfo.VERSION_NAME.
 */
package com.beltanex.ccit.activity;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.beltanex.android.framework.dto.SystemInfo;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ischool.ccit.R;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initWidget() {

    }

    private TitleBar titleBar;
    private Button checkbtn;
    private TextView mVersionName;

    /**
     * The update button gets this activity as its click listener and is then set to GONE, so the
     * check-for-updates toast in onClick can only appear if the button is made visible again.
     */
    @Override
    protected void initializedData() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setmActivity(this);
        titleBar.setTitleName(R.string.about);
        titleBar.showBtnLeft(true);
        checkbtn = (Button) findViewById(R.id.check_for_updates_btn);
        checkbtn.setOnClickListener(this);
        mVersionName = (TextView) findViewById(R.id.about_versions_titile_content);
        mVersionName.setText(SystemInfo.VERSION_NAME);
        checkbtn.setVisibility(View.GONE);
    }

    /**
     * Neither message callback does anything, because this screen sends no requests.
     */
    @Override
    protected void onSuccessMessage(Message msg) {

    }

    @Override
    protected void onErrorMessage(Message msg) {

    }

    /**
     * Only the update button is handled; any other id falls through to the default branch and is
     * ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_for_updates_btn:
                showToast("检查更新开发中。。。");
                break;

            default:
                break;
        }
    }

}
