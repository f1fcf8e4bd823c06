package com.chanven.commonpulltorefresh;

import android.view.View;

/**
 * Stand-in for the common pull-to-refresh library's PtrHandler: asked whether a pull may start,
 * and told when a refresh begins.
 */
public interface PtrHandler {

    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
