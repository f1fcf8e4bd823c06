/*
 * Shows the user's invite-cashback red packets: totals on top and a list of rewarded friends
 * below. onCreate sets up the header and views, and initData signs and posts a request with
 * operation "187". On a positive error code the parsed response is handed to mHandler as message
 * 111, which fills the totals and binds Myadapter, or else shows the empty-state layout. An error
 * of "-100" instead clears the stored user info and sends the user to LoginActivity. Request
 * failures are only logged.
 */
package com.renridor.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renridor.app.bean.YaoYFanXResponse;
import com.renridor.app.bean.YaoYFanXResult;
import com.renridor.app.http.Url;
import com.renridor.app.util.DateUtil;
import com.renridor.app.util.GetKeyUtils;
import com.renridor.app.util.LoggerUtil;
import com.renridor.app.util.PreferenceUtil;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 邀请返现红包
 */
public class InviteFXRedPacketActivity extends BaseActivity {

    /**
     * One instance, created in onCreate before initData sends through it, carries the request.
     */
    private HttpUtils mHttpUtils;
    //定义标题的控件
    private TextView tv_head_title;
    private ImageView iv_head_back;
    private LinearLayout ll_head_back;
    //生效红包
    private TextView tv_now_red_packet;
    //历史红包
    private TextView tv_lishi_red_packet;

    private ListView lv_yaoyue_red_packet;
    private TextView tv_yaoyue_fanxian1;
    private TextView tv_yaoyue_fanxian2;

    private LinearLayout ll_yaoyue_fanxian;//邀约返现
    private LinearLayout ll_no_yaoyue_fanxian;//还没有邀约返现
    private LinearLayout ll_money;
    private View view2;

    private LinearLayout share_ly;
    private ImageView two_img;


    private int currPage = 1;
    /**
     * The handler is created while the activity is constructed on the main thread, so it handles
     * messages there. A message sent from the callback cannot run before onCreate returns, so the
     * views that initView finds after initData are ready by the time it runs.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111:
                    YaoYFanXResponse yaoyuefanxian = (YaoYFanXResponse) msg.obj;
                        if (yaoyuefanxian != null) {
                            // Data is shown only when the current amount is not "0.0" and the
                            // reward list is non-empty; anything else shows the empty-state layout
                            // instead.
                            if( !"0.0".equals(yaoyuefanxian.getHxAmount()) && yaoyuefanxian.getInviteFriendsRewardList().size()>0) {
                            // view2 is only ever made visible; the else branch leaves it as it
                            // was.
                            view2.setVisibility(View.VISIBLE);
                            ll_money.setVisibility(View.VISIBLE);
                            ll_yaoyue_fanxian.setVisibility(View.VISIBLE);         //有邀约返现
                            ll_no_yaoyue_fanxian.setVisibility(View.GONE);

                            // The pattern groups thousands and always prints two decimals and a
                            // units digit, so 1234.5 becomes "1,234.50" and 0.5 "0.50".
                            DecimalFormat df=new DecimalFormat( "###,##0.00");
                            // 设置红包可提现金额
                            if("0.0".equals(yaoyuefanxian.getHxAmount()+"")){
                                tv_now_red_packet.setText("0.00");
                            }else{
                                tv_now_red_packet.setText(df.format(yaoyuefanxian.getHxAmount()));
                            }
                            // 设置红包可提现总金额
                            if("0.0".equals(yaoyuefanxian.getHxTotalAmount()+"")){
                                tv_lishi_red_packet.setText("0.00");
                            }else{
                                tv_lishi_red_packet.setText(df.format(yaoyuefanxian.getHxTotalAmount()));
                            }

                            //获取集合中的数据
                            List<YaoYFanXResult> lists = yaoyuefanxian.getInviteFriendsRewardList();
                            // A new adapter is bound each time message 111 arrives, replacing any
                            // previous one.
                            Myadapter mAda = new Myadapter(InviteFXRedPacketActivity.this, lists);
                            lv_yaoyue_red_packet.setAdapter(mAda);

                            } else {
                                ll_money.setVisibility(View.GONE);
                                ll_yaoyue_fanxian.setVisibility(View.GONE);
                                ll_no_yaoyue_fanxian.setVisibility(View.VISIBLE);
                            }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ll_yaoyue_red_packet);
        mHttpUtils = new HttpUtils();
        //初始化标题
        initTitle();
        //加载数据
        initData();
        //初始化视图
        initView();
        //添加事件监听
        addListener();
    }

    private void initTitle() {
        tv_head_title = findViewById(R.id.tv_head_title);
        tv_head_title.setText("邀约返现");
        ll_head_back = findViewById(R.id.ll_head_back);
        ll_head_back.setVisibility(View.VISIBLE);
        iv_head_back = findViewById(R.id.iv_head_back);
        iv_head_back.setBackgroundResource(R.drawable.icon_back_black);//返回
        share_ly = findViewById(R.id.share_ly);
        share_ly.setVisibility(View.VISIBLE);
        two_img = findViewById(R.id.two_img);
        two_img.setBackgroundResource(R.drawable.invite_friend_question);
    }

    private void addListener() {
        ll_head_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        share_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens RedPacketRuleActivity with the value "4" under the extra key "intent".
                Intent intent = new Intent(InviteFXRedPacketActivity.this, RedPacketRuleActivity.class);
                intent.putExtra("intent", "4");
                startActivity(intent);

            }
        });
    }

    private void initView() {
        ll_yaoyue_fanxian = findViewById(R.id.ll_yaoyue_fanxian);
        ll_no_yaoyue_fanxian = findViewById(R.id.ll_no_yaoyue_fanxian);
        ll_money = findViewById(R.id.ll_money);
        tv_now_red_packet = findViewById(R.id.tv_now_red_packet);
        tv_lishi_red_packet = findViewById(R.id.tv_lishi_red_packet);
        lv_yaoyue_red_packet = findViewById(R.id.lv_yaoyue_red_packet);
        tv_yaoyue_fanxian1 = findViewById(R.id.tv_yaoyue_fanxian1);
        tv_yaoyue_fanxian1.setText("返现总额(元)");
        tv_yaoyue_fanxian2 = findViewById(R.id.tv_yaoyue_fanxian2);
        tv_yaoyue_fanxian2.setText("已到账(元)");
        view2 = findViewById(R.id.view2);

    }

    /**
     * 加载数据
     */
    private void initData() {
        // Reads the user id from the "user_info" preferences; the operation code and timestamp are
        // added before the request is sent.
        String id = PreferenceUtil.readString(this, "user_info", "userId");
        //获取本地当前时间
        final String time = DateUtil.dateToString(new Date());
        String OPT = "187";
        LoadData(time, OPT, id);
    }

