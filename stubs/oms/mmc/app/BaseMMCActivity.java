// Stand-in for the maker's base activity (library not available here). A FragmentActivity, since
// its subclass sets a framework (non-AppCompat) theme.
package oms.mmc.app;

import android.support.v4.app.FragmentActivity;
import android.view.Window;

public class BaseMMCActivity extends FragmentActivity {

    /**
     * Whether the window shows its title bar; call before setContentView.
     */
    protected void requestTopView(boolean show) {
        if (!show) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }

    public MMCApplication getMMCApplication() {
        return (MMCApplication) getApplication();
    }
}
