/*
 * Receives WeChat SDK responses, sorts each pay result into a success, cancel or failure hook, and
 * closes itself. onCreate and onNewIntent both pass their intent to the IWXAPI, which calls back
 * onResp. The hooks forward to the callback fetched from MMCApplication once in onCreate and are
 * protected so subclasses can replace them.
 */
package oms.mmc.pay.wxpay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import oms.mmc.app.BaseMMCActivity;
import oms.mmc.app.MMCApplication;
import oms.mmc.util.L;
import oms.mmc.util.Util;

/**
 * 微信支付回调界面，根据支付结果分别调用onPayCancel、onPayFailture、onPaySuccessed <br />
 */
@SuppressLint("NewApi")
public class BaseWXPayEntryActivity extends BaseMMCActivity implements
		IWXAPIEventHandler {

	private static final String TAG = "WXPay.BaseWXPayEntryActivity";
	protected IWXAPI mIWXAPI;
	
	/**
	 * Read once in onCreate; when the application holds none, the three hooks do nothing.
	 */
	private OnWXPayEntryaCallBack mOnWXPayEntryaCallBack;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestTopView(false);

		// 设置主题为透明的
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		
		getMMCApplication();
		mOnWXPayEntryaCallBack = MMCApplication.getWXPayCallBack();

		// 获取IWXAPI的实例
		mIWXAPI = WXPayHelper.getWxApi(this, WxUtil.getWXAppId(this));
		mIWXAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so getIntent matches it, and handles it too, because a reused
		// instance gets no new onCreate.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}

	// 微信发送的请求将回调到onReq方法
	@Override
	public void onReq(BaseReq req) {
	}

	// 发送到微信请求的响应结果将回调到onResp方法
	@Override
	public void onResp(BaseResp resp) {
		L.d(TAG, "onPayFinish, errCode = " + resp.errCode);

		if (resp.getType() == 5) { // 微信支付
			if (resp.errCode == 0) { // 成功
				onPaySuccessed(resp.errStr);
			} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) { // 取消
				onPayCancel(resp.errStr);
			} else if (resp.errCode == BaseResp.ErrCode.ERR_COMM) { // 错误
				onPayFailture(resp.errStr, String.valueOf(resp.errCode));
			}
			L.d(TAG, resp.errStr + " openid:" + resp.openId + "  tran:"
					+ resp.transaction + " code:" + resp.errCode);
		}
		// Clears the window animation before and after finish so the translucent screen closes
		// without a visible transition; every response finishes the activity, and a pay code other
		// than the three handled ones reaches no hook.
		if (Util.hasEclair()) {
			overridePendingTransition(0, 0);
		}
		finish();
		if (Util.hasEclair()) {
			overridePendingTransition(0, 0);
		}
	}

	/**
	 * 微信支付取消后回调
	 */
	protected void onPayCancel(String developerpayload) {
		if (mOnWXPayEntryaCallBack != null) {
			mOnWXPayEntryaCallBack.onPayCancel(developerpayload);
		}
	}

	/**
	 * 微信支付成功后回调
	 */
	protected void onPaySuccessed(String developerpayload) {
		if (mOnWXPayEntryaCallBack != null) {
			mOnWXPayEntryaCallBack.onPaySuccessed(developerpayload);
		}
	}

	/**
	 * app支付失败回调
	 */
	protected void onPayFailture(String developerpayload, String code) {
		if (mOnWXPayEntryaCallBack != null) {
			mOnWXPayEntryaCallBack.onPayFailture(developerpayload, code);
		}
	}

}
