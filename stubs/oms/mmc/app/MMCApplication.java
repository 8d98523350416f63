// Stand-in for the maker's base Application (library not available here): holds the WeChat pay
// callback that the pay entry activity hands results to.
package oms.mmc.app;

import android.app.Application;

import oms.mmc.pay.wxpay.OnWXPayEntryaCallBack;

public class MMCApplication extends Application {
    private static OnWXPayEntryaCallBack sWXPayCallBack;

    public static OnWXPayEntryaCallBack getWXPayCallBack() {
        return sWXPayCallBack;
    }

    /**
     * Set by whoever starts a WeChat payment; null clears it.
     */
    public static void setWXPayCallBack(OnWXPayEntryaCallBack callBack) {
        sWXPayCallBack = callBack;
    }
}
