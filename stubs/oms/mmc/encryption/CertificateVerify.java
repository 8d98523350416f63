// Stand-in for the maker's signing-certificate check (library not available here). The check
// stays in force: it knows no accepted certificate and none can be added, so every signature is
// refused and the activity it was handed is finished.
package oms.mmc.encryption;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.util.Collections;
import java.util.Set;

public final class CertificateVerify {
    /** MD5s of the accepted signing certificates: none is known. */
    private static final Set<String> ACCEPTED = Collections.emptySet();

    private CertificateVerify() {
    }

    /**
     * Checks the app's signature off the main thread and finishes the activity when it is refused.
     */
    public static void asyncVerify(final Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!verify(activity)) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.finish();
                        }
                    });
                }
            }
        }).start();
    }

    private static boolean verify(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures != null) {
                for (Signature signature : signatures) {
                    if (ACCEPTED.contains(MD5.getMD5Str(signature.toCharsString()))) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }
}
