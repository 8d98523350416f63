package oms.mmc.fortunetelling.measuringtools.name_lib.module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import oms.mmc.fortunetelling.measuringtools.name_lib.R;
import oms.mmc.fortunetelling.measuringtools.name_lib.base.BaseActivity;

/**
 * Shows the page of the extra "url" under a toolbar titled with the extra "title".
 */
public class WebActivity extends BaseActivity {

    /**
     * The app's own pages end with "?" and take the app's package as query; the extra "flag" false
     * loads the url as given (an outside page, as the online-config link).
     */
    public static void start(Context context, String title, String url) {
        start(context, title, url, true);
    }

    public static void start(Context context, String title, String url, boolean flag) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("flag", flag);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.name_activity_web);

        Intent intent = getIntent();
        initToolbarUI(intent.getStringExtra("title"));

        String url = intent.getStringExtra("url");
        // Callers that set no flag (MingLiFragment) open the app's own pages.
        if (intent.getBooleanExtra("flag", true)) {
            url = url + "pkgname=" + getPackageName();
        }

        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this view rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
