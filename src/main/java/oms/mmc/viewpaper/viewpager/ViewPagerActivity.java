/*
 * Shows a swipeable guide built from GuideConfig's shared settings, with one inflated page and one
 * indicator dot for each configured image, and the dot row follows the selected page. When Wi-Fi
 * is connected, network loading is on and the local date switch is open, a model is built from the
 * JSON. A worker thread then sets the model's logo and messages the main-thread handler, which
 * inserts an ad page before the last page. The adapter calls onCreateItemView so that only the
 * last page shows the go button. Tapping it may queue a download of the recommended app and then
 * finishes the activity.
 */
package oms.mmc.viewpaper.viewpager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.net.URL;
import java.util.Calendar;

import oms.mmc.fortunetelling.measuringtools.viewpage.R;
import oms.mmc.push.DownloadManager;
import oms.mmc.util.DateUtil;
import oms.mmc.util.L;
import oms.mmc.util.MMCUtil;
import oms.mmc.viewpaper.adapter.ViewPagerAdapter;
import oms.mmc.viewpaper.http.BaseData;
import oms.mmc.viewpaper.http.OnDataCallBack;
import oms.mmc.viewpaper.model.GuideConfig;
import oms.mmc.viewpaper.model.GuideModel;

/** 
 * 引导页，可在最后一页前插入推荐应用的广告页
 */
public class ViewPagerActivity extends FragmentActivity implements ViewPager.OnPageChangeListener,OnDataCallBack<BaseData>,View.OnClickListener ,onViewPagerCallback {

	private static final String TAG = "[guide]";
	
	private ViewPager mViewPager;
	/**
	 * Dot drawables: index 1 marks the selected page and index 0 the others. onCreate replaces
	 * them with GuideConfig's dots when those are set. The field is static, so a replacement lasts
	 * for later instances.
	 */
	private static int[] mHotRes = new int[]{R.drawable.guide_point_sel,R.drawable.guide_point_nor};	