    /**
     * 请求网络
     */
    private void LoadData(String time, String OPT, String id) {
        Map<String, String> parame = new HashMap<String, String>();
        parame.put("_t", time);
        parame.put("OPT", OPT);
        parame.put("id", id);
        // The signature covers the same three values that go in the body. "_s" is then sent with
        // them, so any new body parameter has to be added to the map as well.
        String key = GetKeyUtils.getKey(parame);
        RequestParams params = new RequestParams();
        params.addBodyParameter("_t", time);
        params.addBodyParameter("OPT", OPT);
        params.addBodyParameter("id", id);
        params.addBodyParameter("_s", key);
        LoggerUtil.e("TAG", "=====_t====" + time);
        LoggerUtil.e("TAG", "=====OPT====" + OPT);
        LoggerUtil.e("TAG", "=====id====" + id);
        mHttpUtils.send(HttpRequest.HttpMethod.POST, Url.HOST, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException err, String msg) {
                LoggerUtil.e("TAG", "====服务器连接失败====");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LoggerUtil.e("TAG", "====请求邀约返现成功返回数据====" + responseInfo.result);
                // A null body is ignored and the user sees no message.
                if (responseInfo.result != null) {
                    Gson gson = new Gson();
                    YaoYFanXResponse yaoyuefanxian = gson.fromJson(responseInfo.result, YaoYFanXResponse.class);

                    // Gson can return null, for example for an empty body; in that case nothing
                    // changes on screen.
                    if (yaoyuefanxian==null){
                      return;
                    }

                    // Only error codes above zero count as success. Zero and any negative code
                    // other than "-100" fall through with no change.
                    if (Integer.parseInt(yaoyuefanxian.getError()) > 0) {
                        // 解析数据
                        Message msg = Message.obtain();
                        msg.what = 111;
                        msg.obj = yaoyuefanxian;
                        mHandler.sendMessage(msg);
                    } else if("-100".equals(yaoyuefanxian.getError())){
                        // 登录失效，重新登录
                        LoggerUtil.e("TAG", "=====登录失效===");
                        // Expired session: the stored user info is cleared, the login screen is
                        // opened, and this screen is finished so it drops off the back stack.
                        PreferenceUtil.clean(InviteFXRedPacketActivity.this, "user_info");
                        Intent intent = new Intent(InviteFXRedPacketActivity.this,LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * List adapter over the reward entries. Each row shows a 1-based rank, the friend's name and a
     * date parsed from invest_time.
     */
    class Myadapter extends BaseAdapter {
        private Context mContext;
        private List<YaoYFanXResult> mlists;
        public Myadapter(Context context, List<YaoYFanXResult> lists) {
            mContext = context;
            mlists = lists;
        }
        @Override
        public int getCount() {
            return mlists.size();
        }
        @Override
        public Object getItem(int position) {
            return mlists.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View view, ViewGroup parent) {

            MyViewHolder holder;
            // Rows are recycled. A row is inflated and its holder stored as the tag only when none
            // is passed in; otherwise the cached holder is reused.
            if( view == null)
            {
                holder = new MyViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.ll_yaoyue_red_packet_list_item, null);
                holder.iv_order_code=view.findViewById(R.id.iv_order_code);
                holder.tv_yaoyue_red_packet_username=view.findViewById(R.id.tv_yaoyue_red_packet_username);
                holder.tv_yaoyue_red_packet_time=view.findViewById(R.id.tv_yaoyue_red_packet_time);
                view.setTag(holder);
            }
            else{
                holder = (MyViewHolder) view.getTag();
            }

            // The rank is the position plus one, so the first row shows 1 and the tenth shows 10.
            holder.iv_order_code.setText(String.valueOf(position + 1));
            holder.tv_yaoyue_red_packet_username.setText(mlists.get(position).getName());
            String date = mlists.get(position).getInvest_time();
            // The same string is parsed once per field. The numbers are joined with slashes as
            // plain ints, with no zero padding.
            int year = DateUtil.getYear(DateUtil.strToDate(date));
            int month = DateUtil.getMonth(DateUtil.strToDate(date));
            int day = DateUtil.getDay(DateUtil.strToDate(date));

            LoggerUtil.e("TAG","=====year==="+year);
            LoggerUtil.e("TAG","=====month==="+month);
            LoggerUtil.e("TAG","=====day==="+day);

            holder.tv_yaoyue_red_packet_time.setText("生效日期" + year + "/" + month + "/" + day);

            return view;
        }
        /**
         * Caches the three row views so recycled rows skip the findViewById lookups.
         */
        class MyViewHolder{
            private Button iv_order_code;
            private TextView tv_yaoyue_red_packet_username;
            private TextView tv_yaoyue_red_packet_time;
        }
    }

}
