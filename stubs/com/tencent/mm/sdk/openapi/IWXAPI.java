// Stand-in for the WeChat SDK's IWXAPI (SDK not served).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    /**
     * Hands a response carried by the intent's extras to handler.onResp; false when the intent
     * carries none.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
