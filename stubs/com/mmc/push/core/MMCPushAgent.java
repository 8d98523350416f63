// Stand-in for the push library's agent (the device push service can't be had): registration is
// kept locally as a device token in the app's preferences.
package com.mmc.push.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class MMCPushAgent {
    private static final MMCPushAgent INSTANCE = new MMCPushAgent();

    private MMCPushAgent() {
    }

    public static MMCPushAgent getInstance() {
        return INSTANCE;
    }

    /**
     * Gives this device a token on first call and keeps it; debug is stored with it.
     */
    public void registDevice(Context context, boolean debug) {
        SharedPreferences sp = context.getSharedPreferences("push_agent", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit().putBoolean("debug", debug);
        if (!sp.contains("device_token")) {
            editor.putString("device_token", UUID.randomUUID().toString());
        }
        editor.apply();
    }
}
