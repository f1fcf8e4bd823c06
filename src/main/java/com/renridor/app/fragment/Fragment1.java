/*
 * Shows the home page: a pull-to-refresh screen with an image banner, a rotating ring of three
 * featured bids, and a row of shortcut entries. One signed POST request fetches both the bids and
 * the banner list. Its callback does not build views; it posts messages to a Handler, which
 * rebuilds the ring (what 1) or the banner (what 2) on the main thread and drops them once the
 * fragment is detached. mList and adList hold the latest data, which click and selection listeners
 * read later. Banner auto-turning starts in onResume and stops in onPause, and the header's login
 * button is bound again on every resume.
 */
package com.renridor.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.chanven.commonpulltorefresh.PtrClassicFrameLayout;
import com.chanven.commonpulltorefresh.PtrDefaultHandler;
import com.chanven.commonpulltorefresh.PtrFrameLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.renridor.app.CommonUrlWebViewActivity;
import com.renridor.app.InvestDetailActivity;
import com.renridor.app.LoginActivity;
import com.renridor.app.MainActivity;
import com.renridor.app.MoreSaftyWebViewActivity;
import com.renridor.app.R;
import com.renridor.app.bean.AdDomain;
import com.renridor.app.bean.HomeBiaoResponse;
import com.renridor.app.bean.HomeBiaoResponseResult;
import com.renridor.app.customview.LoopRotarySwitchView;
import com.renridor.app.customview.MyBottomLayoutTwo;
import com.renridor.app.customview.VIPVerifyDialog;
import com.renridor.app.http.Url;
import com.renridor.app.listener.OnItemClickListener;
import com.renridor.app.listener.OnItemSelectedListener;
import com.renridor.app.listener.OnLoopViewTouchListener;
import com.renridor.app.util.DateUtil;
import com.renridor.app.util.GetKeyUtils;
import com.renridor.app.util.LoggerUtil;
import com.renridor.app.util.NetworkUtil;
import com.renridor.app.util.PreferenceUtil;
import com.renridor.app.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every other method reads views that onCreateView looks up, so that method must run first.
 */
public class Fragment1 extends Fragment {
	/**
	 * Root view inflated in onCreateView; initView looks up every child view from it.
	 */
	private View	view;
	
	/*
	 * 导航条
	 * */
	private LinearLayout share_ly;
	/**
	 * Header icon whose background switches between the logged-in and login images, depending on
	 * whether a stored userId exists.
	 */
	private ImageView two_img;
	
	/*
	 * 自定义底部四个按钮的容器[包括新手指引，优力活动等]
	 * */
	MyBottomLayoutTwo bottomLayout;
	
	private ImageLoader mImageLoader;// 发起load网络图片的对象，我们只能通过mImageLoader对象来将网络图片显示在imageView上
	/* 缓存文件夹路径 */
	public static String IMAGE_CACHE_PATH = "imageloader/Cache";
	/**
	 * Display options shared by every banner page: the app_banner drawable shows while loading,
	 * for an empty URL and on failure. Nothing is cached, and RGB_565 uses two bytes per pixel
	 * instead of four.
	 */
	private DisplayImageOptions options;
	/* xutil发起网络请求的工具 */
	private HttpUtils mHttpUtils;
	
	/**
	 * 下拉刷新控件   轮播图
	 */
	PtrClassicFrameLayout ptrClassicFrameLayout;
	/**
	 * Latest banner list. LoadData replaces the whole object on success and empties it after a
	 * failed request, and loadBanner hides the banner whenever it is empty.
	 */
	private List<AdDomain> adList = new ArrayList<AdDomain>();
	
	/**
	 * First banner of the latest response, or null when the list is empty; it only decides whether
	 * a banner message is posted.
	 */
	private AdDomain adDomain;
	private ConvenientBanner mConvenientBanner;
	
