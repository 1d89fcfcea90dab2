/*
 * Bottom popup with two caller-labelled buttons that share one click listener, and a cancel button
 * that dismisses it. The window fills the width, wraps its height, takes focus, uses a translucent
 * dark background and a custom animation. A touch released above the pop_layout panel also
 * dismisses it.
 */
package com.beltanex.ccit.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.beltanex.ischool.ccit.R;

public class SelectPicPopupWindow extends PopupWindow {

    private Button btn_take_photo, btn_pick_photo, btn_cancel;
    private View popupWindowView;

    @SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	public SelectPicPopupWindow(Activity context, String Str1, String Str2, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //引入窗口配置文件
        popupWindowView = inflater.inflate(R.layout.popup_window_dialog, null);
        //设置按钮
        btn_take_photo = (Button) popupWindowView.findViewById(R.id.btn_take_photo);
        btn_pick_photo = (Button) popupWindowView.findViewById(R.id.btn_pick_photo);
        btn_take_photo.setText(Str1);
        btn_pick_photo.setText(Str2);
        //取消按钮
        btn_cancel = (Button) popupWindowView.findViewById(R.id.btn_cancel);
        //设置按钮监听
        btn_take_photo.setOnClickListener(itemsOnClick);
        btn_pick_photo.setOnClickListener(itemsOnClick);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	SelectPicPopupWindow.this.dismiss();
            }
        });
        //设置窗口
        this.setContentView(popupWindowView);
        //设置窗口宽度
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        //设置窗口高度
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置窗口可点
        this.setFocusable(true);
        //设置窗口动画
        this.setAnimationStyle(R.style.popupAnimation);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        //设置背景
        this.setBackgroundDrawable(dw);
        //触摸监听
        popupWindowView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // The panel's top is its offset inside the popup's root view; if it sits at 800 px
                // and a touch is released at y = 300, the window dismisses.
                int height = popupWindowView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                    	SelectPicPopupWindow.this.dismiss();
                    }
                }
                // Every touch that reaches this listener is consumed, whether or not it dismisses.
                return true;
            }
        });
    }

}
