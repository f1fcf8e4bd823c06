/*
 * Runs the second registration step: it takes the phone and password passed in, requests a
 * verification code right away, and collects name, ID number, code and an optional invite code
 * before posting the registration. Each server call puts its fields in a map, signs the map with
 * GetKeyUtils.getKey into _s, and posts the same fields plus _s to Url.HOST through one shared
 * HttpUtils. Results come back through Handlers. A sent code starts a one-second Timer countdown
 * on tv_send_VerifyCode. A successful registration stores user fields in the user_info preferences
 * and then offers a deposit-account request, which reads its mobile back from those preferences.
 * The agreement line becomes clickable spans, one per 《 segment, and each span opens
 * UserProtocolActivity with the matching page path.
 */
package com.renridor.app;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.renridor.app.bean.SendVerifyCodeResponse;
import com.renridor.app.bean.UserLoginResgisterResponse;
import com.renridor.app.customview.LogoutDialog;
import com.renridor.app.http.Url;
import com.renridor.app.util.DateUtil;
import com.renridor.app.util.GetKeyUtils;
import com.renridor.app.util.LoggerUtil;
import com.renridor.app.util.NetworkUtil;
import com.renridor.app.util.PreferenceUtil;
import com.renridor.app.util.SystemBarTintManager;
import com.renridor.app.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener. onClick routes taps by view id, either to panel switches, to a
 * new code request or to onOkClicked.
 */
