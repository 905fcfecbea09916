/*
 * Stand-in for the third-party CircularSeekBar view, which no registry serves: a circle in one
 * colour with its progress arc in another, set by setProgress or by a touch on the circle, which
 * it reports to its OnCircularSeekBarChangeListener. Its maximum is the layout's android:max.
 */
package com.devadvance.circularseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CircularSeekBar extends View {

	public interface OnCircularSeekBarChangeListener {
		void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser);

		void onStopTrackingTouch(CircularSeekBar seekBar);

		void onStartTrackingTouch(CircularSeekBar seekBar);
	}

	private static final float STROKE = 20f;

	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private final int max;
	private int progress;
	private OnCircularSeekBarChangeListener listener;

	public CircularSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		max = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100);
		for (Paint paint : new Paint[]{circlePaint, progressPaint}) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(STROKE);
		}
	}

	public void setCircleColor(int color) {
		circlePaint.setColor(color);
		invalidate();
	}

	public void setCircleProgressColor(int color) {
		progressPaint.setColor(color);
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(max, progress));
		invalidate();
	}

	public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener listener) {
		this.listener = listener;
	}

	private float radius() {
		return (Math.min(getWidth(), getHeight()) - STROKE) / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = radius();
		oval.set(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
		canvas.drawArc(oval, 0, 360, false, circlePaint);
		canvas.drawArc(oval, -90, 360f * progress / max, false, progressPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float dx = event.getX() - getWidth() / 2f;
		float dy = event.getY() - getHeight() / 2f;
		boolean onCircle = Math.abs(Math.hypot(dx, dy) - radius()) <= 2 * STROKE;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (!onCircle) {
					return false;
				}
				if (listener != null) {
					listener.onStartTrackingTouch(this);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (listener != null) {
					listener.onStopTrackingTouch(this);
				}
				return true;
			default:
				break;
		}
		// Clockwise angle from the top of the circle, 0..360, onto 0..max
		double angle = (Math.toDegrees(Math.atan2(dx, -dy)) + 360) % 360;
		setProgress((int) Math.round(angle / 360 * max) % (max + 1));
		if (listener != null) {
			listener.onProgressChanged(this, progress, true);
		}
		return true;
	}
}
