/*
 * Returns whatever WXAPIFactory creates for the context and app id; nothing is cached here.
 */
package oms.mmc.pay.wxpay;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付
 */
public class WXPayHelper {

    public static IWXAPI getWxApi(Context context, String appId) {
        return WXAPIFactory.createWXAPI(context, appId);
    }
}
