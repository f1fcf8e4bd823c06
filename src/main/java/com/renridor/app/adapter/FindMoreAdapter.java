/*
 * Lists FindFirstBean items through TitleListAdapter, one row each, and shows the category name as
 * the row text.
 */
package com.renridor.app.adapter;

import android.content.Context;

import com.renridor.app.bean.FindFirstBean;

import java.util.List;

/**
 * 发现: a row per category name.
 */
public class FindMoreAdapter extends TitleListAdapter<FindFirstBean> {

    public FindMoreAdapter(Context mContext, List<FindFirstBean> lists) {
        super(mContext, lists);
    }

    @Override
    String titleOf(FindFirstBean item) {
        return item.getName();
    }
}
