package com.beltanex.android.framework.widget.datepicker;

/**
 * Notified when a WheelView's current value changes, with the old and new value.
 */
public interface OnWheelChangedListener {

	/**
	 * @param wheel The wheel view whose state has changed.
	 * @param oldValue The old value of wheel view
	 * @param newValue The new value of wheel view
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
