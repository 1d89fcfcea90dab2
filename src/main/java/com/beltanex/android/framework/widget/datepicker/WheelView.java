/*
 * A custom View that draws an adapter's items as a vertical wheel, with the current item centred,
 * and turns drags and flings into item changes. Touches go through a GestureDetector: scrolls feed
 * doScroll directly, flings start the Scroller, and computeScroll drains the Scroller into
 * doScroll each frame. doScroll keeps a pixel offset from the centre row and moves currentItem
 * through setCurrentItem each time the offset passes a whole row, which notifies listeners. When
 * motion ends, justify animates the remaining offset to the nearest row, and the justifying flag
 * tells computeScroll to zero the offset instead of justifying again.
 */
package com.beltanex.android.framework.widget.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.beltanex.hhsoft_android_freamwork.R;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择控件: 上下拖动或快速滑动选择一项,中间一行为当前项
 */
public class WheelView extends View {

	/** 默认显示的行数 */
	private static final int DEF_VISIBLE_ITEMS = 5;
	/** 默认字体大小(sp) */
	private static final int DEF_TEXT_SIZE_SP = 18;
	/** 当前项的文字颜色 */
	private static final int VALUE_TEXT_COLOR = 0xF0000000;
	/** 其他项的文字颜色 */
	private static final int ITEMS_TEXT_COLOR = 0xFF888888;
	/** 回到整行位置的动画时长(毫秒) */
	private static final int JUSTIFY_DURATION = 300;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	private boolean cyclic = false;
	private String label;

	private TextPaint itemsPaint;
	private TextPaint valuePaint;
	private int itemHeight;
	private int labelPadding;

	private Drawable bgDrawable;
	private Drawable centerDrawable;

