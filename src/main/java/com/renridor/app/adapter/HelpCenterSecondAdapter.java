package com.renridor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renridor.app.R;
import com.renridor.app.bean.HelpCenterSecondBean;

import java.util.List;

/**
 * 文章列表: a row per article title. It keeps the list it is given, so the caller adds
 * to that list and calls notifyDataSetChanged.
 */
public class HelpCenterSecondAdapter extends BaseAdapter {

    private Context mContext;

    List<HelpCenterSecondBean> lists;

    public HelpCenterSecondAdapter(Context mContext, List<HelpCenterSecondBean> lists) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_help_center_second, parent, false);
        }
        TextView tv_help_center_second_title = (TextView) convertView.findViewById(R.id.tv_help_center_second_title);
        tv_help_center_second_title.setText(lists.get(position).getTitle());
        return convertView;
    }
}
