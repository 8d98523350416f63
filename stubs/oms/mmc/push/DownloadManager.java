// Stand-in for the maker's download helper (library not available here): hands downloads on to
// Android's DownloadManager.
package oms.mmc.push;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

public class DownloadManager {
    private final Context context;

    public DownloadManager(Context context) {
        this.context = context;
    }

    /**
     * Queues the file at url, shown with title and description in the download notification and
     * saved in the app's download folder as "title_version.apk".
     */
    public void addDownloadTask(String url, String title, String description, String version) {
        android.app.DownloadManager.Request request = new android.app.DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setDescription(description);
        request.setNotificationVisibility(android.app.DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, title + "_" + version + ".apk");
        android.app.DownloadManager manager =
                (android.app.DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
    }
}
