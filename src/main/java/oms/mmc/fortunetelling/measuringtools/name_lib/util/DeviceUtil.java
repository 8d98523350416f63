package oms.mmc.fortunetelling.measuringtools.name_lib.util;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import java.util.Locale;

/**
 * 设备信息：屏幕、密度、语言
 */
public class DeviceUtil {

    public static Display getDisplay(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay();
    }

    /**
     * dp to px, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * True for a simplified Chinese locale (zh, mainland China), where results are shown in
     * simplified characters.
     */
    public static boolean isZh(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return "zh".equals(locale.getLanguage()) && "CN".equals(locale.getCountry());
    }
}
