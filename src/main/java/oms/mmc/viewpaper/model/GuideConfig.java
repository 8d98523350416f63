/*
 * Holds the guide-page settings in one shared instance: image arrays for the pages and the
 * indicator dots, an app key, an ad page background, a JSON string and a flag for network loading.
 * Callers fill it through the setters and then call startGuideActivity. ViewPagerActivity reads
 * the same instance back through getIntance, so the settings must be made first, or getGuideImage
 * and getAppKey throw. The two static helpers keep a boolean in the default SharedPreferences
 * under ACTION_FIRST_KEY and do not depend on the instance.
 */
package oms.mmc.viewpaper.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import oms.mmc.viewpaper.viewpager.ViewPagerActivity;

/** 
 * 引导页的配置：背景图片、指示点图片、广告页背景和推荐应用的json数据
 */
public class GuideConfig {
	
	/**
	 * Preference key shared by isFirstAction and setNotFirst. Changing it makes installs that
	 * already stored the flag read the default again.
	 */
	static String ACTION_FIRST_KEY = "action_first_key";
	
	private int[] images;
	private int[] points;
	private String appKey;
	private int adInfoBg;

	/**
	 * Default JSON array with one entry. ViewPagerActivity passes it to GuideModel.newIntance when
	 * network loading is allowed, and setJsonData replaces it.
	 */
	public String JSONDATA = "" +
    		"[{" +
    		"\"posttime\":\"1407999188\"," +
    		"\"appkey\":\"YOUR_APP_KEY\"," +
    		"\"appversion\":\"3.8.3\"," +
    		"\"appurl\":\"http:\\/\\/openbox.mobilem.360.cn\\/index\\/d\\/sid\\/225604\"," +
    		"\"isenable\":\"1\"," +
    		"\"showtype\":\"1\"," +
    		"\"appdownloadtype\":\"1\"," +
    		"\"id\":\"6\"," +
    		"\"apptitle\":\"择日神器,出门好帮手！\"," +
    		"\"bgdownloadtype\":\"1\"," +
    		"\"appname\":\"顺历\"," +
    		"\"apptype\":\"0\"," +
    		"\"pakname\":\"oms.mmc.app.almanac_inland\"," +
    		"\"imgurl\":\"http:\\/\\/img.example\\/Images\\/daoliang4.png\"" +
    		"}]";
    
    		
	private boolean isLoadGuide;

	/**
	 * Created lazily in getIntance. It is static, so settings made by the caller are still there
	 * when the activity it starts reads them.
	 */
	static GuideConfig current;


	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static GuideConfig getIntance(){
		if(current == null){
			current = new GuideConfig();
		}
		return current;
	}
	

	/**
	 * @param images
	 * @category 设置引导页背景的图片数组
	 */
	public void setGuideImage(int[] images){
		this.images = images;
	}
	
	/**
	 * @category 获取Appkey
	 */
	public String getAppKey(){
		// Throws with a message asking the caller to set the key, rather than returning null.
		if(appKey==null){
			throw new NullPointerException("请设置Appkey!!");
		}
		return appKey;
	}
	
	/**
	 * @category 设置Appkey
	 */
	public void setAppkey(String appkey){
		appKey = appkey;
	}
	
	
	/**
	 * @category 设置广告页的背景ID
	 */
	public void setAdInfoBg(int bg){
		this.adInfoBg = bg;
	}
	
	/**
	 * @category 获取广告页背景的id
	 */
	public int getAdInfoBg(){
		// A value of 0 means unset, and insertAdInfo then keeps the layout's own background.
		return adInfoBg;
	}
	
	
	/**
	 * 获取引导页的背景图片
	 */
	public int[] getGuideImage(){
		if(images==null){
			throw new NullPointerException("请设置引导图的图片数组！");
		}
		return images;
	}
	
	
	public void setPointImage(int[] point){
		points = point;
	}
	
	/**
	 * May be null, and then ViewPagerActivity keeps its default dot drawables.
	 */
	public int[] getPointImage(){
		return points;
	}
	
	
	/*
	 * 
	 * 是否加载网络图片引导的设置
	 */
	public void setIsLoadGuide(boolean loadGuide){
		isLoadGuide = loadGuide;
	}
	
	/**
	 * 获取网络引导图的状态，true：使用网络，false，本地
	 */
	public boolean getIsLoadGuide(){
		return isLoadGuide;
	}
	
	
	
	
	/**
	 * @param context
	 * 读取是否已使用过APP的状态
	 * @return 调用过setNotFirst则返回true，否则返回false
	 */
	public static boolean isFirstAction(Context context){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults to false when the key was never written, so this returns true only after
		// setNotFirst has run on this device.
		return sp.getBoolean(GuideConfig.ACTION_FIRST_KEY, false);
	}
	
	/**
	 * @param context
	 * 设置使用过APP的状态，用在退出APP时使用
	 */
	public static void setNotFirst(Context context){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// commit writes synchronously, so the flag is stored before the call returns.
		sp.edit().putBoolean(GuideConfig.ACTION_FIRST_KEY, true).commit();
	}
	
	
	/**
	 * @param context
	 * 
	 * 启动引导页，需在Manifest中声明ViewPagerActivity
	 */
	public void startGuideActivity(Context context){
		// Any failure to start the activity, such as it not being declared in the manifest, is
		// rethrown as a NullPointerException that carries a registration hint.
		try {
			Intent intent = new Intent(context,ViewPagerActivity.class);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			throw new NullPointerException("请在Mainfest.xml 注册声明  oms.mmc.viewpaper.viewpager.ViewPagerActivity");
		}
		
	}
	
	/**
	 *@category 设置json字符串 
	 */
	public void setJsonData(String jsonData){
		JSONDATA = jsonData;
	}
	
	/**
	 *@category 返回json字符串 
	 */
	public String getJsonData(){
		return JSONDATA;
	}
	
	
}
