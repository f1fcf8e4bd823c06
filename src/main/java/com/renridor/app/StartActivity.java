/*
 * A splash screen that checks for a newer app version and then moves on to the guide, the
 * hand-gesture check or the main page. onCreate sets FLAG_SECURE, injects views and finishes at
 * once when notHasBlueTooth is true. Otherwise it reads the installed version and isSet, builds
 * runnable and calls hasHighVersion. The version reply goes through parseJson to handler message
 * 1. That message either opens the update dialog or posts runnable. With runCount at 1, runnable
 * starts a Timer whose task calls jumpWhich after delay. runCount, flag, mTimer/mTimerTask, code
 * and path are state shared between these callbacks and threads.
 */
package com.renridor.app;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.renridor.app.customview.WelcomeUpdateDialog;
import com.renridor.app.http.Url;
import com.renridor.app.util.DateUtil;
import com.renridor.app.util.GetKeyUtils;
import com.renridor.app.util.LoggerUtil;
import com.renridor.app.util.PreferenceUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends Activity implements View.OnClickListener {

	/**
	 * These fields are filled by ViewUtils.inject in onCreate, which has to run after
	 * setContentView so the ids resolve.
	 */
	@ViewInject(R.id.iv_NetworkSplash)
	private ImageView iv_NetworkSplash;// 启动页的图片

	@ViewInject(R.id.tv_skip)
	private TextView tv_skip;

	public static final int GET_AD_IMAGE = 3;
	private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE};
	private static int REQUEST_PERMISSION_CODE = 1;
	/**
	 * Read once in onCreate. Every exit path checks it and opens CheckShouShiActivity when it is
	 * true, or MainActivity when it is false.
	 */
	private boolean isSet;
	/**
	 * onCreate sets this to 1 before runnable can run. On the first run, startTimer is called,
	 * pending posts are removed and the count becomes 2. Later runs match neither branch and only
	 * increment it.
	 */
	private int runCount = 0;
	private JSONObject jsonObject;//从后台获取的图片的数据对象
	/**
	 * Message 1 comes from parseJson and GET_AD_IMAGE from initNetImageData. Both are handled on
	 * the main thread.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A splash that was left opens nothing more.
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 1:// 版本信息返回，线上版本较新则提示升级
				// code holds the online version code from parseJson, empty when the check was
				// refused. If it is newer than the installed versionCode the update dialog opens;
				// otherwise the timer runnable is posted after 1 s.
				if (!TextUtils.isEmpty(code) && Integer.parseInt(code) > packageInfo.versionCode) {
					showUpdate();
				} else {
					handler.postDelayed(runnable, 1000);
				}
				break;
			case GET_AD_IMAGE://获取图片
				// msg.obj is bannerUrl. When it is empty nothing is posted, so runnable is not run
				// from this path.
				if (!((String) msg.obj).equals("")) {
					iv_NetworkSplash.setClickable(true);
					new BitmapUtils(getApplicationContext(), null, 1024 * 1024 * 2);
					// A 1 ms delay runs runnable almost at once, but still after the current
					// message has finished.
					handler.postDelayed(runnable, 1);
				}
				break;
			default:
				break;
			}
		};
	};
	
	private PackageInfo packageInfo;
	/**
	 * Once set by a click it is never reset. The rescheduled task fires after 100 ms and returns
	 * at once, so after a click the page no longer leaves by itself.
	 */
	private Boolean flag = false;// 用户是否点击了启动图片，如果点击，停止Timer，并重新开始Timer
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	/**
	 * Starts at 3000 ms. A click changes it to 100, and it stays at 100 for any later startTimer
	 * call.
	 */
	private long delay = 3000;//定时跳转的延时（毫秒）
	
	private String bannerUrl = ""; // 获取广告图片的地址
	
	String msg="";
	String version="";
	/**
	 * Set by parseJson and read only by downloadAPK as the download source.
	 */
	String path="";//下载的APK地址
	/**
	 * Compared as an int with packageInfo.versionCode. For example, "12" against an installed 10
	 * opens the update dialog.
	 */
	String code = "";//线上的版本信息
	ProgressDialog pBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置FLAG_SECURE，禁止截屏
		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_splash);
		ViewUtils.inject(StartActivity.this);
		//设备没有蓝牙则直接关闭当前页
		if (notHasBlueTooth()) {   
			// Finishing here skips the version check, runnable and the timer, so the app does not
			// go past this screen.
			this.finish();
		} else {
			//获取当前版本名称
			initVersionName();
			
			isSet = PreferenceUtil.readBoolean(this, "user_info", "isSet");
			tv_skip.setVisibility(View.GONE);
			runCount = 1;
			//启动Timer
			runnable = new Runnable() {
				@Override
				public void run() {
					if (isFinishing()) {
						return;
					}
					// 第一次运行时启动Timer
					if (runCount == 1) {
						startTimer();
						// Removes any other pending posts of runnable so that the timer is started
						// only once from here.
						handler.removeCallbacks(runnable);
					}

					// 获取广告图片
					if (runCount == 0) {
						initNetImageData();
					}

					runCount++;
				}

			};
			// Called last, because both of its reply paths post runnable, which must already be
			// assigned.
			hasHighVersion();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_NetworkSplash:// 点击启动图片，重新开始计时
			flag = true;
			stopTimer();
			startTimer();

			break;
		case R.id.tv_skip:// 点击跳过_直接跳转，并且停止Timer
			if (isSet) {
				LoggerUtil.e("TAG", "====onCreate===");
				Intent intent = new Intent(this, CheckShouShiActivity.class);
				intent.putExtra("where", "startActivity");
				startActivity(intent);
				stopTimer();
				this.finish();
			} else {
				startActivity(new Intent(StartActivity.this, MainActivity.class));
				stopTimer();
				this.finish();
			}
			break;
		}
	}

	/**
	 * 启动跳转定时器
	 */
	private void startTimer() {


		// stopTimer sets both fields to null, so the next startTimer builds a new Timer and task.
		// A cancelled Timer or an already scheduled TimerTask cannot be scheduled again without an
		// IllegalStateException. That is why onClick calls stopTimer before startTimer.
		if (mTimer == null) {
			// 如果mTimer从来没有初始化过
			mTimer = new Timer();
		}
		if (mTimerTask == null) {
			// 如果mTimerTask从来没有初始化过
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					// 用户点击过启动图片时不自动跳转
					if (flag) {
						return;
					}
					// Runs on the Timer's own background thread, not the main thread.
					jumpWhich();
				}
			};
		}

		// 如果用户点击了启动图片，延时100毫秒；否则3秒
		if (flag) {
			delay = 100;
		}
		if (mTimer != null && mTimerTask != null)
			mTimer.schedule(mTimerTask, delay);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving the splash (back) cancels the pending jump.
		handler.removeCallbacks(runnable);
		stopTimer();
	}

	/**
	 * 取消定时器
	 */
	private void stopTimer() {


		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}


	/**
	 * 跳转到引导页或者主页界面
	 */
	private void jumpWhich() {
		// 第一次启动进入引导页；否则进入主页
		if (PreferenceUtil.readBoolean(getApplicationContext(), "app_info", "notFirst", false)) {
			if (isSet) {
				LoggerUtil.e("TAG", "====onCreate===");
				Intent intent = new Intent(this, CheckShouShiActivity.class);
				intent.putExtra("where", "startActivity");
				startActivity(intent);
				// The timer is cancelled before finish so that no second scheduled jump fires.
				stopTimer();
				this.finish();
			} else {
				startActivity(new Intent(StartActivity.this, MainActivity.class));
				stopTimer();
				this.finish();
			}
		} else {
			startActivity(new Intent(StartActivity.this, GuideActivity.class));// 是第一次启动引导页
			stopTimer();
			this.finish();
		}

	}

	/**
	 * 从后台获取图片的地址
	 */
	private void initNetImageData() {
		// Uses the same request signing as the version check: the _t time and OPT go into the map,
		// and the key from GetKeyUtils is sent as _s.
		String date = DateUtil.dateToString(new Date());

		Map<String, String> map = new HashMap<String, String>();
		map.put("_t", date);
		map.put("OPT", "161");

		String key = GetKeyUtils.getKey(map);
		RequestParams params = new RequestParams();
		params.addBodyParameter("_t", date);
		params.addBodyParameter("OPT", "161");
		params.addBodyParameter("_s", key);

		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, Url.HOST, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LoggerUtil.e("result", responseInfo.result);

				Message msg = Message.obtain();
				try {
					jsonObject = new JSONObject(responseInfo.result);
					// When "fileNames" is missing, getString throws. bannerUrl then keeps its
					// previous value and the GET_AD_IMAGE message is still sent.
					bannerUrl = jsonObject.getString("fileNames");

				} catch (JSONException e) {
					e.printStackTrace();
				}
				msg.what = GET_AD_IMAGE;
				Log.e("bannerUrl", bannerUrl);
				msg.obj = bannerUrl;
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(HttpException arg0, String failMsg) {
				// On a network failure the page leaves at once by the isSet choice, without
				// consulting notFirst the way jumpWhich does.
				if (isSet) {
					LoggerUtil.e("TAG", "====onCreate===");
					Intent intent = new Intent(StartActivity.this, CheckShouShiActivity.class);
					intent.putExtra("where", "startActivity");
					startActivity(intent);
					stopTimer();
					StartActivity.this.finish();
				} else {
					Intent intent = new Intent(StartActivity.this, MainActivity.class);
					startActivity(intent);
					stopTimer();
					StartActivity.this.finish();
				}
			}
		});
	}

	/**
	 * 静默检查有无新版本更新
	 */
	private void hasHighVersion() {
			// Sends OPT 127 with deviceType "1". A reply goes to parseJson; a failure shows a
			// toast and continues as if no update exists, posting runnable after 1 s.
			Log.e("hasHighVersion", "============进入了版本更新的方法==========");
			String date = DateUtil.dateToString(new Date());

			Map<String, String> map = new HashMap<String, String>();
			map.put("_t", date);
			map.put("OPT", "127");
			map.put("deviceType", "1");

			String key = GetKeyUtils.getKey(map);
			RequestParams params = new RequestParams();
			params.addBodyParameter("_t", date);
			params.addBodyParameter("OPT", "127");
			params.addBodyParameter("deviceType", "1");
			params.addBodyParameter("_s", key);

			HttpUtils utils = new HttpUtils();
			utils.send(HttpRequest.HttpMethod.POST, Url.HOST, params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LoggerUtil.e("TAG", "====更新版本数据====" + responseInfo.result);
					parseJson(responseInfo.result);

				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.data_error_tip), Toast.LENGTH_SHORT).show();
					handler.postDelayed(runnable, 1000);
				}
			});

	}

	private void parseJson(String lastVersion) {
		JSONObject jb;
		try {// 解析版本信息
			jb = new JSONObject(lastVersion);
			
			msg= jb.getString("msg");
			int error = Integer.parseInt(jb.getString("error"));
			

			// The version, code and path fields are read only when error is 0 or more. Message 1
			// is sent either way; code stays empty when the check was refused.
			if (error >= 0) {
				version = jb.getString("version");
				code = jb.getString("code");
				path = jb.getString("path");
				
				LoggerUtil.e("TAG", "=====检查更新的URL====="+ path);
				Log.e("从后台获取数据", "=====version:" + version + "====code:" + code + "====path:" + path);
			}
			handler.sendEmptyMessage(1);
		} catch (JSONException e) {
			e.printStackTrace();
			// An unreadable reply goes on as "no update".
			handler.postDelayed(runnable, 1000);
		}

	}

	// 获取当前版本信息
	private void initVersionName() {
		try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			Log.e("获取当前的版本信息", "========" + packageInfo.versionCode + "========" + packageInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 弹出是否升级的对话框
	 */
	private void showUpdate() {
		// Not cancelable, so only the two buttons close it. Confirm opens the market page and
		// keeps the dialog up. Cancel calls jumpWhich directly, without waiting for the timer.
		final WelcomeUpdateDialog mDialog = new WelcomeUpdateDialog(this);
		mDialog.setCancelable(false);
		mDialog.show();

		mDialog.setClicklistener(new WelcomeUpdateDialog.ClickListenerInterface() {
			@Override
			public void doConfirm() {
				downloadAPKOutside();
			}

			@Override
			public void doCancel() {
				mDialog.dismiss();
				jumpWhich();
			}
		});

	}
	
	/**
     * 跳转到应用市场下载apk
     */
    private void downloadAPKOutside() {
    	Uri uri = Uri.parse("https://a.app.qq.com/o/simple.jsp?pkgname=com.renridor.app");  
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
		// NEW_TASK lets the view intent open the market page in its own task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent); 
    }
	
	/**
     * 下载apk
     */
    private void downloadAPK(){
        //准备更新
       HttpUtils httpUtils=new HttpUtils();
	   // The app's own files: no other app can replace the package before it is installed.
	   File apkFile=new File(getFilesDir() + "/"+"renridor.apk");
	   // Any earlier file of the same name is removed so the download writes a fresh copy.
	   if (apkFile.exists()) {
		   apkFile.delete();
		   LoggerUtil.e("delete", "ok");
	   }
        httpUtils.download(path,getFilesDir() + "/"+"renridor.apk",true,true, new RequestCallBack<File>() {

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                //保留两位小数位
                DecimalFormat fnum  =   new  DecimalFormat("0.00");
                // The percent is current * 100 / total to two decimals. For example, 512 of 2048
                // bytes gives "25.00".
                double currentSize = Double.parseDouble(String.valueOf(current));
                double totalSizeLength = Double.parseDouble(String.valueOf(total));
                
                pBar.setMessage("请稍候..."+fnum.format(currentSize*100/totalSizeLength)+"%");
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                pBar.cancel();
                // When the download completes, the progress dialog is closed and update decides
                // whether the install can start now.
                update();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(getApplicationContext(), "更新失败!"+"\n"+"请在应用管理中授权存储权限再次尝试升级！"+"\n"+"设置 -> 应用管理/授权管理 -> 示例应用 -> 存储/读写手机存储",Toast.LENGTH_LONG).show();

                jumpWhich();

            }
        });

    }

    /**
     * 更新操作
     */
    void update() {
        // From API 26 the app needs install permission. When it is not granted, the request uses
        // code 100, and onRequestPermissionsResult finishes the install on approval.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//判断版本是否在8.0以上
            boolean isGranted = getPackageManager().canRequestPackageInstalls();
            if (isGranted) {

            installApkFile();
            } else {
                //申请安装权限
               ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES},100);

            }
        } else{
           installApkFile();
       }
    }

    /**
     * 申请权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 100){
            // A denial or an empty result array does nothing more, and the page stays on screen.
            if(grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                installApkFile();
            }
        }
    }

    public void installApkFile() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        boolean isGranted = getPackageManager().canRequestPackageInstalls();
        // Below API 24 the installer gets a file Uri to the app's own file. From API 24 it gets a
        // FileProvider content Uri with a read grant, and the authority must match the provider
        // declared in the manifest.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // The installer reads the file itself, so it may read (not write) it.
            new File(getFilesDir(), "renridor.apk").setReadable(true, false);
            intent.setDataAndType(Uri.fromFile(new File(getFilesDir(), "renridor.apk")), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri = FileProvider.getUriForFile(getApplicationContext(), "com.renridor.app.provider", new File(getFilesDir(), "renridor.apk"));
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }
    
    /**判断设备是否没有蓝牙
	 */
	public boolean notHasBlueTooth() {
		// The result is true both when the device has no adapter and when the adapter reports an
		// empty name.
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter == null) { // Device does not support Bluetooth
			return true;
		}else if(TextUtils.isEmpty(bluetoothAdapter.getName())){
			return true;//蓝牙名称为空时也视为没有蓝牙
		}else {
			return false;
		}

	}
	
	/**
	 * Assigned in onCreate only on the branch where Bluetooth is present, before hasHighVersion
	 * runs.
	 */
	private Runnable runnable;

}
