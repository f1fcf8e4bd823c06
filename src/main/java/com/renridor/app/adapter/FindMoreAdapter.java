package com.renridor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renridor.app.R;
import com.renridor.app.bean.FindFirstBean;

import java.util.List;

/**
 * 发现: a row per category name.
 */
public class FindMoreAdapter extends BaseAdapter {

    private Context mContext;

    List<FindFirstBean> lists;

    public FindMoreAdapter(Context mContext, List<FindFirstBean> lists) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_find_more, parent, false);
        }
        TextView tv_find_more_name = (TextView) convertView.findViewById(R.id.tv_find_more_name);
        tv_find_more_name.setText(lists.get(position).getName());
        return convertView;
    }
}
