package com.renridor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renridor.app.R;
import com.renridor.app.bean.AboutUsBean;

import java.util.List;

/**
 * 关于我们: a row per title.
 */
public class AboutUsAdapter extends BaseAdapter {

    private Context mContext;

    List<AboutUsBean> lists;

    public AboutUsAdapter(Context mContext, List<AboutUsBean> lists) {
        this.mContext = mContext;
        this.lists = lists;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_about_us, parent, false);
        }
        TextView tv_about_us_title = (TextView) convertView.findViewById(R.id.tv_about_us_title);
        tv_about_us_title.setText(lists.get(position).getTitle());
        return convertView;
    }
}
