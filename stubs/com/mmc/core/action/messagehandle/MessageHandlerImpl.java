// Stand-in for the push library's message handler (push service not available here): the
// actions a push message can ask for; the app overrides those it handles itself.
package com.mmc.core.action.messagehandle;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class MessageHandlerImpl {

    /**
     * Opens a link of the app; by default in the device's browser.
     */
    public void openInnerUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
