/*
 * Handles a MessageHandlerImpl request to open an in-app URL by passing the context and URL
 * straight to WebBrowserActivity.goBrowser.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.push;

import android.content.Context;

import com.mmc.core.action.messagehandle.MessageHandlerImpl;

import oms.mmc.app.WebBrowserActivity;

/**
 * 推送模块处理,主要处理 打开应用内链接
 */
public class PushHandle extends MessageHandlerImpl{
    @Override
    public void openInnerUrl(Context context, String url) {
        WebBrowserActivity.goBrowser(context, url);
    }
}
