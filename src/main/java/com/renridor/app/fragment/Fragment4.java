/*
 * Builds the "more" screen: it injects the layout's views, points every row at one click handler,
 * shows the installed version name, and runs an update check. The check posts a signed request,
 * and parseJson stores the reply in the msg, version, code and path fields. It then sends message
 * 1 to the handler, which compares code with the installed versionCode and may show the update
 * dialog. Confirming the dialog opens a spinner and downloads path to update.apk in the app's
 * files directory. update() then checks the archive's package name and signatures before handing
 * it to the system installer. packageInfo must be set before a reply arrives, and pBar must exist
 * before the download callbacks run.
 */
package com.renridor.app.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.renridor.app.AboutUsFirstActivity;
import com.renridor.app.FindFirstActivity;
import com.renridor.app.HelpCenterFirstActivity;
import com.renridor.app.LoadActivity;
import com.renridor.app.MoreSaftyWebViewActivity;
import com.renridor.app.R;
import com.renridor.app.customview.UpdateDialog;
import com.renridor.app.http.Url;
import com.renridor.app.util.DateUtil;
import com.renridor.app.util.GetKeyUtils;
import com.renridor.app.util.LoggerUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多界面
 *
 */
public class Fragment4 extends Fragment implements View.OnClickListener {
    @ViewInject(R.id.tv_head_title)
    private TextView tv_head_title;

    @ViewInject(R.id.rl_more_find)
    private RelativeLayout rl_more_find;
    //帮助中心
    @ViewInject(R.id.rl_more_helpe_center)
    private RelativeLayout rl_more_helpe_center;
    //关于我们
    @ViewInject(R.id.rl_more_about_us)
    private RelativeLayout rl_more_about_us;
    // 安全中心
    @ViewInject(R.id.rl_more_safty)
    private RelativeLayout rl_more_safty;

    @ViewInject(R.id.rl_more_check_update)
    private RelativeLayout rl_more_check_update;

    @ViewInject(R.id.tv_update_version)
    private TextView tv_update_version;
    @ViewInject(R.id.rl_call)
    private RelativeLayout rl_call;
    // 我要借款
    @ViewInject(R.id.rl_more_load)
    private RelativeLayout rl_more_load;

