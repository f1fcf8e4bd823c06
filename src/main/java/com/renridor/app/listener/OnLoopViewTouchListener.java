/*
 * Callback that receives a touch MotionEvent and returns nothing to consume it.
 */
package com.renridor.app.listener;

import android.view.MotionEvent;

public interface OnLoopViewTouchListener {
    public void onTouch(MotionEvent event);
}
