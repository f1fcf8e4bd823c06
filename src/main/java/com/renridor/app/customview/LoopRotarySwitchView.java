/*
 * RelativeLayout positions the children first. placeChildren then shifts and scales each one by
 * angle and sorts drawingOrder by depth, which both getChildDrawingOrder and childAt read.
 * dispatchTouchEvent sees every event first: it turns angle during a drag, and on release settleTo
 * animates to a multiple of 360 / count and reports the front child. Auto rotation is a Handler
 * loop that steps one child forward every autoRotationTime ms while no finger is down. The loop
 * starts on attach and from the setters and stops on detach.
 */
package com.renridor.app.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.renridor.app.listener.OnItemClickListener;
import com.renridor.app.listener.OnItemSelectedListener;
import com.renridor.app.listener.OnLoopViewTouchListener;

/**
 * 圆环轮转View: the children stand on a ring of radius R seen from the front. Child i sits at the
 * angle i * 360 / count plus the ring's rotation; x = R * sin(angle), and the nearer a child (the
 * larger cos(angle)) the larger it is and the later it is drawn. A horizontal drag turns the ring;
 * on release it settles with the nearest child in front and reports it as selected.
 */
public class LoopRotarySwitchView extends RelativeLayout {

	/**
	 * Length of a settle animation in milliseconds.
	 */
	private static final long SETTLE_DURATION = 300;

	/**
	 * Ring radius in pixels, used for the shift, the measured width and the drag divisor. A drag
	 * of r pixels turns the ring about 57 degrees.
	 */
	private int r = 200;
	/** Rotation of the ring in degrees; child 0 is in front at 0. */
	private float angle = 0;
	private boolean autoRotation = false;
	/**
	 * Milliseconds between auto steps, and also the delay before the first step.
	 */
	private long autoRotationTime = 3000;

	private OnItemSelectedListener onItemSelectedListener;
	private OnLoopViewTouchListener onLoopViewTouchListener;
	private OnItemClickListener onItemClickListener;

	/**
	 * Horizontal movement a touch must exceed before it counts as a drag.
	 */
	private final int touchSlop;
	private float downX;
	private float lastX;
	private boolean dragging = false;
	private boolean touching = false;
	/**
	 * Kept so that a new settle, a new touch or detaching can cancel the running animation.
	 */
	private ValueAnimator settleAnimator;
	/** Child indices from the back to the front, in the order they are drawn. */
	private int[] drawingOrder = new int[0];

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable autoRotationStep = new Runnable() {
		@Override
		public void run() {
			if (!autoRotation) {
				return;
			}
			// Skips the step while a finger is down but keeps the loop alive.
			if (!touching && getChildCount() > 0) {
				float step = 360f / getChildCount();
				// front counts the steps the ring has turned back, and the target moves one step
				// further. With 4 children and angle -90, step is 90 and front is 1, so the target
				// is -180 and child 2 comes to the front.
				int front = Math.round(-angle / step);
				settleTo(-(front + 1) * step);
			}
			// Reposts itself, so the loop runs until autoRotation is false or the callback is
			// removed.
			handler.postDelayed(this, autoRotationTime);
		}
	};

	public LoopRotarySwitchView(Context context) {
		this(context, null);
	}

