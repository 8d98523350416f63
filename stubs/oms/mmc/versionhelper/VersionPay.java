/*
 * Stand-in for the maker's billing library that LibPayVersionManager pays through. No pay channel
 * is reachable here: every pay answers unpaid (onPayFailture) and there are no paid orders.
 * Only test code can change that, through the package-private setPaid.
 */
package oms.mmc.versionhelper;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Pays for a product described by its order data and keeps the data of paid orders.
 */
public class VersionPay {

    private static boolean paid;
    private static final List<String> orders = new ArrayList<String>();

    private final Activity activity;

    public VersionPay(Activity activity) {
        this.activity = activity;
    }

    /**
     * Answers on the activity's UI thread: unpaid, unless a test has set paid; a paid order is
     * kept and its data handed to onPaySuccess.
     */
    public void pay(final String orderData, final VersionPayListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    synchronized (orders) {
                        orders.add(orderData);
                    }
                    listener.onPaySuccess(orderData);
                } else {
                    listener.onPayFailture();
                }
            }
        });
    }

    /**
     * The data of every paid order, oldest first; empty unless a test has paid.
     */
    public static List<String> getPaidOrders() {
        synchronized (orders) {
            return new ArrayList<String>(orders);
        }
    }

    /**
     * Test only (tests in package oms.mmc.versionhelper): true makes later pays succeed and be kept
     * as orders; false restores the default, unpaid with no orders.
     */
    static void setPaid(boolean isPaid) {
        paid = isPaid;
        if (!isPaid) {
            synchronized (orders) {
                orders.clear();
            }
        }
    }
}