	// 指示点容器
	private LinearLayout piontLayout;
	private GuideConfig mGuideConfig;
	private ViewPagerAdapter mPagerAdapter;
	private GuideModel mGuideModel;
	private boolean isWifi;
	/**
	 * Whether the ad page's install checkbox is ticked. It stays false unless insertAdInfo has
	 * run.
	 */
	private boolean isChecked;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_viewpager_layout);
		mViewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		mPagerAdapter = new ViewPagerAdapter(this);
		mGuideConfig = GuideConfig.getIntance();
		// Throws if no guide images were configured.
		int[] image = mGuideConfig.getGuideImage();
		if(mGuideConfig.getPointImage()!=null){
			mHotRes = mGuideConfig.getPointImage();
		}
		
		// 本地开关
		boolean localOpen = isLocalOpen();
		L.i(TAG + "本地开关：" + localOpen);
		
		isWifi = isWifiConnected(this);
		
		// All three conditions must hold. Otherwise mGuideModel stays null and no ad page is
		// inserted.
		if(isWifi&&mGuideConfig.getIsLoadGuide()&&isLocalOpen()){
			mGuideModel = GuideModel.newIntance(mGuideConfig.getJsonData(),1);
			if(L.Debug)L.d("JsonData:"+mGuideConfig.getJsonData());
			mGuideConfig.setIsLoadGuide(true);
			// The thread does not touch views. It hands off to mHandler so the page is inserted on
			// the main thread.
			new LoadImageThread(mGuideModel.getImgUrl()).start();
		}
		
		piontLayout = (LinearLayout) findViewById(R.id.guide_piont_group);
		
		// Page i gets image[i] as its background. Only the first dot starts as selected, with
		// mHotRes[1].
		for (int i = 0; i < image.length; i++) {
			View view = getView();
			View guideView = view.findViewById(R.id.guide_pageper_bg) ;
			guideView.setBackgroundResource(image[i]);
			ImageView point = getPoint();
			if( i == 0){
				point.setBackgroundResource(mHotRes[1]);
			}else{
				point.setBackgroundResource(mHotRes[0]);
			}
			piontLayout.addView(point);
			mPagerAdapter.addView(view);
		}
		
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOffscreenPageLimit(4);
		mViewPager.setOnPageChangeListener(this);
		
	}
	
	/**
	 * 本地开关
	 * 
	 * @return
	 */
	public boolean isLocalOpen() {
		String limitTime1 = MMCUtil.getAppProperties(this, "MMC_GUIDE_LIMIT_TIME1");
		String limitTime2 = MMCUtil.getAppProperties(this, "MMC_GUIDE_LIMIT_TIME2");
		// The switch is open when neither key is set, when today's date string is absent from
		// TIME1, or when today is past the TIME2 date.
		return (limitTime1==null&&limitTime2==null)||isOpen1(limitTime1) || isOpen2(limitTime2);
	}

	/**
	 * 未到上限
	 * 
	 * @param limitTime1
	 * @return
	 */
	public boolean isOpen1(String limitTime1) {
		// Reads TIME1 from the app properties itself. It returns true when the value is set and
		// does not contain today's formatted date string, so the value acts as a list of blocked
		// days.
		boolean localOpen;
		String today = DateUtil.getFormatDateString();
		String limitTime = MMCUtil.getAppProperties(this, "MMC_GUIDE_LIMIT_TIME1");
		if (limitTime != null) {
			L.i(TAG + "isOpen1 limitTime is: " + limitTime);
			localOpen = !limitTime.contains(today);
		} else {
			localOpen = false;
		}
		return localOpen;
	}

	/**
	 * 过了限制日期
	 * 
	 * @param limitTime2
	 * @return
	 */
	public boolean isOpen2(String limitTime2) {
		// Parses TIME2 as year-month-day separated by hyphens. It returns true only when today is
		// strictly after that date, so the limit day itself still counts as closed.
		boolean localOpen = true;
		if (limitTime2 != null) {
			L.i(TAG + "isOpen2 limitTime:" + limitTime2);
			String[] dateParts = limitTime2.split("-");
			try {
				int year = Integer.valueOf(dateParts[0]);
				int month = Integer.valueOf(dateParts[1]);
				int day = Integer.valueOf(dateParts[2]);
				L.i(TAG + "year:" + year + "month:" + month + "day:" + day);
				Calendar limitCalendar = Calendar.getInstance();
				limitCalendar.clear();
				// Calendar months are zero-based, so the configured month is decremented.
				limitCalendar.set(year, month - 1, day);
				Calendar currentCalendar = Calendar.getInstance();
				int curYear = currentCalendar.get(Calendar.YEAR);
				int curMonth = currentCalendar.get(Calendar.MONTH);
				int curDay = currentCalendar.get(Calendar.DAY_OF_MONTH);
				// Clearing and setting only year, month and day drops the time of day, so the two
				// values are compared by date alone.
				currentCalendar.clear();
				currentCalendar.set(curYear, curMonth, curDay);
				L.i(TAG + "limitCalendar: " + limitCalendar.getTimeInMillis() + " system time:"
						+ currentCalendar.getTimeInMillis());
				localOpen = currentCalendar.getTimeInMillis() > limitCalendar.getTimeInMillis();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			// An absent TIME2 gives false, so it does not open the switch on its own.
			localOpen = false;
		}
		return localOpen;
	}
	
	private View getView(){
		// Inflated with no parent, so the layout params declared on the layout root are not
		// applied.
		return LayoutInflater.from(this).inflate(R.layout.guide_view_common, null);
	}
	private ImageView getPoint(){
		ImageView point = new ImageView(this);
		// The size and padding are raw pixels, not dp.
		point.setLayoutParams(new ViewGroup.LayoutParams(12, 12));
		point.setPadding(50, 0, 50, 0);
		return point;
	}
	@Override
	public void onCallBack(BaseData result) {
		
	}
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}
	
	//根据所在页显示相应的Button
	@Deprecated
	public void isShowGuideView(int pos){
		if(pos==mPagerAdapter.getCount()-1){
			View view = mViewPager.getChildAt(pos);
			Button btn = (Button)view.findViewById(R.id.guide_btn_go);
			btn.setVisibility(View.VISIBLE);
			btn.setOnClickListener(this);
		}else{
			View view = mViewPager.getChildAt(pos);
			Button btn = (Button)view.findViewById(R.id.guide_btn_go);
			btn.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Turns a freshly inflated common page into the ad page and inserts it at index count-1, so it
	 * sits just before the last guide page. It then appends one more dot so the dot count still
	 * equals the page count. With three images, the ad page lands at index 2 and the former last
	 * page moves to index 3.
	 */
	public void insertAdInfo(View view) {
		view.findViewById(R.id.guide_show_ad_logo_view).setVisibility(View.VISIBLE);
		if (mGuideConfig.getAdInfoBg() != 0) {
			view.setBackgroundResource(mGuideConfig.getAdInfoBg());
		}

		ImageView logo = (ImageView) view.findViewById(R.id.guide_show_ad_logo);
		CheckBox box = (CheckBox) view.findViewById(R.id.guide_chexbox);

		// The checkbox label is formatted with the recommended app's name from the model.
		box.setText(getString(R.string.guide_install_app, mGuideModel.getAppName()));

		logo.setImageDrawable(mGuideModel.getDrawableLogo());
		// Treated as ticked from insertion onward, and the listener keeps it in step with the box
		// after that.
		isChecked = true;
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
				isChecked = checked;
			}
		});
		mPagerAdapter.addView(view, mPagerAdapter.getCount() - 1);
		ImageView point = getPoint();
		// The new dot is appended at the end, unselected. onPageSelected recolours every dot by
		// index on the next page change.
		point.setBackgroundResource(mHotRes[0]);
		piontLayout.addView(point);
		piontLayout.postInvalidate();
	}

	@Override
	public void onPageSelected(final int pos) {
		L.i("选中：" + pos + "长度：" + mPagerAdapter.getCount());
		LinearLayout piontLayout = (LinearLayout) findViewById(R.id.guide_piont_group);
		// Dots match pages by index: the selected one gets mHotRes[1] and all others get
		// mHotRes[0].
		for (int i = 0; i < piontLayout.getChildCount(); i++) {
			if (piontLayout.getChildAt(i) instanceof ImageView) {
				ImageView imageView = (ImageView) piontLayout.getChildAt(i);
				if (i == pos) {
					imageView.setBackgroundResource(mHotRes[1]);
				} else {
					imageView.setBackgroundResource(mHotRes[0]);
				}
			}
		}
	}
	@Override
	public void onClick(View v) {
		
		if(v.getId() == R.id.guide_btn_go){
			int pos = mViewPager.getCurrentItem();
			// A download is queued only from the last page, with Wi-Fi connected, network loading
			// on and the box ticked.
			if (isWifi && mGuideConfig.getIsLoadGuide()) {
				if (pos == mPagerAdapter.getCount() - 1 && isChecked) {
					DownloadManager manager = new DownloadManager(this);
					manager.addDownloadTask(mGuideModel.getAppurl(), mGuideModel.getAppName(),
							mGuideModel.getAppName(), mGuideModel.getAppVersion());
				}
			}
			// Finishes whether or not a download was queued.
			finish();
		}
		
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Skips the insertion if the activity is already closing when the message arrives.
			if (!isFinishing()) {
				insertAdInfo(getView());
			}
		}
	};

	private Drawable loadImageFromNetwork(String imageUrl) {
		Drawable drawable = null;
		try {
			drawable = Drawable.createFromStream(new URL(imageUrl).openStream(),
					"image.jpg");
		} catch (IOException e) {
			Log.d("test", e.getMessage());
		}
		return drawable;
	}

	/**
	 * run sets the model's logo from a bundled drawable and then signals mHandler, which builds
	 * and inserts the ad page.
	 */
	class LoadImageThread extends Thread {
		String url;
		public LoadImageThread(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			Drawable logoDrawable = getResources().getDrawable(R.drawable.guide_shunli);
			mGuideModel.setDrawableLogo(logoDrawable);
			// The message content is not read. Any message triggers the insertion.
			mHandler.sendEmptyMessage(0);
		}
	}
	
	
	
	/**
	 * @param context 
	 *         Wifi网络链接状态和网络是否可用
	 * @category true: WiFi网络链接并用可用
	 *         false: WiFi网络没有链接＜或＞（这是个网络问题，是在不可用状态）
	 */
	public  boolean isWifiConnected(Context context) {
		// True only for a connected Wi-Fi network; false for a null context or no Wi-Fi info.
		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (wifiInfo != null) {
				return wifiInfo.isConnected();
			}
		}
		return false;
	}
	
	
	/**
	 * Null is ignored. The replacement applies to all later instances, though onCreate overrides
	 * it when GuideConfig has dots set.
	 */
	public static void setHotRes(int[] hotRes){
		if(hotRes != null)
		mHotRes = hotRes;
	}


	@Override
	public void onCreateItemView(View itemView, int position) {
		// Ignores calls made before the adapter exists or for positions outside its range.
		if(itemView != null&&mPagerAdapter!=null&&position>=0&&position<mPagerAdapter.getCount()){
			isShowGuideView(itemView,position);
		}
			
	}
	
	//根据所在页显示相应的Button
	public void isShowGuideView(View itemView,int position){
		View btn = itemView.findViewById(R.id.guide_btn_go);
		// Only the current last page shows the button and routes clicks to onClick. Other pages
		// hide it and drop the listener.
		if(position==mPagerAdapter.getCount()-1){
			btn.setVisibility(View.VISIBLE);
			btn.setOnClickListener(this);
		}else{
			btn.setVisibility(View.GONE);
			btn.setOnClickListener(null);
		}
	}
}
