// Stand-in for the maker's base activity (library not available here). A FragmentActivity, since
// its subclass sets a framework (non-AppCompat) theme.
package oms.mmc.app;

import android.support.v4.app.FragmentActivity;
import android.view.Window;

public class BaseMMCActivity extends FragmentActivity {

    /**
     * Hides the window's title bar (the app passes false); call before setContentView.
     */
    protected void requestTopView(boolean show) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public MMCApplication getMMCApplication() {
        return (MMCApplication) getApplication();
    }
}