	public LoopRotarySwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setChildrenDrawingOrderEnabled(true);
		setClipChildren(false);
	}

	/**
	 * Index of the child in front when the ring is turned by angle degrees: the one whose place
	 * on the ring is nearest to 0 degrees.
	 */
	public static int frontIndex(float angle, int count) {
		// No children gives -1, which callers check before using getChildAt.
		if (count <= 0) {
			return -1;
		}
		float step = 360f / count;
		// The remainder can be negative and is folded into 0..count-1. With angle 100 and count 4,
		// -100 / 90 rounds to -1, which gives index 3; that child sits at 10 degrees.
		int index = Math.round(-angle / step) % count;
		return index < 0 ? index + count : index;
	}

	public LoopRotarySwitchView setR(int r) {
		this.r = r;
		// requestLayout re-measures the width from r, and the layout pass then calls
		// placeChildren.
		requestLayout();
		return this;
	}

	public LoopRotarySwitchView setAutoRotation(boolean autoRotation) {
		this.autoRotation = autoRotation;
		// Removing first keeps a single loop pending however often this is called.
		handler.removeCallbacks(autoRotationStep);
		if (autoRotation) {
			handler.postDelayed(autoRotationStep, autoRotationTime);
		}
		return this;
	}

	public LoopRotarySwitchView setAutoRotationTime(long autoRotationTime) {
		this.autoRotationTime = autoRotationTime;
		// Re-arms the loop so the new interval applies from now.
		setAutoRotation(autoRotation);
		return this;
	}

	public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
		this.onItemSelectedListener = onItemSelectedListener;
	}

	public void setOnLoopViewTouchListener(OnLoopViewTouchListener onLoopViewTouchListener) {
		this.onLoopViewTouchListener = onLoopViewTouchListener;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// An exact width from the parent is kept as it is.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
			return;
		}
		// Wide enough for the children at the sides of the ring.
		int childWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			childWidth = Math.max(childWidth, getChildAt(i).getMeasuredWidth());
		}
		// With r 200 and a widest child of 150, the width is at least 550 px, capped by an AT_MOST
		// limit.
		int width = Math.max(getMeasuredWidth(), 2 * r + childWidth);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
			width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
		}
		// The height is left as RelativeLayout measured it.
		setMeasuredDimension(width, getMeasuredHeight());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// The ring offsets are applied as translation and scale on top of these layout positions.
		super.onLayout(changed, left, top, right, bottom);
		placeChildren();
	}

	private void placeChildren() {
		int count = getChildCount();
		final float[] depth = new float[count];
		Integer[] order = new Integer[count];
		for (int i = 0; i < count; i++) {
			double theta = Math.toRadians(angle + 360f * i / count);
			depth[i] = (float) Math.cos(theta);
			// Scale runs from 0.5 at the back (cos -1) through 0.75 at the sides (cos 0) to 1.0 in
			// front (cos 1).
			float scale = 0.5f + 0.25f * (1 + depth[i]);
			View child = getChildAt(i);
			// Added to where RelativeLayout put the child; at 90 degrees the child moves r pixels
			// to the right.
			child.setTranslationX((float) (r * Math.sin(theta)));
			child.setScaleX(scale);
			child.setScaleY(scale);
			order[i] = i;
		}
		// Ascending depth puts the back children first, so the front child is drawn last, on top.
		java.util.Arrays.sort(order, new java.util.Comparator<Integer>() {
			@Override
			public int compare(Integer a, Integer b) {
				return Float.compare(depth[a], depth[b]);
			}
		});
		drawingOrder = new int[count];
		for (int i = 0; i < count; i++) {
			drawingOrder[i] = order[i];
		}
		// The drawing order changed without a layout pass, so the view must redraw.
		invalidate();
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		// A child added or removed since the last placeChildren makes the array stale, so natural
		// order is used until the next layout.
		if (drawingOrder.length != childCount) {
			return i;
		}
		return drawingOrder[i];
	}

	private void setAngle(float angle) {
		this.angle = angle;
		placeChildren();
	}

	/** Turns the ring to the given angle, then reports the child in front. */
	private void settleTo(float target) {
		// Only one animator drives angle; a cancelled one is kept from reporting by its flag.
		if (settleAnimator != null) {
			settleAnimator.cancel();
		}
		settleAnimator = ValueAnimator.ofFloat(angle, target);
		settleAnimator.setDuration(SETTLE_DURATION);
		settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Each frame moves every child and re-sorts the drawing order.
				setAngle((Float) animation.getAnimatedValue());
			}
		});
		settleAnimator.addListener(new AnimatorListenerAdapter() {
			// Per listener instance. A cancel is followed by onAnimationEnd, so without this flag
			// a cancelled settle would still report a selection.
			private boolean cancelled = false;

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (cancelled) {
					return;
				}
				// Taken from the final angle, so the listener gets the child that ended up in
				// front.
				int front = frontIndex(angle, getChildCount());
				if (onItemSelectedListener != null && front >= 0) {
					onItemSelectedListener.selected(front, getChildAt(front));
				}
			}
		});
		settleAnimator.start();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The listener sees every event, drags included, before any handling here.
		if (onLoopViewTouchListener != null) {
			onLoopViewTouchListener.onTouch(ev);
		}
		float x = ev.getX();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			lastX = x;
			dragging = false;
			touching = true;
			// A touch stops a running settle where it is; the release then settles again from that
			// angle.
			if (settleAnimator != null) {
				settleAnimator.cancel();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Only horizontal movement beyond the slop starts a drag. The parent is then asked not
			// to intercept, so a scrolling parent does not take the gesture.
			if (!dragging && Math.abs(x - downX) > touchSlop) {
				dragging = true;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			if (dragging && getChildCount() > 0) {
				// Pixels become degrees as x / r radians; with r 200, a 50 px move turns about
				// 14.3 degrees. lastX only advances while dragging, so the first step includes the
				// slop distance. Math.max keeps an r of 0 from dividing by zero.
				setAngle(angle + (float) Math.toDegrees((x - lastX) / Math.max(r, 1)));
				lastX = x;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			if (getChildCount() > 0) {
				float step = 360f / getChildCount();
				// Snaps to the nearest multiple of step. With 3 children and angle -130, step is
				// 120 and the target is -120, which puts child 1 in front.
				if (dragging || angle % step != 0) {
					settleTo(-Math.round(-angle / step) * step);
				}
				// A release without a drag counts as a tap on the front-most child under it; a
				// cancel never does.
				if (!dragging && ev.getActionMasked() == MotionEvent.ACTION_UP) {
					int tapped = childAt(x, ev.getY());
					if (tapped >= 0 && onItemClickListener != null) {
						onItemClickListener.onItemClick(tapped, getChildAt(tapped));
					}
				}
			}
			// Cleared only after the tap-or-drag decision above has used it.
			dragging = false;
			break;
		default:
			break;
		}
		// Children still receive the events, so their own click handling works for taps; returning
		// true keeps the rest of the gesture coming here.
		super.dispatchTouchEvent(ev);
		return true;
	}

	/** The front-most child under the point, or -1. */
	private int childAt(float x, float y) {
		Rect rect = new Rect();
		// Walks from front to back, so overlapping children resolve to the one drawn on top.
		// getHitRect includes translation and scale, so the test matches where children appear.
		for (int i = drawingOrder.length - 1; i >= 0; i--) {
			View child = getChildAt(drawingOrder[i]);
			child.getHitRect(rect);
			if (rect.contains((int) x, (int) y)) {
				return drawingOrder[i];
			}
		}
		return -1;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Once the finger drags, the children get a cancel and their clicks don't fire.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Makes this view the touch target when no child takes the touch, so later events still
		// arrive.
		return true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts the loop, which detaching removed.
		setAutoRotation(autoRotation);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the loop and any settle so neither keeps running for a detached view.
		handler.removeCallbacks(autoRotationStep);
		if (settleAnimator != null) {
			settleAnimator.cancel();
		}
		super.onDetachedFromWindow();
	}
}
