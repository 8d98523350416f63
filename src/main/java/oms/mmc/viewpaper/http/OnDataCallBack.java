package oms.mmc.viewpaper.http;

/**
 * Receives the result of a guide data request.
 */
public interface OnDataCallBack<T> {

    void onCallBack(T result);
}
