/*
 * Callback told which position was selected, with the view involved.
 */
package com.renridor.app.listener;

import android.view.View;

public interface OnItemSelectedListener {
    public void selected(int position,View view);
}
