// Stand-in for the maker's platform helper (library not available here).
package oms.mmc.util;

import android.os.Build;

public final class Util {

    private Util() {
    }

    /**
     * Android 2.0 (Eclair) or later.
     */
    public static boolean hasEclair() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
    }
}
