/*
 * Binds a list of HXOverView entries to rows of the listitem_invest_red_list layout, reusing row
 * views through a tagged holder. Each row shows the entry's message and amount, and its type code
 * "1", "2" or "3" picks the colors, background, icon and title text. The rules icon in every row
 * opens CommonUrlWebViewActivity on the same rules page.
 */
package com.renridor.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.renridor.app.CommonUrlWebViewActivity;
import com.renridor.app.R;
import com.renridor.app.bean.HXOverView;
import com.renridor.app.http.Url;

import java.util.List;

public class HxAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, look up colors and start the rules page.
     */
    private Context mContext;
    /**
     * Held by reference, not copied, so the caller's later changes to the list show up in getCount
     * and getView.
     */
    List<HXOverView> lists;

    public HxAdapter(Context context, List<HXOverView> hxOverViews) {
        super();
        mContext = context;
        lists = hxOverViews;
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
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        final HXOverView hxOverView = lists.get(position);
        // A new row is inflated only when no recycled view is passed in. Its holder is stored as
        // the view's tag so recycled rows skip the lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            // With a null parent, the layout parameters of the row's root in the XML are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_invest_red_list, null);
            ViewUtils.inject(holder, convertView);
            holder.tv_invest_red_msg = convertView.findViewById(R.id.tv_invest_red_msg);
            holder.tv_invest_red_title = convertView.findViewById(R.id.tv_invest_red_title);
            holder.rl_invest_red_bg = convertView.findViewById(R.id.rl_invest_red_bg);
            holder.iv_invest_package_icon = convertView.findViewById(R.id.iv_invest_package_icon);
            holder.iv_invest_red_rules = convertView.findViewById(R.id.iv_invest_red_rules);
            holder.tv_invest_red_amount = convertView.findViewById(R.id.tv_invest_red_amount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_invest_red_msg.setText(hxOverView.getMsg());
        holder.tv_invest_red_amount.setText("¥" + hxOverView.getAmount());

        // The raw amount and type code are stored as tags on the views alongside the text.
        holder.tv_invest_red_amount.setTag(hxOverView.getAmount());
        holder.tv_invest_red_title.setTag(hxOverView.getType());
        // getType() must not be null here. A type other than "1" to "3" leaves the colors,
        // background, icon and title that a recycled row had before.
        if (hxOverView.getType().equals("1")) {
            holder.tv_invest_red_title.setTextColor(mContext.getResources().getColor(R.color.invest_item_red));
            holder.tv_invest_red_amount.setTextColor(mContext.getResources().getColor(R.color.invest_item_red));
            holder.rl_invest_red_bg.setBackgroundResource(R.drawable.red_red);
            holder.iv_invest_package_icon.setImageResource(R.drawable.invest_package_red);
            holder.tv_invest_red_title.setText("注册红包");
        } else if (hxOverView.getType().equals("2")) {
            holder.tv_invest_red_title.setTextColor(mContext.getResources().getColor(R.color.invest_fragment_blue));
            holder.tv_invest_red_amount.setTextColor(mContext.getResources().getColor(R.color.invest_fragment_blue));
            holder.rl_invest_red_bg.setBackgroundResource(R.drawable.blue_red);
            holder.iv_invest_package_icon.setImageResource(R.drawable.invest_package_blue);
            holder.tv_invest_red_title.setText("邀约红包");
        } else if (hxOverView.getType().equals("3")) {
            holder.tv_invest_red_title.setTextColor(mContext.getResources().getColor(R.color.invest_red_package_yellow));
            holder.tv_invest_red_amount.setTextColor(mContext.getResources().getColor(R.color.invest_red_package_yellow));
            holder.rl_invest_red_bg.setBackgroundResource(R.drawable.yellow_red);
            holder.iv_invest_package_icon.setImageResource(R.drawable.invest_package_yellow);
            holder.tv_invest_red_title.setText("首投红包");
        }

        // A new listener is attached on every bind. It does not use the position, so every row
        // opens the same page.
        holder.iv_invest_red_rules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CommonUrlWebViewActivity.class);
                intent.putExtra("url", Url.RED_PACKAGE_RULE);
                intent.putExtra("title", "红包规则");
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Caches a row's child views so getView finds them without searching the layout again.
     */
    class ViewHolder {

        RelativeLayout rl_invest_red_bg;
        ImageView iv_invest_package_icon;
        TextView tv_invest_red_title;
        TextView tv_invest_red_amount;
        TextView tv_invest_red_msg;
        ImageView iv_invest_red_rules;
    }

}
