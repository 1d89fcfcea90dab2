/*
 * Shows a drawable under two matrices: baseMatrix, rebuilt by resetMatrix when the drawable or the
 * view size changes, fits it inside the padded view, and suppMatrix collects pinch zoom, drags and
 * the animated double-tap zoom. onTouchEvent passes each event to a ScaleGestureDetector and a
 * GestureDetector. Their listeners edit suppMatrix, and each edit ends in applyMatrix, which
 * clamps the picture to the view and shows base-then-supp through setImageMatrix. A touch-down
 * stops the parent from intercepting, and onScroll gives the gesture back at a visible edge.
 */
package com.beltanex.ccit.widget.pictureview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

/**
 * ImageView showing its picture fitted to the view, zoomable by pinch (1x to 3x) and double tap
 * (1x / 2x), and draggable while zoomed. Inside a ViewPager, a drag that reaches the picture's
 * left or right edge is left to the pager.
 */
public class PhotoView extends ImageView {
	/**
	 * Bounds on suppMatrix's scale, where 1 is the fitted size, so a pinch can never shrink the
	 * picture below the fit.
	 */
	private static final float MIN_SCALE = 1.0f;
	private static final float MAX_SCALE = 3.0f;
	/**
	 * Double tap toggles around this: a scale under 2 (say 1.4) animates to 2, and 2 or more (say
	 * a pinched 3) animates back to 1.
	 */
	private static final float DOUBLE_TAP_SCALE = 2.0f;
	private static final int ZOOM_DURATION = 200;

	// baseMatrix fits the picture into the view; suppMatrix holds the user's zoom and drag.
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	/**
	 * Scratch objects: getDrawMatrix and getDisplayRect return these same instances, so a result
	 * must be used before the next call overwrites it.
	 */
	private final Matrix drawMatrix = new Matrix();
	private final RectF displayRect = new RectF();
	private final float[] matrixValues = new float[9];
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// ImageView applies setImageMatrix only under ScaleType.MATRIX.
		super.setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		gestureDetector = new GestureDetector(context, new GestureListener());
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Also reached from ImageView's constructor, before the matrices exist.
		if (suppMatrix != null) {
			resetMatrix();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Before layout the size is 0 and resetMatrix leaves baseMatrix as identity; here the fit
		// is computed for the real size, and any zoom is dropped.
		resetMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		ViewParent parent = getParent();
		// The pager may take the gesture back only when a drag reaches an edge (see onScroll).
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	private void resetMatrix() {
		suppMatrix.reset();
		baseMatrix.reset();
		Drawable d = getDrawable();
		int viewWidth = getViewWidth();
		int viewHeight = getViewHeight();
		if (d != null && viewWidth > 0 && viewHeight > 0 && d.getIntrinsicWidth() > 0
				&& d.getIntrinsicHeight() > 0) {
			RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, viewWidth, viewHeight);
			// CENTER scales uniformly and centres: a 1000x500 picture in a 500x500 view is drawn
			// at 0.5, as 500x250 starting 125 px down.
			baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	/**
	 * Keeps the picture centred where it is smaller than the view and its edges on the view's
	 * edges where it is larger, then shows it.
	 */
	private void applyMatrix() {
		RectF rect = getDisplayRect();
		if (rect != null) {
			float dx = boundsOffset(rect.left, rect.right, getViewWidth());
			float dy = boundsOffset(rect.top, rect.bottom, getViewHeight());
			suppMatrix.postTranslate(dx, dy);
		}
		setImageMatrix(getDrawMatrix());
	}

	/**
	 * Shift along one axis. A picture no larger than the view is centred: start 10, end 210 in 300
	 * gives 40, so it sits at 50 to 250. A larger one whose start is past 0 moves back to 0, or
	 * whose end falls short of viewSize moves out to it.
	 */
	private static float boundsOffset(float start, float end, int viewSize) {
		float size = end - start;
		if (size <= viewSize) {
			return (viewSize - size) / 2 - start;
		} else if (start > 0) {
			return -start;
		} else if (end < viewSize) {
			return viewSize - end;
		}
		return 0;
	}

	private Matrix getDrawMatrix() {
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		return drawMatrix;
	}

	private RectF getDisplayRect() {
		Drawable d = getDrawable();
		if (d == null) {
			return null;
		}
		displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		getDrawMatrix().mapRect(displayRect);
		return displayRect;
	}

	private float getScale() {
		suppMatrix.getValues(matrixValues);
		// Only the x scale is read; every postScale here uses one factor for both axes, so it
		// equals the y scale.
		return matrixValues[Matrix.MSCALE_X];
	}

	private int getViewWidth() {
		return getWidth() - getPaddingLeft() - getPaddingRight();
	}

	private int getViewHeight() {
		return getHeight() - getPaddingTop() - getPaddingBottom();
	}

	private void postOnAnimationCompat(Runnable runnable) {
		if (Build.VERSION.SDK_INT >= 16) {
			SDK16.postOnAnimation(this, runnable);
		} else {
			postDelayed(runnable, 16);
		}
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float scale = getScale();
			// The clamp works on the absolute scale, and the result is turned back into a relative
			// factor: at 2.5 with a pinch factor of 1.5, 3.75 is clamped to 3, so postScale gets
			// 1.2.
			float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
			float factor = target / scale;
			suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
			applyMatrix();
			return true;
		}
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (scaleDetector.isInProgress()) {
				return false;
			}
			suppMatrix.postTranslate(-distanceX, -distanceY);
			applyMatrix();
			// At the left edge while dragging right, or the right edge while dragging left, the
			// pager may turn the page.
			RectF rect = getDisplayRect();
			ViewParent parent = getParent();
			// distanceX < 0 means the finger moves right, and only one-finger drags count. After
			// applyMatrix, a picture no wider than the view is centred with both edges inside, so
			// at the fitted size any sideways drag lets the pager take over.
			if (rect != null && parent != null && e2.getPointerCount() == 1
					&& ((distanceX < 0 && rect.left >= 0) || (distanceX > 0 && rect.right <= getViewWidth()))) {
				parent.requestDisallowInterceptTouchEvent(false);
			}
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			float target = getScale() < DOUBLE_TAP_SCALE ? DOUBLE_TAP_SCALE : MIN_SCALE;
			postOnAnimationCompat(new AnimatedZoom(getScale(), target, e.getX(), e.getY()));
			return true;
		}
	}

	private class AnimatedZoom implements Runnable {
		private final Interpolator interpolator = new AccelerateDecelerateInterpolator();
		private final long startTime = System.currentTimeMillis();
		private final float fromScale;
		private final float toScale;
		private final float focusX;
		private final float focusY;

		AnimatedZoom(float fromScale, float toScale, float focusX, float focusY) {
			this.fromScale = fromScale;
			this.toScale = toScale;
			this.focusX = focusX;
			this.focusY = focusY;
		}

		@Override
		public void run() {
			// Progress runs from 0 to 1 over ZOOM_DURATION and is clamped so the last frame lands
			// on toScale: at 100 ms t is 0.5, the interpolator keeps 0.5, and a zoom from 1 to 2
			// stands at 1.5.
			float t = Math.min(1f, (System.currentTimeMillis() - startTime) / (float) ZOOM_DURATION);
			float scale = fromScale + (toScale - fromScale) * interpolator.getInterpolation(t);
			float factor = scale / getScale();
			suppMatrix.postScale(factor, factor, focusX, focusY);
			applyMatrix();
			if (t < 1f) {
				postOnAnimationCompat(this);
			}
		}
	}
}
