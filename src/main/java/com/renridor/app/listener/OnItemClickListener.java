/*
 * Callback for a tap on the item at a position, with its view.
 */
package com.renridor.app.listener;

import android.view.View;

public interface OnItemClickListener {
    public void onItemClick(int position,View view);
}
