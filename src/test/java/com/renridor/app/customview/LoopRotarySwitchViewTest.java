/*
 * Pins LoopRotarySwitchView.frontIndex for three children: first arguments 0, -100, 70 and -400
 * give 0, 1, 2 and 0, so values of either sign map back onto a child.
 */
package com.renridor.app.customview;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoopRotarySwitchViewTest {

	@Test
	public void frontChildIsTheNearestToTheFront() {
		assertEquals(0, LoopRotarySwitchView.frontIndex(0, 3));
		assertEquals(1, LoopRotarySwitchView.frontIndex(-100, 3));
		assertEquals(2, LoopRotarySwitchView.frontIndex(70, 3));
		assertEquals(0, LoopRotarySwitchView.frontIndex(-400, 3));
	}
}
