package oms.mmc.fortunetelling.measuringtools.name_lib.component;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import oms.mmc.fortunetelling.measuringtools.name_lib.model.UserInfo;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.db.PayManager;
import oms.mmc.versionhelper.VersionPay;

/**
 * 恢复订单：writes the paid orders of the billing library back into the pay table, on a background
 * thread, and broadcasts the outcome: "recover_fail" (no paid orders), "recover_success" (rows
 * restored) or "recovered" (every order was in place already).
 */
public class NameOrderAsync {

    private final Context context;

    private NameOrderAsync(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * A new instance each time, so no stale context is kept between calls.
     */
    public static NameOrderAsync getInstance(Context context) {
        return new NameOrderAsync(context);
    }

    public void async() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                context.sendBroadcast(new Intent(restore()));
            }
        }).start();
    }

    private String restore() {
        List<String> orders = VersionPay.getPaidOrders();
        if (orders.isEmpty()) {
            return "recover_fail";
        }
        boolean restored = false;
        for (String data : orders) {
            JSONObject order = JSON.parseObject(data);
            UserInfo userInfo = UserInfo.parseUserInfo(order.getString("user"));
            String product = order.getString("product");
            if (LibPayVersionManager.PRODUCT_ZIXUAN.equals(product) && !PayManager.isPayZiXuan(userInfo)) {
                PayManager.updateByZiXuan(userInfo, true);
                restored = true;
            } else if (LibPayVersionManager.PRODUCT_TUIJIAN.equals(product) && !PayManager.isPayTuiJian(userInfo)) {
                PayManager.updateByTuiJian(userInfo, true);
                restored = true;
            } else if (LibPayVersionManager.PRODUCT_TIANJIANG.equals(product) && !PayManager.isPayTianJiang(userInfo)) {
                PayManager.updateByTianJiang(userInfo, true);
                restored = true;
            }
        }
        return restored ? "recover_success" : "recovered";
    }
}
