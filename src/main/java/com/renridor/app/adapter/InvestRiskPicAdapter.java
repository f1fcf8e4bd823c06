/*
 * Feeds a list or grid one picture cell per InvestRiskBean, and the shared ImageLoader fetches
 * each image from the bean's address. The constructor sets the loader up with default settings
 * only if nothing has done so yet, so an earlier setup is kept. The view reuses cells, and on each
 * reuse the same ImageView is given a new address.
 */
package com.renridor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renridor.app.R;
import com.renridor.app.bean.InvestRiskBean;

import java.util.List;

/**
 * 风控图片: a grid cell per picture, loaded by its address.
 */
public class InvestRiskPicAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * This is the caller's list itself, so changes the caller makes appear after
     * notifyDataSetChanged.
     */
    List<InvestRiskBean> lists;

    public InvestRiskPicAdapter(Context mContext, List<InvestRiskBean> lists) {
        this.mContext = mContext;
        this.lists = lists;
        // The home page sets the loader up; a page opened before it does so here.
        if (!ImageLoader.getInstance().isInited()) {
            // The application context keeps the loader's lifetime apart from this page's.
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mContext.getApplicationContext()));
        }
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id names a slot rather than a picture and changes when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_invest_risk_pic, parent, false);
        }
        // The ImageView is looked up on every call, because no holder is kept on the reused view.
        ImageView iv_invest_risk_pic = convertView.findViewById(R.id.iv_invest_risk_pic);
        ImageLoader.getInstance().displayImage(lists.get(position).getImages(), iv_invest_risk_pic);
        return convertView;
    }
}
