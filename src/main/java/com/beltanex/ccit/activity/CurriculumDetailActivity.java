/*
 * Shows the details of a single timetable entry handed over by the caller, and makes no network
 * request. initWidget binds the title bar and eight text views, then initializedData fills them
 * from the XskbInfoDto in the intent.
 */
package com.beltanex.ccit.activity;

import android.os.Message;
import android.widget.TextView;

import com.beltanex.ccit.domain.XskbInfoDto;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ischool.ccit.R;

public class CurriculumDetailActivity extends BaseActivity {
    private TitleBar mTitleBar;
    
    private TextView mName;
    private TextView mClassroom;
    private TextView mTime;
    private TextView mPlace;
    private TextView mTeacher;
    private TextView mJieshu;
    private TextView mWeek;
    private TextView mContent;
    
    private XskbInfoDto xskbInfoDto;
    
    @Override
    protected int getLayoutId(){
        return R.layout.activity_curriculum_detail;
    }
    
    @Override
    protected void initWidget(){
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setmActivity(this);
        mTitleBar.setTitleName("课程信息");
        mName = (TextView) findViewById(R.id.curr_detail_name);
        mClassroom = (TextView) findViewById(R.id.curr_detail_classroom);
        mTime = (TextView) findViewById(R.id.curr_detail_time);
        mPlace = (TextView) findViewById(R.id.curr_detail_place);
        mTeacher = (TextView) findViewById(R.id.curr_detail_teacher);
        mJieshu = (TextView) findViewById(R.id.curr_detail_jieshu);
        mWeek = (TextView) findViewById(R.id.curr_detail_week);
        mContent = (TextView) findViewById(R.id.curr_detail_content);
    }
    
    @Override
    protected void onResume(){
        super.onResume();
    }
    
    @Override
    protected void initializedData(){
        // Reads the course stored under the extra key key_xskb_detail; if it is missing, every
        // field keeps its layout text.
        xskbInfoDto = (XskbInfoDto) getIntent().getSerializableExtra("key_xskb_detail");
        if (xskbInfoDto != null ){
            mName.setText(xskbInfoDto.getCourseName());
            mClassroom.setText(xskbInfoDto.getClassName());
            mTime.setText(xskbInfoDto.getAttendClassTime());
            mPlace.setText(xskbInfoDto.getAttendClassPlace());
            mTeacher.setText(xskbInfoDto.getTeacherName());
            mJieshu.setText(xskbInfoDto.getAttendClassNode());
            // Concatenating with an empty string turns the week number into text, so setText shows
            // the number rather than treating it as a resource id.
            mWeek.setText(xskbInfoDto.getTeachWeek()+"");
            mContent.setText(xskbInfoDto.getTeachContent());
        }
    }
    
    @Override
    protected void onSuccessMessage(Message msg){
        
    }
    
    @Override
    protected void onErrorMessage(Message msg){
        
    }
    
}
