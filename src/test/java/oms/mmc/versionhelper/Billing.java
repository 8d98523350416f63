package oms.mmc.versionhelper;

/**
 * Test side only: sets the billing stand-in to paid (pays succeed and are kept as orders) or back
 * to its default, unpaid with no orders.
 */
public final class Billing {

    public static void paid(boolean paid) {
        VersionPay.setPaid(paid);
    }
}