public class RegisterActivity2 extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ll_icon_back_white)
    private LinearLayout ll_icon_back_white;
    @ViewInject(R.id.iv_icon_back_white)
    private ImageView iv_icon_back_white;
    @ViewInject(R.id.tv_username)
    private TextView tv_username;
    private Map<String, String> map = new HashMap();
    /**
     * Mobile number from the launching Intent. It is the target of every code request, the mobile
     * sent with the registration, and the value stored as hasMobile.
     */
    private String phone;
    /**
     * Password from the launching Intent, passed unchanged in the registration body.
     */
    private String pwd;
    @ViewInject(R.id.et_username)
    private EditText et_username;
    @ViewInject(R.id.et_userCode)
    private EditText et_userCode;
    @ViewInject(R.id.et_VerifyCode)
    private EditText et_VerifyCode;
    @ViewInject(R.id.btn_ok)
    private Button btn_ok;
    @ViewInject(R.id.tv_send_VerifyCode)
    private TextView tv_send_VerifyCode;
    @ViewInject(R.id.ll_no_verifyCde)
    private LinearLayout ll_no_verifyCde;
    @ViewInject(R.id.btn_register_phone_VerifyCode)
    private Button btn_register_phone_VerifyCode;
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;
    @ViewInject(R.id.tv_cancel)
    private TextView tv_cancel;
    @ViewInject(R.id.ll_VerifyCode)
    private LinearLayout ll_VerifyCode;
    @ViewInject(R.id.ll_yaoqing_code)
    private LinearLayout ll_yaoqing_code;
    @ViewInject(R.id.rl_register_invite_code)
    private RelativeLayout rl_register_invite_code;
    @ViewInject(R.id.et_register_invite_code)
    private EditText et_register_invite_code;
    @ViewInject(R.id.tv_invite_code_cancel)
    private TextView tv_invite_code_cancel;
    @ViewInject(R.id.tv_invite_code_true)
    private TextView tv_invite_code_true;
    @ViewInject(R.id.btn_register_send_VerifyCode)
    private Button btn_register_send_VerifyCode;
    @ViewInject(R.id.ll_register_tv_agree)
    private LinearLayout ll_register_tv_agree;
    @ViewInject(R.id.user_register_check_box_select)
    private CheckBox user_register_check_box_select;
    @ViewInject(R.id.register_tv_agree)
    private TextView mTvRule;
    private HttpUtils mHttpUtils;
    /**
     * Server message from the latest successful code request. It is stored just before
     * handler_sendCode_success is messaged, so nexStep can show it as a toast.
     */
    String msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register2);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);

        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.invest_fragment_blue);//通知栏所需颜色
        // Injection must run before initData and addListener, because both use the injected views.
        // mHttpUtils is created first because initData sends a code request through it at once.
        ViewUtils.inject(this);
        mHttpUtils = new HttpUtils();
        initData();
        addListener();
        // initRule reads the text already in mTvRule, so it only works after injection has filled
        // that field.
        initRule();
    }

    public void initRule() {
        // Page paths in the order the 《 titles appear in mTvRule's text. The i-th clickable
        // segment opens urls[i], and its segment text becomes the page title.
        final String[] urls = new String[]{//我的服务协议
                "public/apphtml5/app/registrationAgreement.html",
                //风险揭示
                "public/apphtml5/app/riskRevelation.html",
                //数字证书及电子合同服务协议
                "public/apphtml5/app/shuzi.html",
                //使用条款
                "public/apphtml5/app/fuwu.html",
                 //个人信息保护政策
                "public/apphtml5/app/yinsi.html",
                //隐私保护政策
                "public/apphtml5/app/privacProtection.html"
        };
        String strInfo =mTvRule.getText().toString();
        Spannable spannable = getAgreementStyle(strInfo);
        List<String> agreements = getAgreementsList(strInfo);
        // Spans are laid end to end, starting at the first 《. Each span runs from one 《 to the
        // next one, or to the end of the text. For 同意《A》《B》, start is 2, the first span covers 2
        // to 5 and the second covers 5 to 8.
        int start = strInfo.indexOf("《");
        int end = 0;
        int size = agreements.size();
        for (int i = 0; i < size; i++) {
            final String agreement = agreements.get(i);
            // Copied into finals so each anonymous span keeps its own index and title when it is
            // tapped later.
            final int position = i;
            end = start + agreement.length();
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(getApplicationContext(), UserProtocolActivity.class);
                    intent.putExtra("url", urls[position]);
                    intent.putExtra("title", agreement);
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Removes the default link underline. The color comes from the
                    // ForegroundColorSpan set in getAgreementStyle.
                    ds.setUnderlineText(false);
                }
            };
            spannable.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The next span begins where this one ended, so the segment lengths from
            // getAgreementsList must add up exactly from the first 《 to the end of the text.
            start = end;
        }
        // LinkMovementMethod is what routes taps on the TextView to the ClickableSpans.
        mTvRule.setMovementMethod(LinkMovementMethod.getInstance());
        mTvRule.setText(spannable);
    }
    /**
     * Colors everything from the first 《 through the last 》 white, as one range. It returns null
     * instead of a SpannableString when either bracket is absent.
     */
    public Spannable getAgreementStyle(String str) {
        int start = str.indexOf("《");
        int end = str.lastIndexOf("》") + 1;
        if(start<0||end<1){
            return null;
        }
        if (str == null) {
            return new SpannableString("");
        }
        Spannable result = new SpannableString(str);
        // 设置字体颜色
        if (start >= 0 && start < end && end <= str.length()) {
            // EXCLUSIVE_INCLUSIVE means text inserted right after the last 》 would take the color
            // too, while text before the first 《 would not.
            result.setSpan(new ForegroundColorSpan(getColor(R.color.white)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return result;
    }

    /**
     * Splitting on 《 leaves the text before the first bracket at index 0, and that piece is
     * dropped. Each later piece gets its 《 put back, so the lengths match the spans initRule lays
     * out. Example: 同意《A》和《B》 gives 《A》和 and 《B》.
     */
    public List<String> getAgreementsList(String info) {
        String [] temp = info.split("《");
        List<String> agreementsList = new ArrayList<>();
        if(temp.length==0){
            return agreementsList;
        }
        for(int i = 0;i<temp.length;i++){
            if(i!=0){
                agreementsList.add(new StringBuffer().append("《").append(temp[i]).toString());
            }
        }
        return agreementsList;

    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Both extras are read only here. If the Intent lacks them, phone and pwd stay null,
            // and null is sent to the server.
            phone = intent.getStringExtra("phone");
            pwd = intent.getStringExtra("pwd");
            tv_username.setText(phone);
            // Type 0 is requested as soon as the screen opens. Later the no-code panel can ask
            // again with type 0 or type 1.
            sendVerifyCode(0, phone);
        }
    }

    private void addListener() {
        ll_icon_back_white.setOnClickListener(this);
        iv_icon_back_white.setOnClickListener(this);
        tv_send_VerifyCode.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        et_VerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btn_register_send_VerifyCode.setOnClickListener(this);
        btn_register_phone_VerifyCode.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        ll_yaoqing_code.setOnClickListener(this);
        tv_invite_code_cancel.setOnClickListener(this);
        tv_invite_code_true.setOnClickListener(this);
        et_register_invite_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ll_register_tv_agree.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Three panels share the area under the form: code entry (ll_VerifyCode), no-code options
        // (ll_no_verifyCde) and the invite code box (rl_register_invite_code). Each case shows one
        // panel and hides the ones it could overlap.
        switch (v.getId()) {
            case R.id.ll_register_tv_agree:

                break;
            case R.id.ll_icon_back_white:
                finish();
                break;
            case R.id.iv_icon_back_white:
                finish();
                break;
            case R.id.tv_send_VerifyCode:
                // Swaps the code entry for the no-code options and shows the number the code was
                // sent to. The label only responds once the countdown has re-enabled it.
                ll_no_verifyCde.setVisibility(View.VISIBLE);
                ll_VerifyCode.setVisibility(View.GONE);
                tv_phone.setText(phone);
                break;
            case R.id.btn_ok:
                onOkClicked();
                break;
            case R.id.btn_register_send_VerifyCode:
                // Resends with type 0 and returns to code entry. sendVerifyCode also switches the
                // panels again on a successful reply.
                ll_no_verifyCde.setVisibility(View.GONE);
                ll_VerifyCode.setVisibility(View.VISIBLE);
                sendVerifyCode(0, phone);
                break;
            case R.id.btn_register_phone_VerifyCode:
                ll_no_verifyCde.setVisibility(View.GONE);
                ll_VerifyCode.setVisibility(View.VISIBLE);
                // Same as the resend above, but requests type 1.
                sendVerifyCode(1, phone);
                break;
            case R.id.tv_cancel:
                ll_no_verifyCde.setVisibility(View.GONE);
                ll_VerifyCode.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_yaoqing_code:
                rl_register_invite_code.setVisibility(View.VISIBLE);
                ll_VerifyCode.setVisibility(View.GONE);
                ll_no_verifyCde.setVisibility(View.GONE);
                break;
            case R.id.tv_invite_code_cancel:
                rl_register_invite_code.setVisibility(View.GONE);
                ll_VerifyCode.setVisibility(View.VISIBLE);
                // Clearing the field on cancel means no invite code is sent with the registration.
                et_register_invite_code.setText("");
                break;
            case R.id.tv_invite_code_true:
                LoggerUtil.e("TAG", "=====这特么的什么玩楞====" + et_register_invite_code.getText().toString().trim());
                // An empty code just closes the box. A non-empty code closes it only when
                // GetKeyUtils.isYaoQing accepts it; otherwise the box stays open with the text
                // kept. Whatever text remains in the field is sent by onOkClicked as
                // recommendName.
                if (!"".equals(et_register_invite_code.getText().toString().trim())) {
                    if (!GetKeyUtils.isYaoQing(et_register_invite_code.getText().toString().trim())) {
                        return;
                    } else {
                        rl_register_invite_code.setVisibility(View.GONE);
                        ll_VerifyCode.setVisibility(View.VISIBLE);
                    }
                } else {
                    rl_register_invite_code.setVisibility(View.GONE);
                    ll_VerifyCode.setVisibility(View.VISIBLE);
                }
                break;
        }
    }


    /**
     * Checks stop at the first failure and show a toast: agreement box, then name, then ID number,
     * then code. The code needs at least four characters, so 123 is rejected and 1234 passes; no
     * upper limit is checked.
     */
    private void onOkClicked() {
        //获取编辑框的的信息
        if (!user_register_check_box_select.isChecked()) {
            ToastUtil.show(getApplicationContext(), "请阅读并同意协议");
            return;
        }
        String username = et_username.getText().toString().trim();
        if ((username == null || username.length() == 0)) {
            ToastUtil.show(this, "姓名不能为空");
            return;
        }
        String certNo = et_userCode.getText().toString().trim();
        if (certNo == null || certNo.length() == 0) {
            ToastUtil.show(this, "身份证号不能为空");
            return;
        }
        String smsCode = et_VerifyCode.getText().toString().trim();
        if (smsCode == null || smsCode.length() == 0) {
            ToastUtil.show(this, "验证码不能为空");
            return;
        } else {
            if (smsCode.length() > 0 && smsCode.length() < 4) {
                ToastUtil.show(this, "请输入有效验证码");
                return;
            }
        }
        // Sent even when empty, so recommendName is always present in both the signed map and the
        // body.
        String invite_code = et_register_invite_code.getText().toString().trim();
        // The signed map and the body must carry identical values. _s is computed over _t, OPT 2
        // and the six form fields, and the body reuses the same _t string.
        String _t = DateUtil.dateToString(new Date());
        Map<String, String> map = new HashMap();
        map.put("_t", _t);
        //第一步注册接口opt参数
        map.put("OPT", "2");
        map.put("mobile", phone);
        map.put("password", pwd);
        map.put("smsCode", smsCode);
        map.put("recommendName", invite_code);
        map.put("realName", username);
        map.put("certNo", certNo);
        String _s = GetKeyUtils.getKey(map);
        // The dialog is shown before the network check, so the offline branch and the failure
        // callback each dismiss it themselves.
        showCustomDialog("");
        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("_t", _t);
            params.addBodyParameter("OPT", "2");
            params.addBodyParameter("mobile", phone);
            params.addBodyParameter("password", pwd);
            params.addBodyParameter("smsCode", smsCode);
            params.addBodyParameter("recommendName", invite_code);
            params.addBodyParameter("realName", username);
            params.addBodyParameter("certNo", certNo);
            params.addBodyParameter("_s", _s);
            mHttpUtils.send(HttpRequest.HttpMethod.POST, Url.HOST, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException e, String s) {
                    ToastUtil.show(RegisterActivity2.this, "服务器连接失败");
                    dismissCustomDialog();
                }

                @Override
                public void onSuccess(ResponseInfo<String> info) {
                    String result = info.result;
                    Log.e("TAG", "==================注册成功了返回的Json数据============" + result);
                    if (result != null) {
                        Gson gson = new Gson();
                        UserLoginResgisterResponse userLoginResgisterResponse = gson.fromJson(result, UserLoginResgisterResponse.class);
                        if (userLoginResgisterResponse != null) {
                            // A non-negative error value counts as success. The parsed response
                            // goes to mHandler, which dismisses the dialog there. A negative value
                            // shows the server's msg instead.
                            if (Integer.parseInt(userLoginResgisterResponse.getError()) >= 0) {
                                Message msg = Message.obtain();
                                msg.what = 100002;
                                msg.obj = userLoginResgisterResponse;
                                mHandler.sendMessage(msg);
                            } else {
                                dismissCustomDialog();
                                LoggerUtil.e("TAG", "===注册失败的原因===" + userLoginResgisterResponse.getMsg());
                                ToastUtil.show(RegisterActivity2.this, userLoginResgisterResponse.getMsg());
                            }
                        } else {
                            LoggerUtil.e("TAG", "======注册接口解析失败====");
                        }
                    }
                }
            });
        } else {
            ToastUtil.show(this, "当前网络不可用，请检查网络");
            dismissCustomDialog();
        }
    }

    /**
     * Handles two results on the main thread: what 100002 after registration and what 111 after
     * the deposit-account request from LoadData.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100002) {
                dismissCustomDialog();
                UserLoginResgisterResponse userLoginResgisterResponse = (UserLoginResgisterResponse) msg.obj;
                // Stored under user_info for later screens. hasMobile must be written before
                // success runs, because LoadData reads the mobile back from it.
                PreferenceUtil.write(RegisterActivity2.this, "user_info", "userId", userLoginResgisterResponse.getId());
                PreferenceUtil.write(RegisterActivity2.this, "user_info", "ipsAcctNo", userLoginResgisterResponse.getIpsAcctNo());
                PreferenceUtil.write(RegisterActivity2.this, "user_info", "ipsAcctName", userLoginResgisterResponse.getIpsAcctName());
                PreferenceUtil.write(RegisterActivity2.this, "user_info", "auditStat", userLoginResgisterResponse.getAuditStat());
                PreferenceUtil.write(RegisterActivity2.this, "user_info", "availableBalance", userLoginResgisterResponse.getAvailableBalance());
                PreferenceUtil.write(RegisterActivity2.this, "user_info", "hasMobile", phone);
                //成功之后的提醒
                success();
            }else if(msg.what == 111){//请求汇付账户接口返回的数据（无 汇付）

                String result = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String responseBody = jsonObject.getString("responseBody");
                    // LoadData only forwards non-negative error values. Of those, only 1 opens
                    // WithdrawActivity2 with the raw responseBody and title 3, then closes this
                    // screen; other values do nothing here.
                    if(Integer.parseInt(jsonObject.getString("error"))>=0)
                    {
                        if(Integer.parseInt(jsonObject.getString("error"))==1)
                        {
                            Intent intent = new Intent(RegisterActivity2.this, WithdrawActivity2.class);
                            intent.putExtra("result",responseBody);
                            intent.putExtra("title","3");
                            startActivity(intent);
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    };

    /**
     * Requests a code with OPT 4 for the given phone and type. The phone parameter hides the field
     * of the same name; both callers pass that field.
     */
    private void sendVerifyCode(final int type, final String phone) {
        String _t = DateUtil.dateToString(new Date());
        //获取验证码的opt参数
        String OPT = "4";
        Map<String, String> map = new HashMap<>();
        map.put("_t", _t);
        map.put("OPT", OPT);
        map.put("type", type + "");
        map.put("cellPhone", phone);
        String _s = GetKeyUtils.getKey(map);
        // Same dialog pattern as the registration: shown before the network check and dismissed on
        // every path that is handled.
        showCustomDialog("");
        if (NetworkUtil.isNetworkAvailable(this)) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("_t", _t);
            params.addBodyParameter("OPT", OPT);
            params.addBodyParameter("cellPhone", phone);
            params.addBodyParameter("type", type + "");
            params.addBodyParameter("_s", _s);
            mHttpUtils.send(HttpRequest.HttpMethod.POST, Url.HOST, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException e, String s) {
                    ToastUtil.show(RegisterActivity2.this, "服务器连接失败");
                    dismissCustomDialog();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    LoggerUtil.e("TAG", "======验证码发送成功返回的数据====" + responseInfo.result);
                    if (responseInfo.result != null) {
                        Gson gson = new Gson();
                        SendVerifyCodeResponse sendVerifyCodeResponse = gson.fromJson(responseInfo.result, SendVerifyCodeResponse.class);
                        // A negative error code closes the loading dialog, shows the server's msg
                        // and starts no countdown.
                        if (Integer.parseInt(sendVerifyCodeResponse.getError()) >= 0) {
                            // Both branches close the dialog, show code entry and store the server
                            // message. They differ only in the obj, 1 or 2, which nexStep receives
                            // but treats the same way.
                            if (type == 0) {
                                dismissCustomDialog();
                                ll_no_verifyCde.setVisibility(View.GONE);
                                ll_VerifyCode.setVisibility(View.VISIBLE);
                                Message msg = Message.obtain();
                                msg.what = 100001;
                                msg.obj = "1";
                                RegisterActivity2.this.msg = sendVerifyCodeResponse.getMsg();
                                handler_sendCode_success.sendMessage(msg);
                            } else {
                                dismissCustomDialog();
                                ll_no_verifyCde.setVisibility(View.GONE);
                                ll_VerifyCode.setVisibility(View.VISIBLE);
                                Message msg = Message.obtain();
                                msg.what = 100001;
                                msg.obj = "2";
                                RegisterActivity2.this.msg = sendVerifyCodeResponse.getMsg();
                                handler_sendCode_success.sendMessage(msg);
                            }
                        } else {
                            dismissCustomDialog();
                            ToastUtil.show(RegisterActivity2.this, sendVerifyCodeResponse.getMsg());
                        }
                    }

                }
            });
        } else {
            ToastUtil.show(this, "当前网络不可用，请检查网络");
            dismissCustomDialog();
        }
    }

    /**
     * Passes a successful send on to nexStep on the main thread, using what 100001.
     */
    Handler handler_sendCode_success = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100001) {
                String type = (String) msg.obj;
                nexStep(type);
            }
        }

    };

    /**
     * Seconds left in the resend countdown. updateUI decrements it on each tick, the timer task
     * checks it, and handler_sendCode sets it back to 60 when the countdown ends.
     */
    int time = 60;
    /**
     * This is a separate Handler from handler_sendCode_success, so sharing the what value 100001
     * causes no clash. It restores the label to 收不到 and re-enables it, so a tap opens the no-code
     * panel again.
     */
    private Handler handler_sendCode = new Handler() {

        public void handleMessage(Message msg) {
            //刷新msg的内容
            if (msg.what == 100001) {
                tv_send_VerifyCode.setText("收不到");
                // 倒数结束后，设为可按状态
                tv_send_VerifyCode.setEnabled(true);
                time = 60;
            }
        }
    };

    /**
     * Starts a Timer that fires at once and then every 1000 ms. Each tick posts what 1, so
     * updateUI runs on the main thread rather than on the Timer's own thread. After posting, once
     * time is zero or less, the timer is cancelled and handler_sendCode ends the countdown.
     */
    private void countTime() {
        //handler用来接收消息，来发送讯息
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    updateUI();
                }
            }
        };
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                Message msg = Message.obtain();
                msg.what = 1;
                handler.sendMessage(msg);
                if (time <= 0) {
                    timer.cancel();
                    handler_sendCode.sendEmptyMessage(100001);
                }
            }
        }, 0, 1000);
    }

    void updateUI() {
        // Shows the remaining seconds and keeps the label disabled, then counts down by one. For
        // example, time 60 shows 重发60 and leaves 59.
        tv_send_VerifyCode.setText("重发" + formatTime(time));
        // 設為不可點擊狀態
        tv_send_VerifyCode.setEnabled(false);
        time--;
    }

    /**
     * 60秒制格式化
     */
    public String formatTime(int sec) {
        int minute = 0;
        int second = 0;

        String strMinute = "00";
        String strSecond = "00";

        if (sec > 0) {
            minute = sec / 60;
            second = sec % 60;

            strMinute = minute <= 9 ? "0" + minute + "" : "" + minute + "";
            strSecond = second == 0 ? "6" + second : second > 0 && second <= 9 ? "0" + second : "" + second;
        }
        return strSecond;
    }

    /**
     * 当用户的发送按钮选择好之后，就进行下一步操作
     */
    public void nexStep(String type) {
        // Both types show the stored server message. The countdown then starts in either case.
        if ("1".equals(type)) {
            ToastUtil.show(RegisterActivity2.this, msg);
        } else {
            ToastUtil.show(RegisterActivity2.this, msg);
        }
        countTime();
    }

    /**
     * 成功后的提醒
     */
    public void success() {
        // isFirst is written before the deposit-account question appears. Confirming runs
        // LoadData; cancelling closes the dialog, opens MainActivity and finishes this screen.
        PreferenceUtil.write(this, "user_info", "isFirst", true);
        final LogoutDialog dialog = new LogoutDialog(this, "是否开通银行存款账户?");
        dialog.show();
        dialog.setClicklistener(new LogoutDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                LoadData();
            }

            @Override
            public void doCancel() {
                dialog.dismiss();
                startActivity(new Intent(RegisterActivity2.this, MainActivity.class));
                finish();
            }
        });
    }

    /**
     * 注册开通汇付账户
     */
    private void LoadData() {
        String _t = DateUtil.dateToString(new Date());
        final int OPT = 201;
        String mobile = PreferenceUtil.readString(this, "user_info", "hasMobile");
        Map<String, String> map = new HashMap();
        map.put("_t", _t);
        map.put("OPT", OPT + "");
        map.put("mobile", mobile);
        map.put("client", "2");

        String _s = GetKeyUtils.getKey(map);
        RequestParams params = new RequestParams();

        params.addBodyParameter("_t", _t);
        params.addBodyParameter("OPT", OPT + "");
        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("client", "2");
        params.addBodyParameter("_s", _s);

        LoggerUtil.e("TAG", "===请求的参数_t===" + _t);
        LoggerUtil.e("TAG", "===请求的参数OPT===" + OPT);
        LoggerUtil.e("TAG", "===请求的参数_s===" + _s);

        mHttpUtils.send(HttpRequest.HttpMethod.POST, Url.HOST, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String msg) {
                ToastUtil.show(RegisterActivity2.this, "服务器连接失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LoggerUtil.e("TAG", "===注册汇付账户成功返回数据=====" + responseInfo.result);
                String result = responseInfo.result;
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        // A JSONException from parsing or from a missing error key is only
                        // printed, and nothing is forwarded to mHandler.
                        if (Integer.parseInt(jsonObject.getString("error")) >= 0) {
                            Message msg = Message.obtain();
                            msg.what = 111;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        });


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to MainActivity and finishes this screen instead of returning to the previous
        // one. Returning true consumes the key, so the default back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return true;
        } else {

            return super.onKeyDown(keyCode, event);
        }
    }
}
