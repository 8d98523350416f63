/*
 * Keeps one lazily created DataManager that holds the Context from the first initInstantiate call,
 * plus a static language int that getLanguage and setLanguage read and write without needing an
 * instance.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.util;

import android.content.Context;

public class DataManager {
    private Context context;	
    private static DataManager current = null;
    /**
     * Starts at 0 and is shared by all callers, whether or not initInstantiate has run.
     */
    private static int language= 0;
	
    public static DataManager initInstantiate(Context context) {
        // Null is checked both outside and inside the class lock, so only the first caller's
        // context is stored; later calls return that instance and ignore their argument.
        if (current == null) {
            synchronized (DataManager.class) {
                if (current == null) {
                    current = new DataManager(context);
                }
            }
        }
        return current;
    }
	
    private DataManager(Context context) {
        this.context = context;
        init(context);
    }
	
    private void init(Context context) {
		
    }
	
    public static int getLanguage() {
        return language;
    }

    public static void setLanguage(int language) {
        DataManager.language = language;
    }
	
}
