/*
 * Shows a list of loan offers, filling each recycled row from an InvestBean in getView with styled
 * term and rate text, a badge, a progress bar and, for offers whose start time still lies ahead, a
 * "remind me" control. Tapping that control runs ClickListener, which arms or cancels a per-loan
 * AlarmManager broadcast to MyAlarmReceiver and adds or removes an AlertBean row keyed by
 * borrowId. hasAlert reads those rows so that rebinding a row restores its "on" state and re-arms
 * the alarm. The TextView tag, "off" or "on", is the state ClickListener reads, so getView sets it
 * before attaching the listener.
 */
package com.renridor.app.adapter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.renridor.app.R;
import com.renridor.app.bean.AlertBean;
import com.renridor.app.bean.InvestBean;
import com.renridor.app.receiver.MyAlarmReceiver;
import com.renridor.app.util.DateUtil;
import com.renridor.app.util.LoggerUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * @Description:投标列表
 */

public class InvestAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, resolve text styles, fetch the alarm service and build broadcast
     * intents.
     */
    private Context mContext;
    /**
     * Backing list, stored as given; addData appends to this same object, so the caller's list
     * grows too.
     */
    List<InvestBean> lists;
    /**
     * May be null, in which case hasAlert reports no alert; every lookup in it is keyed by
     * borrowId.
     */
    DbUtils db;

    /**
     * Hold the alarm manager and pending intent from the most recent setEachAlarm or
     * cancelEachAlarm call; cancelEachAlarm reuses amEach.
     */
    AlarmManager amEach;
    PendingIntent pi;

    /**
     * Subtracted from the start minute in setEachAlarm, so the broadcast is scheduled this many
     * minutes before the offer opens.
     */
    int ALERT_AHEAD = 5;              // 分钟

    public InvestAdapter(Context mContext,
                         List<InvestBean> lists,DbUtils db) {
        this.mContext = mContext;
        this.lists = lists;
        this.db = db;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    /**
     * Appends a further page of items to the shared list and asks the list view to rebind its
     * rows.
     */
    public void addData(List<InvestBean> listMo) {
        lists.addAll(listMo);
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the row position, not the bean's id.
        return position;
    }

    /**
     * Caches one row's views on the row through setTag, so a recycled row skips the findViewById
     * lookups.
     */
    class ViewHolder {
        TextView tv_money_item_title, tv_money_item_annual_return,
                tv_money_item_good_date, tv_money_item_good_date_unit, tv_money_item_progess,
                tv_invest_pay_method, tv_money_item_min_pay, tv_invest_alert_info, tv_invest_alert_time;
        ProgressBar progress_item_biaodi;
        ImageView iv_invest_style;
        RelativeLayout rl_invest_alert, rl_has_progress;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        InvestBean mo = lists.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
                                                        LayoutInflater mInflater = LayoutInflater
                                                        .from(mContext);
                                                        // Inflated without a parent, so the row is not
                                                        // attached here; the list view adds it.
                                                        convertView = mInflater.inflate(
                                                        R.layout.listitem_money_invest,
                                                        null);
            // The fields are assigned by the findViewById calls below in any case.
            ViewUtils.inject(holder, convertView);
                                                        holder.tv_money_item_title = convertView
                                                        .findViewById(R.id.tv_money_item_title);
                                                        holder.tv_money_item_annual_return = convertView
                                                        .findViewById(R.id.tv_money_item_annual_return);
                                                        holder.tv_money_item_good_date = convertView
                                                        .findViewById(R.id.tv_money_item_good_date);
                                                        holder.tv_money_item_good_date_unit=convertView.findViewById(R.id.tv_money_item_good_date_unit);
                                                        holder.tv_money_item_progess = convertView
                                                        .findViewById(R.id.tv_money_item_progess);
                                                        holder.tv_invest_pay_method = convertView
                                                        .findViewById(R.id.tv_invest_pay_method);
                                                        holder.tv_money_item_min_pay = convertView
                                                        .findViewById(R.id.tv_money_item_min_pay);
                                                        holder.tv_invest_alert_info=convertView.findViewById(R.id.tv_invest_alert_info);
                                                        holder.progress_item_biaodi = convertView
                                                        .findViewById(R.id.progress_item_biaodi);
                                                        holder.iv_invest_style = convertView
                                                        .findViewById(R.id.iv_invest_style);
                                                        holder.tv_invest_alert_time = convertView.findViewById(R.id.tv_invest_alert_time);
                                                        holder.rl_invest_alert = convertView.findViewById(R.id.rl_invest_alert);
                                                        holder.rl_has_progress = convertView.findViewById(R.id.rl_has_progress);
                                                        convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // The period unit selects the suffix: "-1" years, "0" months, "1" days. Number and suffix
        // get different styles; e.g. period "12" with unit "0" gives "12个月", length 4, so style0
        // covers 0..2 and style1 covers 2..4. Any other unit value leaves this view unchanged.
        if (mo.getPeriod_unit().equals("-1")){
            String s=mo.getPeriod()+"年";

            SpannableString spanText = new SpannableString(s);
            spanText.setSpan(new TextAppearanceSpan(mContext,R.style.text_list_date_style0), 0, s.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new TextAppearanceSpan(mContext,R.style.text_list_date_style1), s.length() - 1, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.tv_money_item_good_date.setText(spanText, TextView.BufferType.SPANNABLE);
        } else if (mo.getPeriod_unit().equals("0")) {
            // The month suffix is two characters long, hence the split at length minus 2 in this
            // branch.
            String s = mo.getPeriod() + "个月";

            SpannableString spanText = new SpannableString(s);
            spanText.setSpan(new TextAppearanceSpan(mContext,R.style.text_list_date_style0), 0, s.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new TextAppearanceSpan(mContext,R.style.text_list_date_style1), s.length() - 2, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.tv_money_item_good_date.setText(spanText, TextView.BufferType.SPANNABLE);

        } else if (mo.getPeriod_unit().equals("1")) {
            String s = mo.getPeriod() + "日";

            SpannableString spanText = new SpannableString(s);
            spanText.setSpan(new TextAppearanceSpan(mContext,R.style.text_list_date_style0), 0, s.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new TextAppearanceSpan(mContext,R.style.text_list_date_style1), s.length() - 1, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.tv_money_item_good_date.setText(spanText, TextView.BufferType.SPANNABLE);

        }

        // Rate text, e.g. apr "8.5" gives "8.5%", with style0 on "8.5" and style1 on the trailing
        // "%".
        StringBuffer s=new StringBuffer(  mo.getApr()+"%");

        // When the rate is empty only "%" remains, and no text is set.
        if(s.length()>1){
            SpannableString spannableString=new SpannableString(s.toString());


            spannableString.setSpan(new TextAppearanceSpan(mContext,R.style.text_list_rate_style0), 0, s.length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new TextAppearanceSpan(mContext,R.style.text_list_rate_style1), s.length()-1, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.tv_money_item_annual_return.setText(spannableString, TextView.BufferType.SPANNABLE);

        }


        // Loan schedule is a percentage string scaled by ten and truncated, e.g. "45.56" becomes
        // 455; non-numeric text throws NumberFormatException.
        int barProgress = (int) (Double.parseDouble(mo.getLoan_schedule()) * 10);
        // Later checks overwrite this image, so a new-user offer wins over a VIP one, which wins
        // over the default hot badge.
        holder.iv_invest_style.setImageResource(R.drawable.hot);
        if (!mo.getBids_vip_pwd().trim().equals("")) {
            holder.iv_invest_style.setImageResource(R.drawable.invest_status_vip);
        }
        if (mo.getIs_newuser_bid().equals("true")) {
            holder.iv_invest_style.setImageResource(R.drawable.invest_status_xinshou);
        }

        // Titles longer than 15 characters are cut to their first 15 followed by "...".
        if (mo.getTitle().length() > 15) {
            holder.tv_money_item_title.setText(mo.getTitle().subSequence(0, 15) + "...");
        } else {
            holder.tv_money_item_title.setText(mo.getTitle());

        }
        holder.tv_money_item_progess.setText("已加入" + mo.getLoan_schedule()
                + "%");
        holder.tv_invest_pay_method.setText("还款方式：" + mo.getRepay_name());

        holder.tv_money_item_min_pay.setText(mo.getMin_invest_amount()
                + "元起投");
        // Three cases: no start time shows the progress area; a start time still ahead per
        // DateUtil.stillHasTime shows the reminder area; a past start time falls back to the
        // progress area.
        if("".equals(lists.get(position).getStart_invest_timeString().trim())){  //判断标是否要开抢
            holder.tv_invest_alert_info.setVisibility(View.GONE);
            holder.rl_invest_alert.setVisibility(View.GONE);
            holder.rl_has_progress.setVisibility(View.VISIBLE);
        }else {
            if(DateUtil.stillHasTime(lists.get(position).getStart_invest_timeString())){
                holder.tv_invest_alert_info.setVisibility(View.VISIBLE);
                holder.tv_invest_alert_info.setText("提醒我");
                // Reset to "off" on each bind, since a recycled view may still carry another row's
                // "on".
                holder.tv_invest_alert_info.setTag("off");
                holder.rl_invest_alert.setVisibility(View.VISIBLE);
                // Expects date and time separated by a space and a colon-separated time; e.g. a
                // time part "09:30:00" shows as "09:30" above "开抢".
                String timeOfDay=lists.get(position).getStart_invest_timeString().split(" ")[1];
                holder.tv_invest_alert_time.setText(timeOfDay.split(":")[0]+":"+timeOfDay.split(":")[1]+"\n 开抢");
                holder.rl_has_progress.setVisibility(View.GONE);
                // A new listener on each bind carries this row's id, time and title, replacing the
                // one left by the view's previous item.
                holder.tv_invest_alert_info.setOnClickListener(new ClickListener(holder.tv_invest_alert_info, Integer.parseInt(mo.getId()), mo.getStart_invest_timeString(), mo.getTitle()));
                // A stored AlertBean flips the control to "on" and re-arms the alarm; the same
                // request code with FLAG_UPDATE_CURRENT makes this replace the earlier alarm
                // rather than add one.
                if(hasAlert(mo.getId())){
                    holder.tv_invest_alert_info.setText("取消提醒");
                    holder.tv_invest_alert_info.setTag("on");
                    setEachAlarm(Integer.parseInt(mo.getId()), mo.getStart_invest_timeString(), mo.getTitle());
                }
            }else {
                holder.tv_invest_alert_info.setVisibility(View.GONE);
                holder.rl_invest_alert.setVisibility(View.GONE);
                holder.rl_has_progress.setVisibility(View.VISIBLE);
            }
        }
        holder.progress_item_biaodi.setProgress(barProgress);

        return convertView;
    }

    /**
     * Parses "year-month-day hour:minute" into two calendars, the offer's start and the alert time
     * ALERT_AHEAD minutes earlier.
     */
    private void setEachAlarm(int id,String time,String title){
        int year=Integer.parseInt(time.split(" ")[0].split("-")[0]);
        int month=Integer.parseInt(time.split(" ")[0].split("-")[1]);
        int day=Integer.parseInt(time.split(" ")[0].split("-")[2]);
        int hour=Integer.parseInt(time.split(" ")[1].split(":")[0]);
        int minute=Integer.parseInt(time.split(" ")[1].split(":")[1]);


        Calendar selectTime=Calendar.getInstance();
        selectTime.set(Calendar.YEAR,year);
        // Calendar months are zero-based, so the parsed month is reduced by one.
        selectTime.set(Calendar.MONTH,month-1);
        selectTime.set(Calendar.DAY_OF_MONTH,day);
        selectTime.set(Calendar.HOUR_OF_DAY,hour);
        selectTime.set(Calendar.MINUTE,minute);


        Calendar sendTime=Calendar.getInstance();
        sendTime.set(Calendar.YEAR,year);
        sendTime.set(Calendar.MONTH,month-1);
        sendTime.set(Calendar.DAY_OF_MONTH,day);
        sendTime.set(Calendar.HOUR_OF_DAY,hour);
        // A lenient Calendar normalizes a negative minute, e.g. 09:02 minus 5 becomes 08:57 on the
        // same day.
        sendTime.set(Calendar.MINUTE,minute-ALERT_AHEAD);


        // Extras carry the id and title to MyAlarmReceiver as strings.
        Intent intent = new Intent(mContext, MyAlarmReceiver.class);

        intent.putExtra("id",""+id);
        intent.putExtra("title",""+title);
        // The loan id is the request code, so each loan holds its own pending intent and
        // cancelEachAlarm can rebuild a matching one.
        pi = PendingIntent.getBroadcast(mContext, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        amEach = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Date selectDate=selectTime.getTime();
        // Compares now with the start time, not the alert time; a start already past only shows a
        // toast asking for a refresh.
        if(new Date().before(selectDate)){
            amEach.set(AlarmManager.RTC_WAKEUP, sendTime.getTimeInMillis(), pi);
        }else {
            Toast.makeText(mContext, "时间已过，请刷新", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds a PendingIntent with the same component and request code; extras take no part in
     * matching, so leaving out the title still matches the one armed by setEachAlarm.
     */
    private void cancelEachAlarm(int id) {
        Intent intent = new Intent(mContext, MyAlarmReceiver.class);
        intent.putExtra("id", "" + id);
        pi = PendingIntent.getBroadcast(mContext, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);  //此处需手动取消一下
        am.cancel(pi);
        amEach.cancel(pi);
    }

    /**
     * Reports whether an AlertBean exists for this borrowId; a null db or a DbException both count
     * as no alert.
     */
    private boolean hasAlert(String mId) {
        try {
            if (null == db) {
                return false;
            }
            AlertBean find = db.findFirst(Selector
                    .from(AlertBean.class).where("borrowId", "=", mId));
            db.findAll(AlertBean.class);
            if (null == find) {
                return false;
            }
        } catch (DbException e) {
            e.printStackTrace();
            LoggerUtil.e("alert", "db操作有误");
            return false;
        }
        return true;

    }

    /**
     * Toggles one row's reminder, reading and flipping the tag that getView set on tv.
     */
    private class ClickListener implements View.OnClickListener{
        private TextView tv;
        private int borrowId;
        private String time;
        private String title;
        public ClickListener(TextView v,int borrowId,String time,String title){
            this.tv=v;this.borrowId=borrowId;this.time=time;this.title=title;
        }

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_invest_alert_info:
                    // "off" arms the alarm and stores the alert; any other tag cancels the alarm
                    // and deletes the stored alert.
                    if("off".equals(tv.getTag().toString())) {
                        tv.setText("取消提醒");
                        tv.setTag("on");
                        setEachAlarm(borrowId, time, title);
                        AlertBean alert = new AlertBean();
                        alert.setBorrowId(borrowId + "");
                        try {

                            AlertBean find = db.findFirst(Selector.from(AlertBean.class).where("borrowId", "=", borrowId));
                            // Deleting before saving keeps a single AlertBean per borrowId.
                            if (null != find) {
                                db.delete(find);
                                db.save(alert);
                            } else {
                                db.save(alert);
                            }
                            LoggerUtil.d("add", "绑定闹钟");
                            db.findAll(AlertBean.class);

                        } catch (DbException e) {
                            // Database errors are only printed; the text, tag and alarm have
                            // already changed by this point.
                            e.printStackTrace();

                        }
                    }else {
                        tv.setText("提醒我");
                        tv.setTag("off");
                        cancelEachAlarm(borrowId);
                        try {
                            // Looks the alert up by borrowId; when no row exists nothing is
                            // deleted.
                            AlertBean find=db.findFirst(Selector.from(AlertBean.class).where("borrowId","=",borrowId));
                            if(null != find){
                                db.delete(find);
                            }

                            LoggerUtil.d("delete", "删除闹钟");
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }

                    break;


            }
        }
        }

}
