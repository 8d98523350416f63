// Stand-in for the feedback library's controller (the feedback service can't be had): feedback is
// written in FeedbackActivity and kept on the device.
package oms.mmc.umeng.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public final class UMFeedbackController {

    private UMFeedbackController() {
    }

    public static void goUMFeedback(Activity activity) {
        activity.startActivity(new Intent(activity, FeedbackActivity.class));
    }

    /**
     * Would exchange feedback and replies with the service, which can't be had; the kept
     * feedback stays on the device.
     */
    public static void feedbackSyns(Context context) {
    }
}