	/**利率转盘**/
	private LinearLayout mSwitchView;
	/**
	 * initData creates a new instance on every bid update, so the radius and listeners must be set
	 * on that new instance afterwards.
	 */
	private LoopRotarySwitchView mLoopRotarySwitchView;
	/**
	 * Item views for the ring, rebuilt by initData in bid order so that a ring position matches
	 * the same index in mList.
	 */
	private List<View> views;
	private int status;
	/**
	 * Screen width in pixels, read in initView; the ring radius is a third of it.
	 */
	private int width ;
	/**
	 * Copy of the latest bid list, which the ring's selection listener reads by position.
	 */
	private List<HomeBiaoResponseResult> mList = new ArrayList<HomeBiaoResponseResult>();
	/**
	 * Refers only to the animation started last; each ring item starts its own.
	 */
	private AnimationDrawable animationDrawable;//标的轮询动画
	private TextView tv_xiangmu_qixian;
	private TextView tv_wannian_shouyi;
	private TextView tv_xiangmu_time;
	/**
	 * Runs on the main thread. The network callback posts here instead of changing views itself:
	 * what 1 carries the bid list in obj, and what 2 asks for a banner refresh from adList.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// Messages can arrive after the fragment is detached, when getActivity() and resources
			// are no longer usable, so they are dropped.
			if (!isAdded()) {
				return;
			}
			if(msg.what == 1){
				LoggerUtil.e("TAG","====handler发送过来了么？");
				@SuppressWarnings("unchecked")
				List<HomeBiaoResponseResult> list = (List<HomeBiaoResponseResult>) msg.obj;
				// mList is replaced rather than appended to, so a null obj leaves it empty.
				mList.clear();
				if (list != null) {
					mList.addAll(list);
				}
				LoggerUtil.e("TAG", mList.size()+"个数");
				// With fewer than three bids the ring is not rebuilt and keeps its previous items,
				// while mList already holds the new, shorter list.
				if(mList != null && mList.size() >= 3){
					// The order is required: initData creates the new ring view, and only then can
					// initLoopRotarySwitchView and initLinstener configure that instance. Called
					// first, on the initial load they would find the field still null.
					initData(list);
					initLoopRotarySwitchView();
					initLinstener();
				}
			}
			if(msg.what == 2){ 
				//轮播图
				initAdData();
				
			}
		}
	};
	/**
	 * Sets up the page once per view creation: image loading, view lookups and the refresh
	 * handler, then the first data request.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.fragment_1, container, false);
		// 初始化配置加载网络图片所需要的条件
		initImageLoader();
		// 初始化必要的mImageLoader对象
		mImageLoader = ImageLoader.getInstance();
		// 配置该过程需要用到的ImageOption对象
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.app_banner).showImageForEmptyUri(R.drawable.app_banner).showImageOnFail(R.drawable.app_banner)
				.cacheInMemory(false).cacheOnDisc(false).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
		/* 必要的工具初始化 */
		mHttpUtils = new HttpUtils();
		// initView must run before initRefresh and LoadData, which use the refresh layout and the
		// views it looks up.
		initView(view);
		initRefresh();
		// Each new view starts with an empty banner list, so a failed first request posts no
		// banner message.
		adList.clear();
		LoadData();
		return view;
	}
	/**
	 * 加载服务器数据   下拉刷新轮播图
	 * */
	private void LoadData() {
		// Sends one request for both bids and banners. _t (the current time from DateUtil) and OPT
		// go into a map, GetKeyUtils.getKey turns that map into _s, and all three go as POST body
		// fields to Url.HOST. The reply is handled asynchronously, so this method returns before
		// any data arrives.
		LoggerUtil.e("TAG", "=====开始请求服务器===");
		String	date = DateUtil.dateToString(new Date());
		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("_t", date);
		postParams.put("OPT", "122");
		// The key is computed from this map only, so a body parameter added below without also
		// being put here is not part of its input.
		String key = GetKeyUtils.getKey(postParams);
		// 请求参数处理
		RequestParams params = new RequestParams();
		params.addBodyParameter("_t", date);
		params.addBodyParameter("OPT", "122");
		params.addBodyParameter("_s",key);
		LoggerUtil.e("TAG", "=====请求服务器参数===_t"+date);
		LoggerUtil.e("TAG", "=====请求服务器参数===OPT"+"122");
		LoggerUtil.e("TAG", "=====请求服务器参数===_s"+key);
		LoggerUtil.e("TAG", "======get请求的URL===https://www.lendhub.example/app/services?_t="+ date +"&OPT=122&_s="+key);
		// Without a network only a toast is shown and no request is sent; a pull-to-refresh is
		// still closed by initRefresh.
		if(NetworkUtil.isNetworkAvailable(getActivity())){
			mHttpUtils.send(HttpRequest.HttpMethod.POST, Url.HOST, params, new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException error, String msg) {
								// The callback can run after the fragment is detached, when
								// getActivity() would not supply a usable context for the toast.
								if (!isAdded()) {
									return;
								}
								// 加载失败
								ToastUtil.show(getActivity(), "服务器连接失败");
								// Clearing the banners and posting what 2 makes loadBanner hide
								// the banner after a failed refresh; when none were shown, nothing
								// is posted.
								if (adList.size() > 0) {
									adList.clear();
									Message msg2 = Message.obtain();
									msg2.what = 2;
									handler.sendMessage(msg2);
								}
							}
        
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								LoggerUtil.e("TAG", "======请求首页标的成功====="+responseInfo.result);
								String result = responseInfo.result;
								// Bids and banners are parsed separately from the same body, so
								// the bid result never stops the banner parsing below.
								if (null != result) {
									Gson gsonGson = new Gson();
									HomeBiaoResponse biaoResponse = gsonGson.fromJson(result, HomeBiaoResponse.class);
									if(biaoResponse != null){
										
										// Bids are posted only when getError() returns a value
										// above zero; otherwise mList and the ring keep their
										// previous content.
										if(biaoResponse.getError() > 0){
											LoggerUtil.e("TAG","====往里面放数据了===");
											Message message = Message.obtain();
											message.what = 1;
											// obj may be null when the response has no bid list;
											// the handler then empties mList and leaves the ring
											// as it is.
											message.obj = biaoResponse.getQualityBids();
											handler.sendMessage(message);
										}
									}else{
										
										LoggerUtil.e("TAG", "==首页标的解析失败==");
									}
									
									 // The banner array is read from the raw JSON. If roundBanners
									 // is missing, getString throws JSONException, which is only
									 // printed, and the banner keeps its previous state.
									 try {  
								            // result这次返回的json格式的数据  
								            JSONObject obj = new JSONObject(responseInfo.result);  
	
								            String rollList = obj.getString("roundBanners");  
	
								            // Clears the previous list object before the field is
								            // pointed at the newly parsed one.
								            adList.clear();   
								            adList = gsonGson.fromJson(rollList, new TypeToken<List<AdDomain>>() {}.getType());  
	
								            // An empty list hides the banner (initAdData).
								            adDomain = adList.isEmpty() ? null : adList.get(0);		//banner对象
	
								            // A non-empty list is posted only when its first entry
								            // has an image URL; if that URL is empty, the banner
								            // stays untouched.
								            if(adDomain == null || !TextUtils.isEmpty(adDomain.getRoundBanner())){
								            	
								                handler.sendEmptyMessage(2);  
								            }  
									 } catch (JSONException e) {  
								            e.printStackTrace();  
								        }  
									
								}
								
								
							}
						});
		}else{
			ToastUtil.show(getActivity(), "当前网络不可用，请检查网络");
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		LoggerUtil.e("TAG", "====第一个Fragment1的onResume()方法执行了===");
		// Login state is read again on every resume so that the header follows a login or logout
		// made in another activity; a non-null stored userId counts as logged in.
		if(PreferenceUtil.readString(getActivity(), "user_info", "userId") != null){ //用户登录成功
			
			two_img.setBackgroundResource(R.drawable.loginsuccess);
			share_ly.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// When logged in, a tap opens MainActivity on the assets tab, passed as a
					// string extra, and finishes the current activity.
					Intent intent = new Intent(getActivity(),MainActivity.class);
					intent.putExtra("which", String.valueOf(MainActivity.TAB_ASSETS));
					getActivity().startActivity(intent);
					getActivity().finish();
				}
			});
		}else{
			two_img.setBackgroundResource(R.drawable.login_in);
			two_img.setEnabled(true);
			share_ly.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// When logged out, a tap opens the login screen on top and keeps this
					// activity.
					Intent intent = new Intent(getActivity(),LoginActivity.class);
					getActivity().startActivity(intent);
				}
			});
			
		}
		
		// Pairs with stopTurning in onPause; the check avoids restarting a turn that is already
		// running. Each page stays 3000 ms.
		if (!mConvenientBanner.isTurning()) {
			mConvenientBanner.startTurning(3000);
		}
	}

	/**
	 * 初始化配置加载网络图片所需要的条件
	 * */
	private void initImageLoader() {
		// Creates the cache directory under the app's own storage; the returned directory is not
		// passed to the configuration below.
		StorageUtils.getOwnCacheDirectory(getActivity().getApplicationContext(), IMAGE_CACHE_PATH);
		// These defaults switch off memory and disk caching. The configuration below runs loads at
		// NORM_PRIORITY - 2, which is 3 on the 1 to 10 scale, in LIFO order so the newest request
		// loads first. It is installed on the global singleton every time the view is created.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisc(false).build();

		// 创建配置ImageLoader(可以初始化自己的配置，有默认保守的配置)
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity()).defaultDisplayImageOptions(defaultOptions).threadPriority(Thread.NORM_PRIORITY - 2)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		/* Initialize ImageLoader with configuration. */
		ImageLoader.getInstance().init(config);// 全局初始化此配置
	}
	
	/**
	 * 获得轮播图的数据   下拉刷新轮播图
	 * */
	private void initAdData() {
		// An empty list (a failed refresh cleared it) hides the banner.
		loadBanner(adList); 
	}
	
	
	
	
	/**
	 * 利率区域的点击事件
	 * */
	private void initLinstener() {

		// Selecting a ring item shows that bid's term and per-10,000 profit below the ring. The
		// position indexes mList, matching the order in which initData added the item views.
		mLoopRotarySwitchView.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void selected(int position,View v) {
				
				LoggerUtil.e("TAG", "====你点我了，我就过来了====");
				HomeBiaoResponseResult hbr = mList.get(position);
				// Period unit -1 shows years, 0 months and 1 days; any other unit leaves the
				// previous text in place.
				if(hbr.getPeriod_unit() == -1){
					tv_xiangmu_qixian.setText(hbr.getPeriod()+"");
					tv_xiangmu_time.setText("年");
				}else if(hbr.getPeriod_unit() == 0){
					tv_xiangmu_qixian.setText(hbr.getPeriod()+"");
					tv_xiangmu_time.setText("个月");
				}else if(hbr.getPeriod_unit() == 1){
					tv_xiangmu_qixian.setText(hbr.getPeriod()+"");
					tv_xiangmu_time.setText("日");
				}
				/**小数点后面两位逗号计数法**/
				DecimalFormat df = new DecimalFormat("###,###.00");
				// For example, "12345.6" shows as "12,345.60" and "0.5" as ".50", because the
				// pattern forces no integer digit; a non-numeric value throws
				// NumberFormatException.
				tv_wannian_shouyi.setText(df.format(Double.parseDouble(hbr.getProfitsforwan())));
				/**小数点后面两位逗号计数法**/
			}

		});

		// Only logs the touch action and pointer index.
		mLoopRotarySwitchView.setOnLoopViewTouchListener(new OnLoopViewTouchListener() {
			@Override
			public void onTouch(MotionEvent event) {
				int action = event.getAction();
				int actionIndex = event.getActionIndex();
				LoggerUtil.e("TAG", "====action=="+action);
				LoggerUtil.e("TAG", "====actionIndex====="+actionIndex);
				LoggerUtil.e("TAG", "====你滑动我了，所有我就过来了====");
			}
		});

		// Item clicks only log; navigation comes from the click listeners that initData sets
		// inside each item view.
		mLoopRotarySwitchView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(int position,final View v) {
				LoggerUtil.e("TAG", "====圆球的点击事件执行====");
			}

		});
	}
	
	/**
	 * 圆环轮询View
	 * */
	@SuppressWarnings("deprecation")
	private void initLoopRotarySwitchView() {
		// The radius is a third of the screen width, so a 1080 px screen gives 360; automatic
		// rotation is switched off.
		mLoopRotarySwitchView.setR(width/3).setAutoRotation(false).setAutoRotationTime(3000);
	}
	
	private void initView(View view) {
		// setOnClick uses bottomLayout, so it must stay after this lookup.
		bottomLayout = view.findViewById(R.id.myBottomLayout);
		setOnClick();
		ptrClassicFrameLayout = view.findViewById(R.id.ptf_home);
		share_ly = view.findViewById(R.id.share_ly);
		share_ly.setVisibility(View.VISIBLE);
		two_img = view.findViewById(R.id.two_img);
		// Same login-dependent binding as in onResume; the two must be changed together.
		if(PreferenceUtil.readString(getActivity(), "user_info", "userId") != null){ //用户登录成功
			
			two_img.setBackgroundResource(R.drawable.loginsuccess);
			share_ly.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),MainActivity.class);
					intent.putExtra("which", String.valueOf(MainActivity.TAB_ASSETS));
					getActivity().startActivity(intent);
					getActivity().finish();
				}
			});
			
		}else{
			two_img.setBackgroundResource(R.drawable.login_in);
			two_img.setEnabled(true);
			share_ly.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),LoginActivity.class);
					getActivity().startActivity(intent);
				}
			});
		}
		
		/**利率转盘**/
		mSwitchView = view.findViewById(R.id.mLoopRotarySwitchView);
		// The metrics are filled twice, first through the system WindowManager and then through
		// the activity's; the second call overwrites the first, and only widthPixels is kept.
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager manager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);    
		manager.getDefaultDisplay().getMetrics(dm);
		
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		 width = dm.widthPixels;
		
		LoggerUtil.e("TAG", "====width1====="+width);
		LoggerUtil.e("TAG", "====width2====="+dm.toString());
		/**利率转盘**/
		/**背景移动**/
		view.findViewById(R.id.iv_xinshou).setBackgroundResource(R.drawable.fragemt1_xinshou);
		/**背景移动**/
		tv_xiangmu_qixian = view.findViewById(R.id.tv_xiangmu_qixian);
		tv_wannian_shouyi = view.findViewById(R.id.tv_wannian_shouyi);
		tv_xiangmu_time = view.findViewById(R.id.tv_xiangmu_time);
		mConvenientBanner = view.findViewById(R.id.home_convenientBanner);
		/**HomeFragment的广告轮播图的尺寸和比例为：1024 * 455 = 45.5/102.4**/
        int ScreenWidth = getScreenWidth(getActivity());
        // The banner height is 0.444 of the screen width, close to the 455/1024 image ratio: a
        // 1080 px screen gives (int) 479.52 = 479 px.
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)(ScreenWidth * 0.444f));
        mConvenientBanner.setLayoutParams(mLayoutParams);
		
	}

	private void setOnClick() {
		// Maps the four bottom entries to pages. The guide, activities and platform-data entries
		// open CommonUrlWebViewActivity with a url and a title, and only the activities entry also
		// passes isShow true. The fourth opens MoreSaftyWebViewActivity with no extras.
		bottomLayout.setOnCallbackLister(new MyBottomLayoutTwo.ICallbackLister() {
			@Override
			public void click(int viewid) {//in_layout_1 in_layout_2 in_layout_3 in_layout_4
				switch (viewid){
				
				case R.id.in_layout_1:
					Intent frg1In1 = new Intent(getActivity(),CommonUrlWebViewActivity.class);
					frg1In1.putExtra("url",Url.NEWER_GUIDE);
					frg1In1.putExtra("title","新手指引");
					startActivity(frg1In1);
					break;
				case R.id.in_layout_2:
					Intent frg1In2 = new Intent(getActivity(),CommonUrlWebViewActivity.class);
					frg1In2.putExtra("url",Url.FIND_ACTIVITY);
					frg1In2.putExtra("title",getString(R.string.youli_houdong));
					frg1In2.putExtra("isShow",true);
					startActivity(frg1In2);
					break;
				case R.id.in_layout_3:
					Intent frg1In3 = new Intent(getActivity(),CommonUrlWebViewActivity.class);
					frg1In3.putExtra("url",Url.DATA_PLATFORM);
					frg1In3.putExtra("title","平台数据");
					startActivity(frg1In3);
					break;
				case R.id.in_layout_4:
					Intent frg1In4 = new Intent(getActivity(),MoreSaftyWebViewActivity.class);
					startActivity(frg1In4);
					break;
				default:
					break;
				}

			}
		});
	}
	/*** 初始化标的    圆环*/
	private void initData(List<HomeBiaoResponseResult> list) {
		// Builds one item view for each of the first three bids and swaps them into a new ring. It
		// does nothing unless the list has at least three entries, and entries after the third are
		// ignored.
		views = new ArrayList<View>();
		LoggerUtil.e("TAG", "======走到这里面来了么？====="+list.size());
		if(list != null&&list.size() >= 3){
			
			// A null bid is skipped, and the ring then has fewer than three items.
			if(list.get(0) != null){
				final HomeBiaoResponseResult result0 = list.get(0);
				
				View view0 = LayoutInflater.from(getActivity()).inflate(R.layout.loopview_item_view0, null);
				final TextView tvBidType = view0.findViewById(R.id.new_username);
				final ImageView ivRing = view0.findViewById(R.id.iv_yuan);
				TextView tvApr = view0.findViewById(R.id.loopView0_tv1);
				
				LoggerUtil.e("TAG", "====第一圆的利率变了么======"+result0.getApr());
				// The rate is shown with a percent sign, so apr 8.5 gives "8.5%".
				tvApr.setText(result0.getApr() + "%");
				// Only the first bid fills the term and profit fields, so they show it until
				// another item is selected.
				if(result0.getPeriod_unit() == -1){
					tv_xiangmu_qixian.setText(""+result0.getPeriod());
					tv_xiangmu_time.setText("年");
				}else if(result0.getPeriod_unit() == 0){
					tv_xiangmu_qixian.setText(""+result0.getPeriod());
					tv_xiangmu_time.setText("个月");
				}else if(result0.getPeriod_unit() == 1){
					tv_xiangmu_qixian.setText(""+result0.getPeriod());
					tv_xiangmu_time.setText("日");
				}
				DecimalFormat df;
				if(result0.getProfitsforwan().contains(".")){
					df = new DecimalFormat("###,###.00");
				}else {
					df = new DecimalFormat("###,###.00");
				}
				LoggerUtil.e("TAG", "=======什么玩楞拉拉手的卡卡的哭======"+result0.getProfitsforwan());
				LoggerUtil.e("TAG", "=======什么玩楞拉拉手的卡卡的哭2======"+df.format(Double.parseDouble(result0.getProfitsforwan())));
				// A non-empty VIP password marks a VIP bid and takes precedence over the new-user
				// flag. Each kind gets its own label, text color and ring animation, which starts
				// at once.
				if(result0.getBids_vip_pwd() != null && !"".equals(result0.getBids_vip_pwd())){
					/**小数点后面两位逗号计数法**/
					
					tv_wannian_shouyi.setText(df.format(Double.parseDouble(result0.getProfitsforwan())));
					/**小数点后面两位逗号计数法**/
					tvBidType.setText("尊享标");
					tvBidType.setTextColor(getResources().getColor(R.color.VIP_biao));
					tvApr.setTextColor(getResources().getColor(R.color.VIP_biao));
					ivRing.setImageResource(R.drawable.round_animation2);
					animationDrawable = (AnimationDrawable) ivRing.getDrawable();
					animationDrawable.start();
				}else{
					if(result0.isIs_newuser_bid()){//新手标
						/**小数点后面两位逗号计数法**/
						tv_wannian_shouyi.setText(df.format(Double.parseDouble(result0.getProfitsforwan())));
						/**小数点后面两位逗号计数法**/
						tvBidType.setText("新手标");
						tvBidType.setTextColor(getResources().getColor(R.color.xinshou_biao));
						tvApr.setTextColor(getResources().getColor(R.color.xinshou_biao));
						ivRing.setImageResource(R.drawable.round_animation1);
						animationDrawable = (AnimationDrawable) ivRing.getDrawable();
						animationDrawable.start();
					}else{
						/**小数点后面两位逗号计数法**/
						tv_wannian_shouyi.setText(df.format(Double.parseDouble(result0.getProfitsforwan())));
						/**小数点后面两位逗号计数法**/
						tvBidType.setText("优选标");
						tvBidType.setTextColor(getResources().getColor(R.color.nomarl_biao));
						tvApr.setTextColor(getResources().getColor(R.color.nomarl_biao));
						ivRing.setImageResource(R.drawable.round_animation3);
						animationDrawable = (AnimationDrawable) ivRing.getDrawable();
						animationDrawable.start();
					}
				}
				// The button and the ring image do the same thing: a VIP bid first asks for the
				// password, and any other bid opens InvestDetailActivity with the id as a string,
				// the title, the start time and status_type "0".
				view0.findViewById(R.id.tv_qianggou).setOnClickListener(new View.OnClickListener() {//抢钱动画
					
					@Override
					public void onClick(View arg0) {
						if(result0.getBids_vip_pwd() != null && !"".equals(result0.getBids_vip_pwd())){
							showVipVerify(getActivity(),result0);
						}else{
							//跳转到标的详情
							Intent intent = new Intent(getActivity().getApplicationContext(), InvestDetailActivity.class);
							LoggerUtil.e("TAG", "====mList.get(item-1).getId()=="+result0.getId());
							intent.putExtra("borrowId", result0.getId()+"");
							intent.putExtra("title",result0.getTitle());
							intent.putExtra("start_time", result0.getStart_invest_time());
							intent.putExtra("status_type", "0");
							startActivity(intent);
						}
					}
				});
				view0.findViewById(R.id.iv_yuan).setOnClickListener(new View.OnClickListener() {//抢钱动画
					
					@Override
					public void onClick(View arg0) {
						if(result0.getBids_vip_pwd() != null && !"".equals(result0.getBids_vip_pwd())){
							showVipVerify(getActivity(),result0);
						}else{
							Intent intent = new Intent(getActivity().getApplicationContext(), InvestDetailActivity.class);
							LoggerUtil.e("TAG", "====mList.get(item-1).getId()=="+result0.getId());
							intent.putExtra("borrowId", result0.getId()+"");
							intent.putExtra("title",result0.getTitle());
							intent.putExtra("start_time", result0.getStart_invest_time());
							intent.putExtra("status_type", "0");
							startActivity(intent);
						}
					}
				});
				views.add(view0);
			}
			
			// The second and third items repeat the first one's styling and click handling, but
			// they do not touch the term or profit fields.
			if(list.get(1) != null){
				final HomeBiaoResponseResult result1 = list.get(1);
				View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.loopview_item_view0, null);
				
				TextView tvBidType = view1.findViewById(R.id.new_username);
				final ImageView ivRing = view1.findViewById(R.id.iv_yuan);
				TextView tvApr = view1.findViewById(R.id.loopView0_tv1);
				tvApr.setText(result1.getApr() + "%");
				if(result1.getBids_vip_pwd() != null && !"".equals(result1.getBids_vip_pwd())){
					tvBidType.setText("尊享标");
					tvBidType.setTextColor(getResources().getColor(R.color.VIP_biao));
					tvApr.setTextColor(getResources().getColor(R.color.VIP_biao));
					ivRing.setImageResource(R.drawable.round_animation2);
					animationDrawable = (AnimationDrawable) ivRing.getDrawable();
					animationDrawable.start();
				}else{
					if(result1.isIs_newuser_bid()){//新手标
						tvBidType.setText("新手标");
						tvBidType.setTextColor(getResources().getColor(R.color.xinshou_biao));
						tvApr.setTextColor(getResources().getColor(R.color.xinshou_biao));
						ivRing.setImageResource(R.drawable.round_animation1);
						animationDrawable = (AnimationDrawable) ivRing.getDrawable();
						animationDrawable.start();
					}else{
						tvBidType.setText("优选标");
						tvBidType.setTextColor(getResources().getColor(R.color.nomarl_biao));
						tvApr.setTextColor(getResources().getColor(R.color.nomarl_biao));
						ivRing.setImageResource(R.drawable.round_animation3);
						animationDrawable = (AnimationDrawable) ivRing.getDrawable();
						animationDrawable.start();
					}
				}
				
				view1.findViewById(R.id.tv_qianggou).setOnClickListener(new View.OnClickListener() {//抢钱动画
					
					@Override
					public void onClick(View arg0) {
						if(result1.getBids_vip_pwd() != null && !"".equals(result1.getBids_vip_pwd())){
							showVipVerify(getActivity(),result1);
						}else{
							//跳转到标的详情
							Intent intent = new Intent(getActivity().getApplicationContext(), InvestDetailActivity.class);
							LoggerUtil.e("TAG", "====mList.get(item-1).getId()=="+result1.getId());
							intent.putExtra("borrowId", result1.getId()+"");
							intent.putExtra("title",result1.getTitle());
							intent.putExtra("start_time", result1.getStart_invest_time());
							intent.putExtra("status_type", "0");
							startActivity(intent);
						}
					}
				});
				view1.findViewById(R.id.iv_yuan).setOnClickListener(new View.OnClickListener() {//抢钱动画
					
					@Override
					public void onClick(View arg0) {
						if(result1.getBids_vip_pwd() != null && !"".equals(result1.getBids_vip_pwd())){
							showVipVerify(getActivity(),result1);
						}else{
							Intent intent = new Intent(getActivity().getApplicationContext(), InvestDetailActivity.class);
							LoggerUtil.e("TAG", "====mList.get(item-1).getId()=="+result1.getId());
							intent.putExtra("borrowId", result1.getId()+"");
							intent.putExtra("title",result1.getTitle());
							intent.putExtra("start_time", result1.getStart_invest_time());
							intent.putExtra("status_type", "0");
							startActivity(intent);
						}
					}
				});
				views.add(view1);
			}
			
			if(list.get(2) != null){
				final HomeBiaoResponseResult result2 = list.get(2);
				View view2 = LayoutInflater.from(getActivity()).inflate(R.layout.loopview_item_view0, null);
				TextView tvBidType = view2.findViewById(R.id.new_username);
				final ImageView ivRing = view2.findViewById(R.id.iv_yuan);
				TextView tvApr = view2.findViewById(R.id.loopView0_tv1);
				tvApr.setText(result2.getApr() + "%");
				if(result2.getBids_vip_pwd() != null && !"".equals(result2.getBids_vip_pwd())){
					tvBidType.setText("尊享标");
					tvBidType.setTextColor(getResources().getColor(R.color.VIP_biao));
					tvApr.setTextColor(getResources().getColor(R.color.VIP_biao));
					ivRing.setImageResource(R.drawable.round_animation2);
					animationDrawable = (AnimationDrawable) ivRing.getDrawable();
					animationDrawable.start();
				}else{
					if(result2.isIs_newuser_bid()){//新手标
						tvBidType.setText("新手标");
						tvBidType.setTextColor(getResources().getColor(R.color.xinshou_biao));
						tvApr.setTextColor(getResources().getColor(R.color.xinshou_biao));
						ivRing.setImageResource(R.drawable.round_animation1);
						animationDrawable = (AnimationDrawable) ivRing.getDrawable();
						animationDrawable.start();
					}else{
						tvBidType.setText("优选标");
						tvBidType.setTextColor(getResources().getColor(R.color.nomarl_biao));
						tvApr.setTextColor(getResources().getColor(R.color.nomarl_biao));
						ivRing.setImageResource(R.drawable.round_animation3);
						animationDrawable = (AnimationDrawable) ivRing.getDrawable();
						animationDrawable.start();
					}
				}
				
				view2.findViewById(R.id.tv_qianggou).setOnClickListener(new View.OnClickListener() {//抢钱动画
					
					@Override
					public void onClick(View arg0) {
						if(result2.getBids_vip_pwd() != null && !"".equals(result2.getBids_vip_pwd())){
							showVipVerify(getActivity(),result2);
						}else{
							//跳转到标的详情
							Intent intent = new Intent(getActivity().getApplicationContext(), InvestDetailActivity.class);
							LoggerUtil.e("TAG", "====mList.get(item-1).getId()=="+result2.getId());
							intent.putExtra("borrowId", result2.getId()+"");
							intent.putExtra("title",result2.getTitle());
							intent.putExtra("start_time", result2.getStart_invest_time());
							intent.putExtra("status_type", "0");
							startActivity(intent);
						}
					}
				});
				view2.findViewById(R.id.iv_yuan).setOnClickListener(new View.OnClickListener() {//抢钱动画
					
					@Override
					public void onClick(View arg0) {
						if(result2.getBids_vip_pwd() != null && !"".equals(result2.getBids_vip_pwd())){
							showVipVerify(getActivity(),result2);
						}else{
							Intent intent = new Intent(getActivity().getApplicationContext(), InvestDetailActivity.class);
							LoggerUtil.e("TAG", "====mList.get(item-1).getId()=="+result2.getId());
							intent.putExtra("borrowId", result2.getId()+"");
							intent.putExtra("title",result2.getTitle());
							intent.putExtra("start_time", result2.getStart_invest_time());
							intent.putExtra("status_type", "0");
							startActivity(intent);
						}
					}
				});
				views.add(view2);
			}
			
			
			// A fresh ring view is built every time; the old instance drops out when the
			// container's children are removed below.
			if(mLoopRotarySwitchView != null){
				mLoopRotarySwitchView = null;
			}
			mLoopRotarySwitchView = new LoopRotarySwitchView(getActivity());
			mLoopRotarySwitchView.setGravity(Gravity.CENTER_HORIZONTAL);
			for (int i = 0; i < views.size(); i++) {
				mLoopRotarySwitchView.addView(views.get(i));
			}
			
			if(mSwitchView != null){
				// Removing the previous ring before adding the new one keeps repeated updates from
				// stacking rings.
				mSwitchView.removeAllViews();
			}
			mSwitchView.addView(mLoopRotarySwitchView);
			LoggerUtil.e("tag", "mLoopRotarySwitchView."+mLoopRotarySwitchView.getChildCount());
		}
	}
	
	
	/**
	 * Opens a password dialog for a VIP bid. Confirm compares the trimmed input with the bid's
	 * password and opens the detail page on a match, or shows an error toast otherwise; cancel
	 * dismisses the dialog.
	 */
	public void showVipVerify(Context context,final HomeBiaoResponseResult result){
		
		final VIPVerifyDialog vipDialog = new VIPVerifyDialog(context);
        vipDialog.show();
        vipDialog.setClicklistener(new VIPVerifyDialog.ClickListenerInterface() {
			
			@Override
			public void doConfirm() {
				// equals makes the comparison exact and case-sensitive after the input is trimmed.
				if(vipDialog.et_vip_verify.getText().toString().trim().equals(result.getBids_vip_pwd())){
					//跳转到标的详情
					Intent intent = new Intent(getActivity().getApplicationContext(), InvestDetailActivity.class);
					intent.putExtra("borrowId", result.getId()+"");
					intent.putExtra("start_time", result.getStart_invest_time());
					intent.putExtra("title",result.getTitle());
					intent.putExtra("status_type", "0");
					startActivity(intent);
				}else{
					Toast.makeText(getActivity(), "VIP验证码错误", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void doCancel() {
				vipDialog.dismiss();
			}
		});
	}
	
	/**
	 * A pull waits 1000 ms and then sends the request again. refreshComplete is called as soon as
	 * LoadData returns, not when the reply arrives, so the indicator closes before the new data is
	 * shown.
	 */
	private void initRefresh() {
		ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The delayed task can outlive the fragment's attachment, so it stops if
						// the fragment is no longer added.
						if (!isAdded()) {
							return;
						}
						LoadData();
						ptrClassicFrameLayout.refreshComplete();
					}
				}, 1000);
			}
		});
	}

	/**  下拉刷新    轮播图**/
	public void loadBanner(final List<AdDomain> banners) {
		// A null or empty list hides the banner and switches looping off.
		if (banners == null || banners.size() == 0) {
			mConvenientBanner.setVisibility(View.GONE);
			mConvenientBanner.setCanLoop(false);
		} else {
			mConvenientBanner.setVisibility(View.VISIBLE);
			// A single banner does not loop, and that branch passes -1 for both indicator images.
			// Two or more banners loop and show the centered indicator drawables.
			mConvenientBanner.setCanLoop(banners.size() == 1 ? false : true);
			// ConvenientBanner builds one ImageHolderView per page through this creator.
			mConvenientBanner.setPages(new CBViewHolderCreator<ImageHolderView>() {
				@Override
				public ImageHolderView createHolder() {
					return new ImageHolderView();
				}
			}, banners);

			if (banners.size() > 1) {
				mConvenientBanner.setPageIndicator(new int[] { R.drawable.guangbiao_tran, R.drawable.guangbiao })
						.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
			} else {
				mConvenientBanner.setPageIndicator(new int[] { -1, -1 }).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
			}

			mConvenientBanner.setOnItemClickListener(new com.bigkoo.convenientbanner.listener.OnItemClickListener() {
				@Override
				public void onItemClick(int position) {
					// position indexes banners. A page with an empty link URL does nothing on a
					// tap; otherwise the link opens in the web view with an empty title.
					String url = banners.get(position).getRoundBannerUrl();
					if (!TextUtils.isEmpty(url)) {
						Intent mIntent = new Intent(getActivity(), CommonUrlWebViewActivity.class);
						mIntent.putExtra("url", url);
						mIntent.putExtra("title", "");
						startActivity(mIntent);
					}
				}
			});
		}
	}
	/**  下拉刷新    轮播图**/
	
	/**
	 * 网络加载图片
	 * 
	 */
	public class ImageHolderView implements com.bigkoo.convenientbanner.holder.Holder<AdDomain> {
		/**
		 * Each holder owns one ImageView, created in createView and filled by UpdateUI.
		 */
		private ImageView mImageView;
		
		@Override
		public View createView(Context context) {
			mImageView = new ImageView(context);
			mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			return mImageView;
		}
		
		@Override
		public void UpdateUI(Context context, final int position,AdDomain data) {
			// Loads the banner's image URL with the shared options, so the placeholder shows until
			// the image arrives. The scale type then switches from FIT_XY to CENTER_CROP, and the
			// image fills the banner, cropping whatever does not fit the 0.444 ratio.
			mImageLoader.displayImage(data.getRoundBanner(), 
					mImageView, 
					options);
			mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		
	}
	
	/**
	 * 获取屏幕宽度
	 * @param context
	 * @return int
	 */
	public int getScreenWidth(Context context) {
		// Gives the same value as width in initView, read through the given context's
		// WindowManager.
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Stops auto-turning while the page is paused; onResume starts it again.
		mConvenientBanner.stopTurning();
	}
	
}
