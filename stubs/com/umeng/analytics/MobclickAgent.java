// Stand-in for the analytics agent's online parameters and events (the served 6.0.x lacks
// updateOnlineConfig/getConfigParams, and the analytics service can't be had). Online parameters
// come from a local preferences store and are "" unless set there.
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {
    /** Preferences file holding the online parameters, key to value. */
    public static final String CONFIG_STORE = "online_config";

    private MobclickAgent() {
    }

    /**
     * The online parameter service can't be reached; the local store keeps its values.
     */
    public static void updateOnlineConfig(Context context) {
    }

    public static String getConfigParams(Context context, String key) {
        return context.getSharedPreferences(CONFIG_STORE, Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * Events are not reported; the analytics service can't be had.
     */
    public static void onEvent(Context context, String eventId) {
    }
}
