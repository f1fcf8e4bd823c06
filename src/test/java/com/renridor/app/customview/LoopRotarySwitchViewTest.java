package com.renridor.app.customview;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.renridor.app.listener.OnItemSelectedListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoopRotarySwitchViewTest {

	@Test
	public void frontChildIsTheNearestToTheFront() {
		assertEquals(0, LoopRotarySwitchView.frontIndex(0, 3));
		assertEquals(1, LoopRotarySwitchView.frontIndex(-100, 3));
		assertEquals(2, LoopRotarySwitchView.frontIndex(70, 3));
		assertEquals(0, LoopRotarySwitchView.frontIndex(-400, 3));
	}

	@Test
	public void dragLeftSettlesOnTheNextChild() {
		LoopRotarySwitchView view = new LoopRotarySwitchView(RuntimeEnvironment.getApplication());
		for (int i = 0; i < 3; i++) {
			view.addView(new View(RuntimeEnvironment.getApplication()), new ViewGroup.LayoutParams(60, 60));
		}
		view.setR(100);
		view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 400, 100);
		final int[] selected = {-1};
		view.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void selected(int position, View v) {
				selected[0] = position;
			}
		});

		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 250, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 150, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 150, 50, 0));
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		assertEquals(1, selected[0]);
	}
}
