/*
 * Binds investment records to list rows, each showing the investor's name, the amount, and the
 * investment time split into its date and time parts. A ViewHolder stored as the row's tag lets
 * recycled rows reuse their view lookups instead of searching again.
 */
package com.renridor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.renridor.app.R;
import com.renridor.app.bean.InvestRecordBean;

import java.util.List;

/**
 * 投标记录
 *
 */
public class InvestRecordAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Backing list, stored as given rather than copied.
     */
    List<InvestRecordBean> lists;

    public InvestRecordAdapter(Context mContext, List<InvestRecordBean> lists) {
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
     * Holds the four text views of one row; set as the row's tag on first inflation.
     */
    class ViewHolder {
        TextView tv_invest_record_man, tv_invest_record_money, tv_invest_record_date, tv_invest_record_date_second;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        InvestRecordBean mo = lists.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater mInflater = LayoutInflater
                    .from(mContext);
            // Inflated without a parent; the list view attaches it.
            convertView = mInflater.inflate(
                    R.layout.listitem_invest_record,
                    null);
            ViewUtils.inject(holder, convertView);

            holder.tv_invest_record_man = convertView
                    .findViewById(R.id.tv_invest_record_man);
            holder.tv_invest_record_money = convertView
                    .findViewById(R.id.tv_invest_record_money);
            holder.tv_invest_record_date = convertView
                    .findViewById(R.id.tv_invest_record_date);
            holder.tv_invest_record_date_second = convertView
                    .findViewById(R.id.tv_invest_record_date_second);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_invest_record_man.setText(mo.getName());
        holder.tv_invest_record_money.setText(mo.getAmount());
        // invest_time must contain a space: the part before it fills the date view and the part
        // after it the second view; a value without a space throws ArrayIndexOutOfBoundsException
        // at the next line.
        holder.tv_invest_record_date.setText(mo.getInvest_time().split(" ")[0]);
        holder.tv_invest_record_date_second.setText(mo.getInvest_time().split(" ")[1]);
        return convertView;
    }

}