	private GestureDetector gestureDetector;
	private Scroller scroller;
	/**
	 * The Scroller's previous Y. Each animation starts from 0, so computeScroll can turn the
	 * absolute position into per-frame deltas.
	 */
	private int lastScrollY;
	/** 当前项偏离中间行的像素,正数为向下 */
	private int scrollingOffset;
	/**
	 * True while the Scroller runs a justify animation rather than a fling.
	 */
	private boolean justifying;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEF_TEXT_SIZE_SP,
				context.getResources().getDisplayMetrics());
		itemsPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		itemsPaint.setTextSize(textSize);
		itemsPaint.setColor(ITEMS_TEXT_COLOR);
		itemsPaint.setTextAlign(Paint.Align.CENTER);
		valuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setTextSize(textSize);
		valuePaint.setColor(VALUE_TEXT_COLOR);
		valuePaint.setTypeface(Typeface.DEFAULT_BOLD);
		valuePaint.setTextAlign(Paint.Align.CENTER);
		// Each row is 1.8 times the font's line spacing. Drawing, measuring and scrolling all step
		// by this height.
		itemHeight = Math.round(itemsPaint.getFontSpacing() * 1.8f);
		labelPadding = Math.round(textSize / 4);

		bgDrawable = context.getResources().getDrawable(R.drawable.wheel_bg);
		centerDrawable = context.getResources().getDrawable(R.drawable.wheel_val);

		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context, new DecelerateInterpolator());
	}

	/**
	 * 设置数据
	 * 
	 * @param adapter
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// When the new adapter is shorter, currentItem is clamped without notifying listeners.
		// Example: day index 30 with a 30-item adapter becomes 29.
		if (adapter != null && currentItem >= adapter.getItemsCount()) {
			currentItem = Math.max(0, adapter.getItemsCount() - 1);
		}
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	/**
	 * 设置当前项右侧的单位文字,如"年"
	 * 
	 * @param label
	 */
	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	/**
	 * 设置是否循环滚动
	 * 
	 * @param cyclic
	 */
	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前项,变化时通知OnWheelChangedListener
	 * 
	 * @param index 下标,超出范围时循环模式下取余,否则忽略
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (cyclic) {
				// Example: count 12 and index -1 give ((-1 % 12) + 12) % 12 = 11.
				index = ((index % count) + count) % count;
			} else {
				return;
			}
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxLength = adapter == null ? -1 : adapter.getMaximumLength();
		if (maxLength <= 0) {
			maxLength = 4;
		}
		// The width holds maxLength plus two digit widths in the bold font, so 4 digits take the
		// width of six zeros.
		int width = (int) Math.ceil(valuePaint.measureText("0") * (maxLength + 2));
		if (label != null && label.length() > 0) {
			width += (int) Math.ceil(valuePaint.measureText(label)) + labelPadding;
		}
		width += getPaddingLeft() + getPaddingRight();
		int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		if (bgDrawable != null) {
			bgDrawable.setBounds(0, 0, width, height);
			bgDrawable.draw(canvas);
		}
		if (adapter != null && adapter.getItemsCount() > 0) {
			drawItems(canvas, width, height);
		}
		if (centerDrawable != null) {
			int center = height / 2;
			centerDrawable.setBounds(0, center - itemHeight / 2, width, center + itemHeight / 2);
			centerDrawable.draw(canvas);
		}
	}

	private void drawItems(Canvas canvas, int width, int height) {
		int count = adapter.getItemsCount();
		float labelWidth = 0;
		if (label != null && label.length() > 0) {
			labelWidth = valuePaint.measureText(label) + labelPadding;
		}
		// 文字在去掉单位后的区域内居中
		float textX = (width - labelWidth) / 2f;
		int center = height / 2;
		Paint.FontMetrics fm = itemsPaint.getFontMetrics();
		// Ascent is negative, so this shift puts the text's vertical centre on y.
		float baselineShift = -(fm.ascent + fm.descent) / 2f;
		// One extra row is drawn beyond each visible edge so that partly scrolled rows appear.
		// Example: 5 visible rows give i from -3 to 3.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= count) {
				if (!cyclic) {
					continue;
				}
				index = ((index % count) + count) % count;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			float y = center + i * itemHeight + scrollingOffset;
			// The centre row uses the bold value paint only while it is within half a row of the
			// centre.
			boolean isValue = i == 0 && Math.abs(scrollingOffset) < itemHeight / 2;
			canvas.drawText(text, textX, y + baselineShift, isValue ? valuePaint : itemsPaint);
		}
		if (labelWidth > 0) {
			float maxTextWidth = valuePaint.measureText("0") * Math.max(adapter.getMaximumLength(), 1);
			// The label is placed just right of the widest possible item text, which is centred at
			// textX.
			float labelX = textX + maxTextWidth / 2f + labelPadding + (labelWidth - labelPadding) / 2f;
			canvas.drawText(label, labelX, center + baselineShift, valuePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return true;
		}
		boolean handled = gestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		// A fling is handled by the detector and justified by computeScroll when it ends. A plain
		// release or a cancel is justified here.
		if ((action == MotionEvent.ACTION_UP && !handled) || action == MotionEvent.ACTION_CANCEL) {
			justify();
		}
		return true;
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			if (getParent() != null) {
				// Keeps a parent, such as a scrolling container, from taking over the vertical
				// drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// Touching down stops any running fling or justify animation where it is.
			scroller.forceFinished(true);
			justifying = false;
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			lastScrollY = 0;
			justifying = false;
			// The fling starts at 0 with very wide bounds. computeScroll turns each change in
			// position into a doScroll delta.
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2,
					Integer.MAX_VALUE / 2);
			postInvalidateOnAnimation();
			return true;
		}
	};

	@Override
	public void computeScroll() {
		if (scroller.isFinished()) {
			return;
		}
		scroller.computeScrollOffset();
		int y = scroller.getCurrY();
		int delta = y - lastScrollY;
		lastScrollY = y;
		if (delta != 0) {
			doScroll(delta);
		}
		// In non-cyclic mode, a fling that pushes past the first or last item is stopped here, and
		// the finished branch below then justifies.
		if (!justifying && !cyclic && isAtEnd(delta)) {
			// 非循环模式下滑到两端时停止
			scroller.forceFinished(true);
		}
		if (scroller.isFinished()) {
			// A finished justify animation zeroes the offset, and a finished fling starts justify.
			if (justifying) {
				justifying = false;
				scrollingOffset = 0;
				invalidate();
			} else {
				justify();
			}
		} else {
			postInvalidateOnAnimation();
		}
	}

	/**
	 * 是否已滚到一端且还在往外滚
	 */
	private boolean isAtEnd(int delta) {
		int count = adapter.getItemsCount();
		// This is true only once the offset is fully consumed at the first or last item and the
		// motion still points outward.
		return scrollingOffset == 0
				&& ((currentItem == 0 && delta > 0) || (currentItem == count - 1 && delta < 0));
	}

	/**
	 * 按像素滚动,整行超过时切换当前项
	 */
	private void doScroll(int delta) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		int offset = scrollingOffset + delta;
		// Integer division truncates toward zero, so the item changes only after a full row.
		// Example: itemHeight 60, currentItem 5 and offset 130 give 2 steps, pos 3, and a leftover
		// offset of 10.
		int steps = offset / itemHeight;
		int pos = currentItem - steps;
		if (cyclic) {
			pos = ((pos % count) + count) % count;
		} else if (pos < 0) {
			// Clamps the steps to the rows left before the ends, so the leftover offset is
			// computed from the rows actually moved.
			steps = currentItem;
			pos = 0;
		} else if (pos >= count) {
			steps = currentItem - count + 1;
			pos = count - 1;
		}
		offset -= steps * itemHeight;
		if (!cyclic) {
			// 两端不能再往外拉
			if ((pos == 0 && offset > 0) || (pos == count - 1 && offset < 0)) {
				offset = 0;
			}
		}
		scrollingOffset = offset;
		if (pos != currentItem) {
			// The offset is stored before listeners are notified, so any redraw they cause uses
			// the new position.
			setCurrentItem(pos);
		}
		invalidate();
	}

	/**
	 * 回到最近的整行位置
	 */
	private void justify() {
		if (adapter == null) {
			return;
		}
		int count = adapter.getItemsCount();
		int offset = scrollingOffset;
		int distance;
		// Example: with itemHeight 60, offset 40 animates +20 to the next row and offset 20
		// animates -20 back. At a non-cyclic end, outward movement is replaced by a return to 0.
		if (offset > itemHeight / 2) {
			distance = itemHeight - offset;
		} else if (offset < -itemHeight / 2) {
			distance = -itemHeight - offset;
		} else {
			distance = -offset;
		}
		if (!cyclic && ((currentItem == 0 && offset + distance > 0)
				|| (currentItem == count - 1 && offset + distance < 0))) {
			distance = -offset;
		}
		if (distance != 0) {
			justifying = true;
			lastScrollY = 0;
			scroller.startScroll(0, 0, 0, distance, JUSTIFY_DURATION);
			postInvalidateOnAnimation();
		} else {
			scrollingOffset = 0;
			invalidate();
		}
	}
}
