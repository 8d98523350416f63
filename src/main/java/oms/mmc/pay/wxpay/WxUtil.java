package oms.mmc.pay.wxpay;

import android.content.Context;

import oms.mmc.util.MMCUtil;

/**
 * 微信配置
 */
public class WxUtil {

    /**
     * The WeChat app id from the app's properties (manifest meta-data "WX_APP_ID"); null when the
     * app has none.
     */
    public static String getWXAppId(Context context) {
        return MMCUtil.getAppProperties(context, "WX_APP_ID");
    }
}
