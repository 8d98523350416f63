/*
 * Stand-in for oms.mmc.versionhelper.VersionPayListener, the pay result callback of the maker's
 * billing library. Written from the fragments that implement it.
 */
package oms.mmc.versionhelper;

/**
 * Result of one pay, given on the main thread.
 */
public interface VersionPayListener {

    void onPaySuccess(String data);

    void onPayFailture();

    void onPayCancel();
}
