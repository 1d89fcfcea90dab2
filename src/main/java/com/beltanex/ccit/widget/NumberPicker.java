package com.beltanex.ccit.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Number picker with a min/max range, a current value and a value-change listener, as the
 * platform picker provides them; inflated from dialog_number_picker.
 */
public class NumberPicker extends android.widget.NumberPicker {

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
