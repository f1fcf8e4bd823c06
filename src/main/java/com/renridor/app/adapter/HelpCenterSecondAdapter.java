/*
 * Shows HelpCenterSecondBean items through TitleListAdapter, one row per article, and uses the
 * article title as the row's only text.
 */
package com.renridor.app.adapter;

import android.content.Context;

import com.renridor.app.bean.HelpCenterSecondBean;

import java.util.List;

/**
 * 文章列表: a row per article title; the caller adds to its list and notifies.
 */
public class HelpCenterSecondAdapter extends TitleListAdapter<HelpCenterSecondBean> {

    public HelpCenterSecondAdapter(Context mContext, List<HelpCenterSecondBean> lists) {
        super(mContext, lists);
    }

    @Override
    String titleOf(HelpCenterSecondBean item) {
        return item.getTitle();
    }
}
