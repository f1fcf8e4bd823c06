/*
 * Binds message-center entries to list rows: title, content, a date rewritten as year, month and
 * day, and a red dot shown only for unread messages. A ViewHolder stored as the row's tag lets
 * recycled rows reuse their view lookups. Every field is rewritten on each bind, so no value is
 * left over from the message a recycled row showed before.
 */
package com.renridor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.renridor.app.R;
import com.renridor.app.bean.MessageInfo;

import java.util.List;

/**
 * 消息中心
 *
 */
public class MessageCenterAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Backing list, stored as given rather than copied.
     */
    List<MessageInfo> lists;

    public MessageCenterAdapter(Context mContext, List<MessageInfo> lists) {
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

    /**
     * Caches the red dot and the three text views of one row.
     */
    class ViewHolder {
        ImageView  iv_message_red_dot;
        TextView tv_message_center_title, tv_message_center_date, tv_message_center_tips;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        MessageInfo message = lists.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater mInflater = LayoutInflater
                    .from(mContext);
            convertView = mInflater.inflate(
                    R.layout.listitem_message_center,
                    null);
            ViewUtils.inject(holder, convertView);
            holder.tv_message_center_title = convertView
                    .findViewById(R.id.tv_message_center_title);
            holder.tv_message_center_date = convertView
                    .findViewById(R.id.tv_message_center_date);
            holder.tv_message_center_tips = convertView
                    .findViewById(R.id.tv_message_center_tips);
            holder.iv_message_red_dot=convertView.findViewById(R.id.iv_message_red_dot);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_message_center_title.setText(message.getTitle());
        // A blank time empties the date view, so a recycled row shows no other message's date.
        if (!message.getTime().trim().equals("")) {
            // Keeps the part before the first space and splits it on "-", so Y-M-D h:m becomes
            // Y年M月D日; fewer than three parts throws ArrayIndexOutOfBoundsException.
            String time = message.getTime().split(" ")[0];
            holder.tv_message_center_date.setText(time.split("-")[0] + "年" + time.split("-")[1] + "月" + time.split("-")[2] + "日");
        } else {
            holder.tv_message_center_date.setText("");
        }

        // Only the exact status "未读" shows the dot; both branches set visibility, so a recycled
        // row never keeps a stale dot.
        if(message.getRead_status().equals("未读")){
            holder.iv_message_red_dot.setVisibility(View.VISIBLE);
        }else{
            holder.iv_message_red_dot.setVisibility(View.GONE);
        }

        holder.tv_message_center_tips.setText(message.getContent());
        return convertView;
    }

}
