/*
 * Supplies a WheelView with the integers from minValue to maxValue inclusive, optionally
 * formatted, plus the longest label length that WheelView uses for measuring.
 */
package com.beltanex.android.framework.widget.datepicker;

/**
 * 数字滚轮的数据: min至max的整数
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int minValue;
	private int maxValue;
	/** 格式,如"%02d",为null时直接显示数字 */
	private String format;

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			int value = minValue + index;
			return format == null ? Integer.toString(value) : String.format(format, value);
		}
		// An out-of-range index yields null, and WheelView skips null items when drawing.
		return null;
	}

	@Override
	public int getMaximumLength() {
		// Example: the range -5..12 gives 2 digits for 12, plus 1 for the minus sign, so 3. With
		// "%02d" the formatted maxValue "12" is also compared, and 3 is kept.
		int maxLen = Integer.toString(Math.max(Math.abs(maxValue), Math.abs(minValue))).length();
		if (minValue < 0) {
			maxLen++;
		}
		if (format != null) {
			maxLen = Math.max(maxLen, String.format(format, maxValue).length());
		}
		return maxLen;
	}
}
