// Stand-in for the maker's log wrapper (library not available here): writes to android.util.Log
// while Debug is on.
package oms.mmc.util;

import android.util.Log;

public final class L {
    private static final String TAG = "MMC";

    public static boolean Debug = true;

    private L() {
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (Debug) {
            Log.d(tag, msg);
        }
    }

    public static void i(String msg) {
        if (Debug) {
            Log.i(TAG, msg);
        }
    }
}
