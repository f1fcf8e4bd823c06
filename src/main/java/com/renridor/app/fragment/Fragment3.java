/*
 * Shows the signed-in user's asset totals and links to recharge, withdraw, invite, records, red
 * packets, settings and the message center. The stored "user_info" userId picks the mode: when it
 * is present the amounts are loaded by a signed POST and pull-to-refresh is enabled; when it is
 * absent upData zeroes the amounts, shows the login overlay and makes the buttons unclickable.
 * LoadData runs on a network callback and hands the parsed response to mHandler as message 111,
 * which formats the amounts on the main thread. Results from the settings and message center
 * screens either reset the view to the logged-out state or reload the data.
 */
package com.renridor.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.chanven.commonpulltorefresh.PtrClassicFrameLayout;
import com.chanven.commonpulltorefresh.PtrDefaultHandler;
import com.chanven.commonpulltorefresh.PtrFrameLayout;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renridor.app.ChongPayActivity;
import com.renridor.app.InviteFriendActivity;
import com.renridor.app.LoginActivity;
import com.renridor.app.MessageCenterListActivity;
import com.renridor.app.MoneyRecordActivity;
import com.renridor.app.PayRecordActivity;
import com.renridor.app.R;
import com.renridor.app.RedPacketActivity;
import com.renridor.app.SettingActivity;
import com.renridor.app.WithdrawActivity;
import com.renridor.app.bean.MyAssetsResponse;
import com.renridor.app.http.Url;
import com.renridor.app.util.DateUtil;
import com.renridor.app.util.GetKeyUtils;
import com.renridor.app.util.LoggerUtil;
import com.renridor.app.util.PreferenceUtil;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class  Fragment3 extends FragmentBase implements View.OnClickListener {


    private RelativeLayout rl_head;
    private LinearLayout ll_head_back;
    private LinearLayout share_ly;
    private ImageView iv_head_back;
    private TextView tv_head_title;
    private TextView tv_property_all_money, tv_daishou_money;
    private TextView tv_daishou_lixi, tv_dongjie_money;
    private TextView tv_balance;
    private Button btn_chongzhi, btn_tixian;
    private LinearLayout ll_property_invite_friend;
    private LinearLayout ll_property_pay_record;
    private LinearLayout ll_property_money_record;
    private LinearLayout ll_property_red_packet;
    private RelativeLayout rl_dialog_login;
    private Button btn_dialog_login;
    private TextView iv_username;
    private HttpUtils mHttpUtils;
    private ImageView two_img;

    /**
     * Request codes that onActivityResult uses to tell a return from settings (REQUESTCODE) from a
     * return from the message center (REQUESTCODEMESSAGE).
     */
    private static final int REQUESTCODE = 1024;
    private static final int REQUESTCODEMESSAGE = 1025;
    private ScrollView sc_assets;

    PtrClassicFrameLayout ptrClassicFrameLayout;//下拉刷新的控件

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_3, container, false);
        // One HttpUtils instance is created per view and reused by every LoadData call, including
        // the ones started by pull-to-refresh.
        mHttpUtils = new HttpUtils();
        ViewUtils.inject(getActivity());
        // initTitle and initView must run before the userId check, because both branches below use
        // the views they look up; initView also leaves pull-to-refresh disabled by default.
        initTitle(view);
        initView(view);
        // A null userId is taken to mean nobody is signed in; any other value, including an empty
        // string, takes the signed-in branch.
        String userId = PreferenceUtil.readString(getActivity(), "user_info", "userId");
        if (userId != null) {
            ptrClassicFrameLayout.setActivated(true);
            // Replaces the disabled handler that initView installed, so only a signed-in user can
            // pull to refresh.
            initRefresh();
            view.findViewById(R.id.rl_dialog_login).setVisibility(View.GONE);
            // Starts the asynchronous load; the amounts stay at their layout values until the
            // response reaches mHandler.
            LoadData();
            ll_head_back.setClickable(true);
            ll_head_back.setOnClickListener(this);
            iv_head_back.setClickable(true);
            iv_head_back.setOnClickListener(this);
            share_ly.setClickable(true);
            share_ly.setOnClickListener(this);
            btn_chongzhi.setClickable(true);
            btn_tixian.setClickable(true);
            ll_property_invite_friend.setClickable(true);
            ll_property_pay_record.setClickable(true);
            ll_property_money_record.setClickable(true);
            ll_property_red_packet.setClickable(true);
            // Every click handler in this branch returns early when the inherited checkRegister()
            // returns false, so no activity is started in that case.
            btn_chongzhi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoggerUtil.e("TAG", "======点击了充值按钮====");
                    if (!checkRegister()) {
                        return;
                    }
                    Intent chongzhi = new Intent(getActivity(), ChongPayActivity.class);
                    startActivity(chongzhi);
                }
            });
            // Withdraw needs two inherited checks in order: checkRegister() first and then
            // checkHuiFu(), and either one returning false stops the click.
            btn_tixian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    LoggerUtil.e("TAG", "======点击了提现按钮====");
                    if (!checkRegister()) {
                        return;
                    }
                    if (!checkHuiFu()) {
                        return;
                    }
                    startActivity(new Intent(getActivity(), WithdrawActivity.class));
                }
            });
            ll_property_invite_friend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!checkRegister()) {
                        return;
                    }
                    Intent invite_friend = new Intent(getActivity(), InviteFriendActivity.class);
                    startActivity(invite_friend);
                }
            });
            ll_property_pay_record.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!checkRegister()) {
                        return;
                    }
                    Intent pay_record = new Intent(getActivity(), PayRecordActivity.class);
                    startActivity(pay_record);
                }
            });
            ll_property_money_record.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoggerUtil.e("TAG", "======点击了资金记录按钮====");
                    if (!checkRegister()) {
                        return;
                    }
                    Intent money_record = new Intent(getActivity(), MoneyRecordActivity.class);
                    startActivity(money_record);
                }
            });
            ll_property_red_packet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!checkRegister()) {
                        return;
                    }
                    startActivity(new Intent(getActivity(), RedPacketActivity.class));
                }
            });
            // The hasMobile preference is shown as the user name; upData hides this view again for
            // the logged-out state.
            String hasMobile = PreferenceUtil.readString(getActivity(), "user_info", "hasMobile");
            iv_username.setVisibility(View.VISIBLE);
            iv_username.setText(hasMobile);

        } else {
            // Logged-out path: the listeners above are never attached, so the buttons do nothing
            // beyond being made unclickable.
            upData();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the logged-out state is re-applied on resume; a signed-in user's data is not
        // reloaded here, only by pull-to-refresh or a return from the message center.
        if (PreferenceUtil.readString(getActivity(), "user_info", "userId") == null) {
            LoggerUtil.e("TAG", "====第三个Fragment3的onResume()方法执行了===");
            setCanNotRefresh();
            upData();
        }
    }


    /**
     * Puts the view into the logged-out state: every amount becomes "0.00", the login overlay is
     * shown and the action buttons and header items are made unclickable. It is called at
     * creation, on resume without a userId, and after settings returns RESULT_OK.
     */
    private void upData() {
        tv_property_all_money.setText("0.00");
        tv_daishou_money.setText("0.00");
        tv_dongjie_money.setText("0.00");
        tv_daishou_lixi.setText("0.00");
        tv_balance.setText("0.00");
        rl_dialog_login.setVisibility(View.VISIBLE);
        btn_chongzhi.setClickable(false);
        btn_tixian.setClickable(false);
        ll_property_invite_friend.setClickable(false);
        ll_property_pay_record.setClickable(false);
        ll_property_money_record.setClickable(false);
        ll_property_red_packet.setClickable(false);
        ll_head_back.setClickable(false);
        iv_head_back.setClickable(false);
        share_ly.setClickable(false);
        iv_username.setVisibility(View.GONE);
        // The overlay button is the only control still active in this state.
        btn_dialog_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("fragment3", "fragment3");
                getActivity().startActivity(intent);
                // The host activity is finished after starting login, so the extra "fragment3" is
                // what the login screen gets to know where the request came from.
                getActivity().finish();
            }
        });
    }

    /**
     * Only looks up views; it must run before upData or LoadData, which write to these fields.
     */
    private void initView(View view) {
        tv_property_all_money = view.findViewById(R.id.tv_property_all_money);
        tv_daishou_money = view.findViewById(R.id.tv_daishou_money);
        tv_daishou_lixi = view.findViewById(R.id.tv_daishou_lixi);
        tv_dongjie_money = view.findViewById(R.id.tv_dongjie_money);
        tv_balance = view.findViewById(R.id.tv_balance);
        btn_chongzhi = view.findViewById(R.id.btn_chongzhi);
        btn_tixian = view.findViewById(R.id.btn_tixian);
        ll_property_invite_friend = view.findViewById(R.id.ll_property_invite_friend);
        ll_property_pay_record = view.findViewById(R.id.ll_property_pay_record);
        ll_property_money_record = view.findViewById(R.id.ll_property_money_record);
        ll_property_red_packet = view.findViewById(R.id.ll_property_red_packet);
        rl_dialog_login = view.findViewById(R.id.rl_dialog_login);
        btn_dialog_login = view.findViewById(R.id.btn_dialog_login);
        iv_username = view.findViewById(R.id.iv_username);
        ptrClassicFrameLayout = view.findViewById(R.id.ptf_assets);
        // Refresh starts out disabled and is turned on only by initRefresh in the signed-in branch
        // of onCreateView.
        setCanNotRefresh();
    }

    /**
     * Posts the asset request; the result is delivered later through onSuccess and mHandler and
     * not returned from here.
     */
    private void LoadData() {
        String userId = PreferenceUtil.readString(getActivity(), "user_info", "userId");
        // The current time is sent as _t, so each request carries a different value and so a
        // different signature.
        String dateToString = DateUtil.dateToString(new Date());
        Map<String, String> map = new HashMap<>();
        map.put("_t", dateToString);
        map.put("OPT", "3");
        map.put("id", userId);
        map.put("deviceType", "1");
        // The signature is computed from the map, so the body below must carry the same four keys
        // with the same values, plus the signature as _s; changing one without the other yields a
        // mismatched signature.
        String key = GetKeyUtils.getKey(map);

        RequestParams params = new RequestParams();
        params.addBodyParameter("_t", dateToString);
        params.addBodyParameter("OPT", "3");
        params.addBodyParameter("id", userId);
        params.addBodyParameter("deviceType", "1");
        params.addBodyParameter("_s", key);

        LoggerUtil.e("TAG", "===请求的参数_t===" + dateToString);
        LoggerUtil.e("TAG", "===请求的参数OPT===" + "3");
        LoggerUtil.e("TAG", "===请求的参数id===" + userId);
        LoggerUtil.e("TAG", "===请求的参数_s===" + key);

        // The callback runs after the request completes; failures are only logged, so the amounts
        // keep whatever they showed before.
        mHttpUtils.send(HttpRequest.HttpMethod.POST, Url.HOST,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        LoggerUtil.e("TAG", "====服务器连接失败====");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LoggerUtil.e("TAG", "====请求我的资产成功返回的数据====" + responseInfo.result);
                        String result = responseInfo.result;
                        if (result != null || !"".equals(result)) {
                            Gson gson = new Gson();
                            MyAssetsResponse myAssetsResponse = gson.fromJson(result, MyAssetsResponse.class);
                            if (myAssetsResponse != null) {
                                // A positive error code is treated as success and passed to
                                // mHandler as message 111; -100 means the login has expired, so
                                // the stored user info is cleared and the login screen opened; any
                                // other code is ignored.
                                if (myAssetsResponse.getError() > 0) {
                                    Message message = Message.obtain();
                                    message.what = 111;
                                    message.obj = myAssetsResponse;
                                    mHandler.sendMessage(message);
                                } else if (myAssetsResponse.getError() == -100) {
                                    //  登录失效：需要清空用户的所有信息，  返回到登录页面
                                    LoggerUtil.e("TAG", "===登录失效===");
                                    // Clearing "user_info" removes userId, so onResume afterwards
                                    // shows the logged-out state.
                                    PreferenceUtil.clean(getActivity(), "user_info");
                                    startActivity(new Intent(getActivity(), LoginActivity.class));
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Runs on the thread that created the fragment, so the TextViews are updated there rather than
     * inside the network callback; message 111 is the only case handled.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111: {
                    MyAssetsResponse myAssetsResponse = (MyAssetsResponse) msg.obj;
                    if (myAssetsResponse != null) {
                        // "###,###.00" groups thousands and always prints two decimals, for
                        // example 12345.6 gives "12,345.60" and 1.5 gives "1.50"; with no 0 before
                        // the point, 0.5 would come out as ".50".
                        DecimalFormat df = new DecimalFormat("###,###.00");
                        LoggerUtil.e("TAG", "======返回的代收本金是什么样的？=======" + myAssetsResponse.getAllwait_receive_corpus());
                        LoggerUtil.e("TAG", "======返回的可用余额=======" + myAssetsResponse.getBalance());
                        // Each amount takes one of three branches: zero turns into the text "0.0"
                        // and is shown as "0.00"; a value between 0 and 1 is shown as its plain
                        // text (0.5 gives "0.5") to avoid the ".50" form; anything else, negatives
                        // included, goes through df (-5 gives "-5.00").
                        if ("0.0".equals(myAssetsResponse.getAll_assets() + "")) {
                            tv_property_all_money.setText("0.00");
                        } else if (myAssetsResponse.getAll_assets() > 0 && myAssetsResponse.getAll_assets() < 1) {
                            tv_property_all_money.setText(myAssetsResponse.getAll_assets() + "");
                        } else {
                            tv_property_all_money.setText(df.format(myAssetsResponse.getAll_assets()));
                        }
                        // Pending principal, frozen amount, pending interest and balance below use
                        // the same three-branch rule as the total.
                        if ("0.0".equals(myAssetsResponse.getAllwait_receive_corpus() + "")) {
                            tv_daishou_money.setText("0.00");
                        } else if (myAssetsResponse.getAllwait_receive_corpus() > 0 && myAssetsResponse.getAllwait_receive_corpus() < 1) {
                            tv_daishou_money.setText(myAssetsResponse.getAllwait_receive_corpus() + "");
                        } else {
                            tv_daishou_money.setText(df.format(myAssetsResponse.getAllwait_receive_corpus()));
                        }
                        if ("0.0".equals(myAssetsResponse.getFreeze() + "")) {
                            tv_dongjie_money.setText("0.00");
                        } else if (myAssetsResponse.getFreeze() > 0 && myAssetsResponse.getFreeze() < 1) {
                            tv_dongjie_money.setText(myAssetsResponse.getFreeze() + "");
                        } else {
                            tv_dongjie_money.setText(df.format(myAssetsResponse.getFreeze()));
                        }
                        if ("0.0".equals(myAssetsResponse.getAllwait_receive_interest() + "")) {
                            tv_daishou_lixi.setText("0.00");
                        } else if (myAssetsResponse.getAllwait_receive_interest() > 0 && myAssetsResponse.getAllwait_receive_interest() < 1) {
                            tv_daishou_lixi.setText(myAssetsResponse.getAllwait_receive_interest() + "");
                        } else {
                            tv_daishou_lixi.setText(df.format(myAssetsResponse.getAllwait_receive_interest()));
                        }
                        if ("0.0".equals(myAssetsResponse.getBalance() + "")) {
                            tv_balance.setText("0.00");
                        } else if (myAssetsResponse.getBalance() > 0 && myAssetsResponse.getBalance() < 1) {
                            tv_balance.setText(myAssetsResponse.getBalance() + "");
                        } else {
                            tv_balance.setText(df.format(myAssetsResponse.getBalance()));
                        }

                        // getUnReadCount must hold an integer in text form; a count above zero
                        // swaps in the highlighted message icon.
                        if (Integer.parseInt(myAssetsResponse.getUnReadCount()) > 0) {
                            two_img.setBackgroundResource(R.drawable.icon_myassets_message_selected);
                        } else {
                            two_img.setBackgroundResource(R.drawable.icon_myassets_message_unselected);
                        }
                        LoggerUtil.e("TAG", "=======APP下载的路径======" + myAssetsResponse.getPath());
                        // The app download path is saved only when non-empty, so an empty or
                        // missing value keeps the previously stored path.
                        if (myAssetsResponse.getPath() != null && !"".equals(myAssetsResponse.getPath())) {
                            PreferenceUtil.write(getActivity(), "user_info", "path", myAssetsResponse.getPath());
                        }
                    }
                }
                break;
            }
        }
    };

    /**
     * Sets up the shared header: the settings icon on the left, the title and the message icon
     * (two_img), which mHandler later switches by unread count.
     */
    private void initTitle(View view) {
        rl_head = view.findViewById(R.id.rl_head);
        rl_head.setBackgroundResource(R.drawable.icon_myassets_src);

        ll_head_back = view.findViewById(R.id.ll_head_back);
        ll_head_back.setVisibility(View.VISIBLE);

        iv_head_back = view.findViewById(R.id.iv_head_back);
        iv_head_back.setImageResource(R.drawable.icon_myassets_settings);

        tv_head_title = view.findViewById(R.id.tv_head_title);
        tv_head_title.setText("我的资产");
        tv_head_title.setTextColor(getResources().getColor(R.color.basic_color));

        share_ly = view.findViewById(R.id.share_ly);
        share_ly.setVisibility(View.VISIBLE);

        two_img = view.findViewById(R.id.two_img);
        two_img.setBackgroundResource(R.drawable.icon_myassets_message_unselected);
    }

    //执行刷新操作
    private void initRefresh() {
        // Pull-to-refresh waits one second and then calls LoadData; refreshComplete runs right
        // after the request is sent, so the spinner stops before the new data arrives.
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LoadData();
                        //ptrr停止刷新
                        ptrClassicFrameLayout.refreshComplete();
                    }
                }, 1000);
            }
        });
    }

    private void setCanNotRefresh() {
        // checkCanDoRefresh returning false stops the pull from ever starting, so the
        // onRefreshBegin body here does not run while this handler is installed.
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LoadData();
                        //ptrr停止刷新
                        ptrClassicFrameLayout.refreshComplete();
                    }
                }, 1000);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return false;
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_head_back: {
                // The header back area and the settings icon both open settings with REQUESTCODE,
                // so either one leads to the same result handling.
                startActivityForResult(new Intent(getActivity(), SettingActivity.class), REQUESTCODE);
                break;
            }
            case R.id.iv_head_back: {
                startActivityForResult(new Intent(getActivity(), SettingActivity.class), REQUESTCODE);
                break;
            }
            case R.id.share_ly: {
                // Returning here skips the break; the effect is the same, since nothing follows
                // the switch.
                if (!checkRegister()) {
                    return;
                }
                Intent messageCenter = new Intent(getActivity(), MessageCenterListActivity.class);
                startActivityForResult(messageCenter, REQUESTCODEMESSAGE);
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RESULT_OK from settings resets the view to the logged-out state; it does not re-read the
        // stored userId.
        if (requestCode == REQUESTCODE) {
            if (resultCode == getActivity().RESULT_OK) {
                LoggerUtil.e("TAG", "====setting回来了=====");
                upData();
            }
        }
        // RESULT_OK from the message center reloads the assets, which also refreshes the
        // unread-message icon.
        if (requestCode == REQUESTCODEMESSAGE) {
            if (resultCode == getActivity().RESULT_OK) {
                // 刷新数据
                LoggerUtil.e("TAG", "======消息页面返回到资产页面了+=======");
                LoadData();
            }
        }
    }
}
