package com.renridor.app.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocusPassWordViewTest {

	/** Draws through the given points of the 300 by 300 grid (100 px a cell) with one finger. */
	private static void draw(LocusPassWordView view, int... points) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < points.length; i++) {
			float x = 50 + 100 * (points[i] % 3);
			float y = 50 + 100 * (points[i] / 3);
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN
					: MotionEvent.ACTION_MOVE, x, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	@Test
	public void checkingUsesOneAttemptPerPatternAndMatchesTheSavedOne() {
		LocusPassWordView.savePassword(RuntimeEnvironment.getApplication(), "0125");
		final LocusPassWordView view = new LocusPassWordView(RuntimeEnvironment.getApplication(), null);
		view.layout(0, 0, 300, 300);
		view.setType(1);
		final List<String> passwords = new ArrayList<String>();
		final List<Integer> counts = new ArrayList<Integer>();
		view.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
			@Override
			public void onComplete(String password) {
				passwords.add(password);
				counts.add(view.getPassCount());
			}
		});

		draw(view, 0, 1, 2, 5);
		assertEquals("0125", passwords.get(0));
		assertEquals(4, (int) counts.get(0));
		assertTrue(view.verifyPassword(passwords.get(0)));

		draw(view, 0, 3);
		assertEquals("03", passwords.get(1));
		assertFalse(view.verifyPassword(passwords.get(1)));
		for (int i = 0; i < 4; i++) {
			draw(view, 4);
		}
		assertEquals(0, view.getPassCount());
	}
}