    /**
     * Filled by initVersionName during onCreateView with flags 0, which is enough for versionCode
     * and versionName; the handler's comparison reads versionCode from it.
     */
    private PackageInfo packageInfo;
    /**
     * The update prompt; a failed download also dismisses it, so it must be shown before
     * downloadAPK runs.
     */
    UpdateDialog mDialog;
    /**
     * A Handler built with no arguments binds to the looper of the thread that constructs the
     * fragment, so handleMessage runs there whatever thread parseJson ran on.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 is sent by parseJson once a check succeeds. Only a strictly higher server
            // code prompts an update; an equal or lower code shows the up-to-date toast.
            if (msg.what == 1) {
                // 服务器版本号大于当前客户端的版本号
                if (Integer.parseInt(code) > packageInfo.versionCode) {
                    // 提示用户更新
                    showUpdate();

                } else {
                    Toast.makeText(getActivity(), "您当前是最新版本", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    /**
     * Created only in doConfirm; the download callbacks and down() call it, so they rely on
     * doConfirm having run first.
     */
    ProgressDialog pBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // ViewUtils.inject must come before initClick and initVersionName, because both use
        // @ViewInject fields that stay null until injection fills them.
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        ViewUtils.inject(this, view);
        initClick();
        initVersionName();
        tv_head_title.setText("更多");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only logs; no data is refreshed when the tab comes back.
        LoggerUtil.e("TAG", "====第四个Fragment4的onResume()方法执行了===");
    }

    /**
     * 初始化点击事件
     */
    private void initClick() {
        // Every row shares this fragment as its listener, and onClick tells them apart by view id.
        rl_more_find.setOnClickListener(this);
        // 帮助反馈
        rl_more_helpe_center.setOnClickListener(this);
        // 关于我们
        rl_more_about_us.setOnClickListener(this);
        // 安全中心
        rl_more_safty.setOnClickListener(this);
        // 检查更新
        rl_more_check_update.setOnClickListener(this);
        rl_call.setOnClickListener(this);
        rl_more_load.setOnClickListener(this);

    }

    /**
     * Each call builds a new UpdateDialog. doConfirm leaves it open, and only doCancel or a failed
     * download dismisses it.
     */
    private void showUpdate() {

        // 提示用户更新

        mDialog = new UpdateDialog(getActivity(), "有新版本，是否更新?");
        mDialog.show();
        mDialog.setClicklistener(new UpdateDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                pBar = new ProgressDialog(getActivity());
                pBar.setTitle("正在下载");
                pBar.setMessage("请稍候...");
                pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // Not cancelable, so the user cannot close the spinner while the download is still
                // writing update.apk.
                pBar.setCancelable(false);
                pBar.show();
                downloadAPK();
            }

            @Override
            public void doCancel() {
                mDialog.dismiss();
            }
        });
    }

    void down() {
        // Posting to handler runs the spinner close and install on the handler's looper, in the
        // same order that onSuccess uses.
        handler.post(new Runnable() {
            public void run() {
                pBar.cancel();
                update();
            }
        });

    }

    void update() {
        // Same location downloadAPK writes to: getFilesDir()/update.apk.
        File apk = new File(getActivity().getFilesDir(), "update.apk");
        // The downloaded file is installed only if its package name and signatures match this app.
        // A rejected file is deleted so a later run cannot pick it up. It lies in the app's own
        // files, which no other app can write, so the file checked is the file installed.
        if (!isSignedLikeThisApp(apk)) {
            apk.delete();
            Toast.makeText(getActivity(), "更新失败!", Toast.LENGTH_SHORT).show();
            return;
        }
        // ACTION_VIEW with the package-archive MIME type sends the file to the system installer.
        // NEW_TASK starts it in its own task.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From Android 7 a file:// uri may not leave the app: the installer gets the provider's uri.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // The installer reads the file itself, so it may read (not write) it.
            apk.setReadable(true, false);
            intent.setDataAndType(
                    Uri.fromFile(apk), "application/vnd.android.package-archive");
        } else {
            // Lets the installer open the content uri. getUriForFile throws
            // IllegalArgumentException unless a FileProvider with this authority is declared and
            // covers the files directory.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(FileProvider.getUriForFile(getActivity(), "com.renridor.app.provider", apk),
                    "application/vnd.android.package-archive");
        }
        startActivity(intent);

    }

    /**
     * 校验安装包的包名与签名是否与当前应用一致
     */
    private boolean isSignedLikeThisApp(File apk) {
        // A missing path or a directory fails at once, before the package manager is asked.
        if (!apk.isFile()) {
            return false;
        }
        PackageManager pm = getActivity().getPackageManager();
        String packageName = getActivity().getPackageName();
        // getPackageArchiveInfo parses the APK without installing it and returns null for an
        // archive it cannot read. GET_SIGNATURES asks it to fill in the signing certificates.
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !packageName.equals(archive.packageName)) {
            return false;
        }
        try {
            // Arrays.equals needs the same length and equal signatures at each index. For example,
            // one matching certificate on each side gives true, while an archive with two
            // certificates against one installed certificate gives false.
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // If this app's own package is not found, the archive is rejected.
            return false;
        }
    }

    /**
     * 下载APK
     */
    private void downloadAPK() {
        HttpUtils downUtils = new HttpUtils();
        // Any earlier file is removed first, so the download writes a fresh file instead of adding
        // to a stale one.
        File file = new File(getActivity().getFilesDir() + "/update.apk");
        if (file.exists()) {
            file.delete();
            LoggerUtil.e("delete", "ok");
        }
        Log.e("LoadApK", "=========正在从服务器下载APK==========");
        // path comes from the last successful parseJson; before any check it is the empty initial
        // value.
        downUtils.download(path,
                getActivity().getFilesDir() + "/update.apk", true,
                true, new RequestCallBack<File>() {
                    public void onLoading(long total, long current, boolean isUploading) {
                        // Percent with two decimals: for example, current 512000 of total 2048000
                        // gives 512000*100/2048000 = 25.0, shown as "25.00%".
                        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
                        // These two lines only turn the long byte counts into doubles, so the
                        // division is not integer division.
                        double currentSize = Double.parseDouble(String.valueOf(current));
                        double totalSize = Double.parseDouble(String.valueOf(total));
                        pBar.setMessage("请稍候..." + df.format(currentSize * 100 / totalSize) + "%");
                        Log.e("LoadApK", "=========下载中APK==========");

                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> arg0) {

                        // The spinner closes before update(), which verifies the file and may
                        // start the installer.
                        pBar.cancel();
                        update();
                    }

                    public void onFailure(HttpException error, String msg) {

                        // Closes both the spinner and the update prompt, then shows the toast and
                        // logs the error.
                        pBar.cancel();
                        mDialog.dismiss();
                        Toast.makeText(getActivity(), "更新失败!\n" +
                                "请在应用管理中授权存储权限再次尝试升级！\n" +
                                "设置 -> 应用管理/授权管理 -> 示例金融 -> 存储/读写手机存储", Toast.LENGTH_SHORT).show();

                        Log.e("HttpException", "=======HttpException=======" + error.toString());
                        Log.e("HttpException", "=======String=======" + msg.toString());

                    }

                    @Override
                    public void onStart() {
                    }
                });
    }

    /**
     * Written by parseJson and read later: code by the handler and path by downloadAPK. They stay
     * as empty strings until a check succeeds.
     */
    String msg = "";
    String version = "";
    String path = "";
    String code = "";

    /**
     * 判断是否有高版本
     */
    private void hasHighVersion() {
        Log.e("hasHighVersion", "============进入了版本更新的方法==========");
        //防止重复点击
        rl_more_check_update.setClickable(false);
        HttpUtils httpUtils = new HttpUtils();
        // _s is computed by GetKeyUtils.getKey from exactly the map entries. Any parameter added
        // to the body needs the same entry in the map to enter that computation.
        String nowTime = DateUtil.dateToString(new Date());
        Map<String, String> map = new HashMap<String, String>();
        map.put("_t", nowTime);
        map.put("OPT", "127");
        map.put("deviceType", "1");
        String key = GetKeyUtils.getKey(map);

        RequestParams params = new RequestParams();
        params.addBodyParameter("_t", nowTime);
        params.addBodyParameter("OPT", "127");
        params.addBodyParameter("deviceType", "1");
        params.addBodyParameter("_s", key);

        httpUtils.send(HttpRequest.HttpMethod.POST, Url.HOST, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> result) {
                        LoggerUtil.e("TAG", "====上拉每次成功获得的数据====" + result.result);
                        // The reply is parsed before the row is made clickable again.
                        parseJson(result.result);
                        rl_more_check_update.setClickable(true);

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.data_error_tip), Toast.LENGTH_SHORT).show();
                        rl_more_check_update.setClickable(true);

                    }
                });


    }

    /**
     * 查看版本更新
     *
     * @param json
     */
    private void parseJson(String json) {
        JSONObject jsonObject;
        try {
            // getString throws JSONException for any missing key. That is caught below, so a reply
            // without version, code or path sends no message and shows nothing.
            jsonObject = new JSONObject(json);
            msg = jsonObject.getString("msg");
            // The error string is read as an int: "0" or "1" go on to the version fields, and "-1"
            // goes to the else branch.
            if (Integer.parseInt(jsonObject.getString("error")) >= 0) {
                version = jsonObject.getString("version");
                code = jsonObject.getString("code");
                path = jsonObject.getString("path");
                LoggerUtil.e("TAG", "=====检查更新的URL=====" + path);
                Log.e("从后台获取数据", "=====version:" + version + "====code:" + code + "====path:" + path);
            } else {
                // A refused check shows the server's msg and compares no version.
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                return;
            }
            // Reached only on the success branch; the comparison happens in handler, not here.
            handler.sendEmptyMessage(1);
        } catch (JSONException e) {

            e.printStackTrace();
        }

    }

    /**
     * 获取当前版本信息
     */
    private void initVersionName() {
        try {
            // Flags 0 give versionCode and versionName without signatures. If the lookup throws,
            // the exception is only printed.
            packageInfo = this.getActivity().getPackageManager().getPackageInfo(this.getActivity().getPackageName(), 0);
            Log.e("获取当前的版本信息", "==============" + packageInfo.versionCode + "================" + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        tv_update_version.setText("当前版本:" + packageInfo.versionName);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 我要发现
            case R.id.rl_more_find:
                // Each navigation row starts its activity with an Intent built on the application
                // context.
                startActivity(new Intent(getActivity()
                        .getApplicationContext(), FindFirstActivity.class));
                break;

            // 帮助反馈
            case R.id.rl_more_helpe_center:
                startActivity(new Intent(getActivity()
                        .getApplicationContext(), HelpCenterFirstActivity.class));
                break;

            // 关于我们
            case R.id.rl_more_about_us:
                startActivity(new Intent(getActivity()
                        .getApplicationContext(), AboutUsFirstActivity.class));
                break;
            // 安全中心
            case R.id.rl_more_safty:
                startActivity(new Intent(getActivity()
                        .getApplicationContext(), MoreSaftyWebViewActivity.class));
                break;
            // 我要借款
            case R.id.rl_more_load:
                startActivity(new Intent(getActivity()
                        .getApplicationContext(), LoadActivity.class));
                break;
            // 检查更新
            case R.id.rl_more_check_update:
                // Only this case makes a network request; the others start activities at once.
                hasHighVersion();
                break;

            case R.id.rl_call:
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call, so it needs no call permission.
                Intent intent =
                        new Intent(Intent.ACTION_DIAL, Uri.parse("tel:01000000000"));
                startActivity(intent);
                break;
        }
    }
}
