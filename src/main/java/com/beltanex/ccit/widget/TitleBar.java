/*
 * Title bar view with a left button, a right button and a title, which forwards button clicks to a
 * replaceable TitleBarOnClickListener. Both constructors inflate the layout into this view and
 * install a default listener whose left click finishes mActivity and whose right click shows a
 * toast, so setmActivity has to be called before those clicks unless setmClickListener supplies
 * another listener. The right button also serves as a refresh indicator: showRefresh runs an
 * animation on it and hideRefresh clears it.
 */
package com.beltanex.ccit.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltanex.ischool.ccit.R;

/**
 *  标题栏控件类
 */
public class TitleBar extends LinearLayout implements View.OnClickListener {
    private Activity mActivity;
    private Context mContext;
    private TextView btnLeft;
    private TextView btnRight;
    private TextView titleName;
    private LinearLayout layout;
    private RelativeLayout rlTitleBarBody;

    // 按钮的点击事件的回调函数
    private TitleBarOnClickListener mClickListener;

    // 刷新动画
    private Animation refreshAnimation;

    public TitleBar(Context context) {
        super(context);
        this.mContext = context;
        initWidget(null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // Both constructors pass null, so the default listener is always installed at
        // construction.
        initWidget(null);
    }

    private void initWidget(TitleBarOnClickListener clickListener) {
        if (clickListener == null) {
            mClickListener = new DeafultClickListenerImp();
        } else {
            mClickListener = clickListener;
        }
        // With attachToRoot true, inflate returns the root, so layout is this TitleBar itself, and
        // the cast works because the class extends LinearLayout.
        layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.widget_title_bar, this, true);
        // 标题栏背景全局
        rlTitleBarBody = (RelativeLayout) layout.findViewById(R.id.widget_title_bar);

        btnLeft = (TextView) layout.findViewById(R.id.title_left_btn);
        btnLeft.setOnClickListener(this);

        btnRight = (TextView) layout.findViewById(R.id.title_right_btn);
        btnRight.setOnClickListener(this);

        titleName = (TextView) layout.findViewById(R.id.title_name);

        // 加载刷新动画
        refreshAnimation = AnimationUtils.loadAnimation(this.mContext, R.anim.title_bar_refresh);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator makes the refresh animation run at a constant rate.
        refreshAnimation.setInterpolator(lin);
    }

    /**
     *  若要执行相应的点击事件，需要实现<code>TitleBarOnClickListener</code>接口
     */
    @Override
    public void onClick(View v) {
        // Identity checks against the button fields pick the callback, and clicks from any other
        // view are ignored.
        if (btnLeft == v) {
            mClickListener.onBtnLeftClick();
        } else if (btnRight == v) {
            mClickListener.onBtnRightClick();
        }
    }

    /**
     * 是否显示左边按钮
     * @param show
     * @post void
     */
    public void showBtnLeft(boolean show) {
        if (show) {
            btnLeft.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            btnLeft.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 是否显示右边按钮
     * @param show
     * @post void
     */
    public void showBtnRight(boolean show) {
        if (show) {
            btnRight.setVisibility(View.VISIBLE);
        } else {
            btnRight.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置标题栏上内容
     * @param titName
     */
    public void setTitleName(String titName) {
        titleName.setText(titName);
    }

    /**
     * 设置标题栏上内容
     * @param titName
     */
    public void setTitleName(int titName) {
        // This overload takes a string resource id.
        titleName.setText(titName);
    }

    public Activity getmActivity() {
        return this.mActivity;
    }

    public void setmActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public TextView getBtnLeft() {
        return btnLeft;
    }

    /**
     * This replaces only the field used by onClick and the show and refresh methods; the button is
     * not added to this bar, and no listener is attached to it.
     */
    public void setBtnLeft(Button btnLeft) {
        this.btnLeft = btnLeft;
    }

    public TextView getBtnRight() {
        return btnRight;
    }

    public void setBtnRight(Button btnRight) {
        this.btnRight = btnRight;
    }

    public TextView getTitle() {
        return this.titleName;
    }

    public void setTitle(TextView titleName) {
        this.titleName = titleName;
    }

    /**
     * 显示刷新动画
     * @post void
     */
    public void showRefresh() {
        if ((refreshAnimation != null) && (btnRight != null)) {
            // hasStarted stays true after the first run, so the animation is cleared first and
            // startAnimation then begins it from the start.
            if (refreshAnimation.hasStarted()) {
                btnRight.clearAnimation();
            }
            btnRight.startAnimation(refreshAnimation);
        }
    }

    /**
     * 关闭刷新动画
     * @post void
     */
    public void hideRefresh() {
        this.btnRight.clearAnimation();
    }

    public TitleBarOnClickListener getmClickListener() {
        return mClickListener;
    }

    /**
     * Replaces the default listener, so mActivity is no longer needed for button clicks.
     */
    public void setmClickListener(TitleBarOnClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }

    /**
     * @Description: 设置标题栏背景
     * @post void
     */
    public void setTitleBarBackGround(int drwableId) {
        if (this.rlTitleBarBody != null) {
            rlTitleBarBody.setBackgroundResource(drwableId);
        }
    }

    /**
     * 默认点击事件接口
     */
    private class DeafultClickListenerImp implements TitleBarOnClickListener {
        @Override
        public void onBtnLeftClick() {
            // This needs setmActivity to have been called first.
            mActivity.finish();
        }

        @Override
        public void onBtnRightClick() {
            Toast.makeText(mActivity, "您点击了右边按钮", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 自定义回调事件
     */
    public interface TitleBarOnClickListener {
        /**
         * @Description: 点击左边按钮要执行的动作
         * @post void
         */
        public void onBtnLeftClick();

        /**
         * @Description: 点击右边按钮要执行的动作
         * @post void
         */
        public void onBtnRightClick();
    }
}
