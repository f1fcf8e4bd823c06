/*
 * Turns one drag into a gesture password. onSizeChanged places nine points, and onTouchEvent adds
 * the point under the finger as it moves. On lift, complete() builds the digit string and hands it
 * to the listener, which can compare it with verifyPassword, then call markError and
 * clearPassword. A new touch cancels a pending clear and starts over. passCount only goes down, by
 * one for each pattern completed while type is TYPE_CHECK, and nothing here restores it.
 */
package com.renridor.app.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renridor.app.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码: a 3 by 3 grid of points, numbered 0 to 8 row by row, joined by one drag. The password
 * is the joined points' numbers in order, as digits without separator (e.g. "0125"). The saved
 * pattern lives in the "user_info" preferences, so clearing them also forgets the gesture.
 */
public class LocusPassWordView extends View {

	/** Type of a screen that checks the saved pattern: each completed pattern uses one attempt. */
	public static final int TYPE_CHECK = 1;
	/**
	 * Starting number of attempts; passCount counts down from it and nothing in this class resets
	 * it.
	 */
	public static final int MAX_PASS_COUNT = 5;
	private static final String FILE = "user_info";
	private static final String KEY_PASSWORD = "gesturePassword";
	/**
	 * Milliseconds that clearPassword waits before reset runs.
	 */
	private static final long CLEAR_DELAY = 600;

	/**
	 * 0 is not TYPE_CHECK, so until setType(TYPE_CHECK) is called, completed patterns use no
	 * attempts.
	 */
	private int type = 0;
	private int passCount = MAX_PASS_COUNT;
	private OnCompleteListener onCompleteListener;

	private final float[] pointX = new float[9];
	private final float[] pointY = new float[9];
	private float pointRadius;
	/**
	 * Indices of the joined points in drag order, never repeated because selectPointAtFinger skips
	 * points already in. It is both the drawn path and the password.
	 */
	private final List<Integer> selected = new ArrayList<Integer>();
	private float fingerX;
	private float fingerY;
	private boolean drawing = false;
	private boolean error = false;

	private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * A single instance, so removeCallbacks can cancel a pending clear before posting again or
	 * when a new touch starts.
	 */
	private final Runnable clearRunnable = new Runnable() {
		@Override
		public void run() {
			reset();
		}
	};

	public interface OnCompleteListener {
		void onComplete(String password);
	}

	public LocusPassWordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
	}

	/** Saves the pattern that verifyPassword compares with. */
	public static void savePassword(Context context, String password) {
		PreferenceUtil.write(context, FILE, KEY_PASSWORD, password);
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
		this.onCompleteListener = onCompleteListener;
	}

	/** Attempts left; a completed pattern on a checking screen has already used one. */
	public int getPassCount() {
		return passCount;
	}

	public boolean verifyPassword(String password) {
		// A missing or empty saved pattern never matches, so before savePassword every check
		// fails, even for an empty input.
		String saved = PreferenceUtil.readString(getContext(), FILE, KEY_PASSWORD);
		return saved != null && saved.length() > 0 && saved.equals(password);
	}

	/** Shows the drawn pattern in red until it is cleared. */
	public void markError() {
		error = true;
		invalidate();
	}

	/** Clears the drawn pattern after a moment, so a marked error stays visible briefly. */
	public void clearPassword() {
		// Cancelling first keeps only one clear pending, so repeated calls restart the wait
		// instead of stacking.
		removeCallbacks(clearRunnable);
		postDelayed(clearRunnable, CLEAR_DELAY);
	}

	/** A drawn pattern is finished: uses an attempt on a checking screen, then reports it. */
	private void complete() {
		// Stops at zero so the count never goes negative; the pattern is still reported with no
		// attempts left.
		if (type == TYPE_CHECK && passCount > 0) {
			passCount--;
		}
		StringBuilder password = new StringBuilder();
		// Indices run 0 to 8, so each adds one digit; for example, selected [0, 1, 2, 5] gives
		// "0125".
		for (int index : selected) {
			password.append(index);
		}
		if (onCompleteListener != null) {
			onCompleteListener.onComplete(password.toString());
		}
	}

	private void reset() {
		selected.clear();
		error = false;
		drawing = false;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The grid is a centred square of side min(w, h). For w 600 and h 900, cell is 200, left 0
		// and top 150, so point 4 sits at (300, 450) with radius 50.
		float cell = Math.min(w, h) / 3f;
		float left = (w - cell * 3) / 2;
		float top = (h - cell * 3) / 2;
		for (int i = 0; i < 9; i++) {
			pointX[i] = left + cell * (i % 3) + cell / 2;
			pointY[i] = top + cell * (i / 3) + cell / 2;
		}
		pointRadius = cell / 4;
		// Strokes scale with the radius but never drop below 2 px; in the example above they are
		// 10 and 6.25.
		linePaint.setStrokeWidth(Math.max(pointRadius / 5, 2));
		pointPaint.setStrokeWidth(Math.max(pointRadius / 8, 2));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int activeColor = error ? Color.RED : Color.rgb(0x2F, 0x7F, 0xD8);
		for (int i = 0; i < 9; i++) {
			boolean on = selected.contains(i);
			pointPaint.setStyle(Paint.Style.STROKE);
			pointPaint.setColor(on ? activeColor : Color.GRAY);
			canvas.drawCircle(pointX[i], pointY[i], pointRadius, pointPaint);
			if (on) {
				pointPaint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(pointX[i], pointY[i], pointRadius / 3, pointPaint);
			}
		}
		linePaint.setColor(activeColor);
		// Segments join consecutive entries of selected, so the line follows drag order, not grid
		// order.
		for (int i = 1; i < selected.size(); i++) {
			int a = selected.get(i - 1);
			int b = selected.get(i);
			canvas.drawLine(pointX[a], pointY[a], pointX[b], pointY[b], linePaint);
		}
		// While the finger is down, a loose line runs from the last joined point to the finger.
		if (drawing && !selected.isEmpty()) {
			int last = selected.get(selected.size() - 1);
			canvas.drawLine(pointX[last], pointY[last], fingerX, fingerY, linePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		fingerX = event.getX();
		fingerY = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch cancels a pending clear and wipes the previous pattern at once,
			// including a red error display.
			removeCallbacks(clearRunnable);
			reset();
			drawing = true;
			selectPointAtFinger();
			break;
		case MotionEvent.ACTION_MOVE:
			selectPointAtFinger();
			break;
		case MotionEvent.ACTION_UP:
			drawing = false;
			// A touch that hit no point reports nothing and uses no attempt.
			if (!selected.isEmpty()) {
				complete();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture drops the pattern without reporting it or using an attempt.
			reset();
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}

	private void selectPointAtFinger() {
		for (int i = 0; i < 9; i++) {
			float dx = fingerX - pointX[i];
			float dy = fingerY - pointY[i];
			// The hit area is a circle of pointRadius around each point, and at most one point is
			// added per event. A move that jumps over a point between two events does not join it.
			if (dx * dx + dy * dy <= pointRadius * pointRadius && !selected.contains(i)) {
				selected.add(i);
				return;
			}
		}
	}
}
