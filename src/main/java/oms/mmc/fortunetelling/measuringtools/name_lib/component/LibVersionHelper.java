package oms.mmc.fortunetelling.measuringtools.name_lib.component;

import android.app.Activity;

/**
 * Hands out the pay manager of an activity; BaseFragment.getVersionHelper() returns one.
 */
public class LibVersionHelper {

    public LibPayVersionManager getPayVersionManager(Activity activity) {
        return new LibPayVersionManager(activity);
    }
}
