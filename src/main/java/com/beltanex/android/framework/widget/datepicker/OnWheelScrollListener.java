package com.beltanex.android.framework.widget.datepicker;

/**
 * Notified when a WheelView's scrolling starts and when it finishes; each call passes that wheel.
 */
public interface OnWheelScrollListener {

	/**
	 * Callback method to be invoked when scrolling started.
	 * @param wheel The wheel view whose state has changed.
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * Callback method to be invoked when scrolling ended.
	 * @param wheel The wheel view whose state has changed.
	 */
	void onScrollingFinished(WheelView wheel);
}
