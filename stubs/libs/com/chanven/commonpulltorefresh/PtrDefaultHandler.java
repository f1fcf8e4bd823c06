package com.chanven.commonpulltorefresh;

import android.view.View;

/**
 * Stand-in for the common pull-to-refresh library's PtrDefaultHandler: a pull may start while
 * the content is scrolled to its top.
 */
public abstract class PtrDefaultHandler implements PtrHandler {

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return content != null && !content.canScrollVertically(-1);
    }
}
