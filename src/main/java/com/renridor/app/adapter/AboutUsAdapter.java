/*
 * Lists AboutUsBean items through TitleListAdapter, one row each, and shows the item's title as
 * the row text.
 */
package com.renridor.app.adapter;

import android.content.Context;

import com.renridor.app.bean.AboutUsBean;

import java.util.List;

/**
 * 关于我们: a row per title.
 */
public class AboutUsAdapter extends TitleListAdapter<AboutUsBean> {

    public AboutUsAdapter(Context mContext, List<AboutUsBean> lists) {
        super(mContext, lists);
    }

    @Override
    String titleOf(AboutUsBean item) {
        return item.getTitle();
    }
}
