package com.chanven.commonpulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the common pull-to-refresh library's PtrClassicFrameLayout, the form the layouts
 * name; it behaves as PtrFrameLayout.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
