package oms.mmc.pay.wxpay;

/**
 * Receives WeChat's pay result from BaseWXPayEntryActivity.
 */
public interface OnWXPayEntryaCallBack {

    void onPaySuccessed(String developerpayload);

    void onPayCancel(String developerpayload);

    void onPayFailture(String developerpayload, String code);
}
