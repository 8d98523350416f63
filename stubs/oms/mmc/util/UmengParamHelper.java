// Stand-in for the maker's online-parameter helper (library not available here): reads the shop
// link from the online parameter "lingji_shop_link", a JSON object {"isOpen": bool, "url": string}.
package oms.mmc.util;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public final class UmengParamHelper {
    public static final String KEY_LINGJI_SHOP = "lingji_shop_link";

    private UmengParamHelper() {
    }

    public static class LingjiShop {
        public boolean isOpen;
        public String url;

        @Override
        public String toString() {
            return "LingjiShop{isOpen=" + isOpen + ", url='" + url + "'}";
        }
    }

    /**
     * The shop link, or null when the parameter is unset or not a JSON object.
     */
    public static LingjiShop getLingjiShop(Context context) {
        String s = MobclickAgent.getConfigParams(context, KEY_LINGJI_SHOP);
        JSONObject json = TextUtils.isEmpty(s) ? null : JsonUtils.toJson(s);
        if (json == null) {
            return null;
        }
        LingjiShop shop = new LingjiShop();
        shop.isOpen = json.optBoolean("isOpen");
        shop.url = json.optString("url");
        return shop;
    }
}
