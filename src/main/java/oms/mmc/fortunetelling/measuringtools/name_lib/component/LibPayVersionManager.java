package oms.mmc.fortunetelling.measuringtools.name_lib.component;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

import oms.mmc.fortunetelling.measuringtools.name_lib.model.UserInfo;
import oms.mmc.versionhelper.VersionPay;
import oms.mmc.versionhelper.VersionPayListener;

/**
 * Pays for the locked naming features (自选, 推荐, 天降) through the billing library. The answer goes
 * to the listener set last. The order data names the product, the pay item and the user, so that
 * NameOrderAsync can restore the purchase later.
 */
public class LibPayVersionManager {

    static final String PRODUCT_ZIXUAN = "zixuan";
    static final String PRODUCT_TUIJIAN = "tuijian";
    static final String PRODUCT_TIANJIANG = "tianjiang";

    private final Activity activity;
    private VersionPay versionPay;
    private VersionPayListener listener;

    public LibPayVersionManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Opens the billing library for the activity; pays can be made from then on.
     */
    public void onCreate(Bundle savedInstanceState) {
        versionPay = new VersionPay(activity);
    }

    public void setVersionPayListener(VersionPayListener listener) {
        this.listener = listener;
    }

    public void payZiXuan(UserInfo userInfo, int item) {
        pay(PRODUCT_ZIXUAN, userInfo, item);
    }

    public void payTuiJian(UserInfo userInfo, int item) {
        pay(PRODUCT_TUIJIAN, userInfo, item);
    }

    public void payTianJiang(UserInfo userInfo, int item) {
        pay(PRODUCT_TIANJIANG, userInfo, item);
    }

    private void pay(String product, UserInfo userInfo, int item) {
        JSONObject order = new JSONObject();
        order.put("product", product);
        order.put("item", item);
        order.put("user", UserInfo.createJson(userInfo));
        versionPay.pay(order.toJSONString(), listener);
    }
}
