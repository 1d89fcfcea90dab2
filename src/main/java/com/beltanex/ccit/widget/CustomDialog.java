package com.beltanex.ccit.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltanex.ischool.ccit.R;

/**
 * Dialog with a title, a content area and a row of buttons. It is shown as soon as it is
 * constructed; callers fill it afterwards and close it with dismiss().
 */
public class CustomDialog extends Dialog {
	private TextView titleView;
	private LinearLayout contentLayout;
	private LinearLayout buttonLayout;
	private View contentView;

	public CustomDialog(Context context) {
		super(context, R.style.CustomDialog);
		View v = LayoutInflater.from(context).inflate(R.layout.custom_dialog, null);
		titleView = (TextView) v.findViewById(R.id.dialog_title);
		contentLayout = (LinearLayout) v.findViewById(R.id.dialog_content);
		buttonLayout = (LinearLayout) v.findViewById(R.id.dialog_btn);
		// The button row stays hidden until the first setButton call.
		buttonLayout.setVisibility(View.GONE);
		super.setContentView(v);
		show();
		// The dialog takes 85% of the screen width.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		getWindow().setLayout((int) (dm.widthPixels * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void setTitleName(String title) {
		titleView.setText(title);
	}

	public void showTitle(boolean show) {
		titleView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Appends a button to the button row, so two calls give two buttons side by side.
	 */
	public void setButton(String text, int bgResId, View.OnClickListener listener) {
		Button button = new Button(getContext());
		button.setText(text);
		button.setBackgroundResource(bgResId);
		button.setOnClickListener(listener);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		params.setMargins(10, 0, 10, 0);
		buttonLayout.addView(button, params);
		buttonLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Puts the view into the content area in place of any earlier content.
	 */
	public void setContentView(View view, LinearLayout.LayoutParams params) {
		contentLayout.removeAllViews();
		contentLayout.addView(view, params);
		contentView = view;
	}

	public void setContentView(int layoutResId, LinearLayout.LayoutParams params) {
		setContentView(LayoutInflater.from(getContext()).inflate(layoutResId, null), params);
	}

	public View getContentView() {
		return contentView;
	}
}
