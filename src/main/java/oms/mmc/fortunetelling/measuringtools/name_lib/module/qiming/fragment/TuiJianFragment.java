/*
 * Shows recommended given names for the user held by the hosting QiMingActivity. The response JSON
 * comes from a local cache or, if there is none, from a network request run on executorService.
 * Control goes from loadData to TianJiangRunnable, then TuiJianHandler, then listener.onSuccess,
 * which caches the string and calls parseJson. From there it goes to ParseRunnable, back to
 * TuiJianHandler (what 1), then updateUI and payUI. Both runnables hand results back by posting
 * Messages to the handler built in onCreate. Unless the recommendation is paid for, a list of more
 * than ten names shows ten, and pulling it opens a pay dialog whose success shows the rest.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.mmc.base.http.HttpListener;
import com.mmc.base.http.HttpResponse;
import com.mmc.base.http.error.HttpError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import oms.mmc.fortunetelling.measuringtools.name_lib.R;
import oms.mmc.fortunetelling.measuringtools.name_lib.component.LibPayVersionManager;
import oms.mmc.fortunetelling.measuringtools.name_lib.http.ApiManager;
import oms.mmc.fortunetelling.measuringtools.name_lib.model.UserInfo;
import oms.mmc.fortunetelling.measuringtools.name_lib.model.WordInfo;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.JieMingActivity;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.QiMingActivity;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.adapter.TuijianAdapter;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.adapter.TuijianItem;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.base.BaseQiFragment;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.db.PayManager;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.db.TuiJian;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.db.TuijianManager;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.model.TuiJianModel;
import oms.mmc.fortunetelling.measuringtools.name_lib.util.DeviceUtil;
import oms.mmc.fortunetelling.measuringtools.name_lib.util.ToastUtil;
import oms.mmc.fortunetelling.measuringtools.name_lib.util.UIUtil;
import oms.mmc.fortunetelling.measuringtools.name_lib.widget.PayDialog;
import oms.mmc.util.FontConversion;
import oms.mmc.util.L;
import oms.mmc.versionhelper.VersionPayListener;
import oms.mmc.widget.PullListView;
import oms.mmc.widget.PullRefreshBase;

// 测一测命名推荐
@SuppressLint("InflateParams")
public class TuiJianFragment extends BaseQiFragment implements VersionPayListener {
	/**
	 * Raw response JSON; set from the cache or the network, read by ParseRunnable on the executor
	 * thread, and reset to null when parsing yields no model so the next loadData goes back to the
	 * cache or network.
	 */
	private String data;
	private PullListView pullListView;
	private View footerView;
	/**
	 * 付费项目数值
	 */
	private static final int PAY_ITEM = 1;
	/**
	 * Items the adapter actually displays, either the first ten of allItems or all of them,
	 * depending on payment state.
	 */
	private ArrayList<TuijianItem> tuijianItems = new ArrayList<TuijianItem>();
	/**
	 * Every item built from the parsed model; grows by appending in the handler and is never
	 * cleared here.
	 */
	private ArrayList<TuijianItem> allItems = new ArrayList<TuijianItem>();
	private TuijianAdapter adapter;
	private TuiJianHandler handler;
	private QiMingActivity activity;
	private PayDialog dialog;

	/**
	 * The weak reference lets the fragment be collected while messages are still queued; messages
	 * arriving after that are dropped.
	 */
	private static class TuiJianHandler extends Handler {
		private final WeakReference<TuiJianFragment> weakReference;

		private TuiJianHandler(TuiJianFragment fragment) {
			weakReference = new WeakReference<TuiJianFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			TuiJianFragment fragment = weakReference.get();
			super.handleMessage(msg);
			if (fragment == null)
				return;
			switch (msg.what) {
			// Network result; goes through listener.onSuccess so it is cached and parsed like any
			// other success.
			case 101:
				Bundle bundle = msg.getData();
				String values = bundle.getString("result");
				fragment.listener.onSuccess(values);
				break;
			// Empty network result; treated like a failed request and shows the retry dialog.
			case 102:
				fragment.listener.onError(null);
				break;
			// Parsed model from ParseRunnable; each given name becomes one item carrying a copy of
			// the activity's user info.
			case 1:
				Bundle data = msg.getData();
				TuiJianModel tuiJianModel = (TuiJianModel) data.getSerializable("tuiJianModel");
				if (tuiJianModel != null) {
					ArrayList<TuiJianModel.GivenName> givenName = tuiJianModel.getGivenName();
					for (int i = 0; i < givenName.size(); i++) {
						TuijianItem item = new TuijianItem();
						item.setFamilyName(tuiJianModel.getFamilyName());
						item.setGivenName(givenName.get(i).getGivenName());

						item.setWuGesorce(givenName.get(i).getWuGesorce());
						item.userInfo = new UserInfo();

						item.userInfo.setFamilyText(fragment.activity.userInfo.getFamilyText());
						item.userInfo.setNum(fragment.activity.userInfo.getNum());
						item.userInfo.setIndex(fragment.activity.userInfo.getIndex()); // 基本信息
						item.userInfo.setZi1(fragment.activity.userInfo.getZi1());
						item.userInfo.setZi2(fragment.activity.userInfo.getZi2());
						item.userInfo.setBirth(fragment.activity.userInfo.getBirth());
						item.userInfo.setBirthText(fragment.activity.userInfo.getBirthText());
						item.userInfo.setSex(fragment.activity.userInfo.getSex());
						// The given text is the simplified-form characters of the name joined in
						// order, e.g. two entries with characters A and B give "AB".
						StringBuilder builder = new StringBuilder();
						for (int j = 0; j < item.getGivenName().size(); j++) {
							builder.append(item.getGivenName().get(j).getJianTi().getZi());
						}
						item.userInfo.setGivenText(builder.toString());
						fragment.allItems.add(item);

					}

					// 填充到adapter中
					fragment.updateUI();
				} else {
					// A response without the model is dropped from the cache, and the error
					// dialog's retry requests it again.
					TuijianManager.delete(fragment.activity.userInfo);
					fragment.data = null;
					fragment.listener.onError(null);
				}
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A non-null contentLayout means the fragment instance already built its view, so isLoad
		// stops onViewCreated from loading again.
		if (contentLayout != null) {
			isLoad = true;
		} else {
			handler = new TuiJianHandler(this);
			context = getActivity();
			activity = (QiMingActivity) context;
			// The pay manager is created once per activity and shared by its fragments.
			if (activity.payManager == null) {
				activity.payManager = (LibPayVersionManager) getVersionHelper().getPayVersionManager(activity);
				activity.payManager.onCreate(savedInstanceState);
			}

		}

	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The loading layout stays in place until updateUI or noData replaces its children.
		if (contentLayout == null) {
			contentLayout = (ViewGroup) inflater.inflate(R.layout.name_layout_loading, null);
		}

		return contentLayout;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (!isLoad) {
			loadData();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebinding on resume refreshes rows after returning from JieMingActivity or the pay flow.
		if (null != adapter) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 请求回调的listener
	 */
	private HttpListener<String> listener = new HttpListener<String>() {

		@Override
		public void onSuccess(String values) {
			L.d("网络s:" + values);
			// An empty string is ignored, leaving the loading layout showing.
			if (!TextUtils.isEmpty(values)) {
				data = values;
				// 推荐插入数据库
				TuijianManager.updateByJson(activity.userInfo, data);
				// 解析字符串
				parseJson();
			}
		}

		@Override
		public void onResponse(HttpResponse httpResponse) {
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onError(HttpError error) {
			// Retry reruns loadData; since data is still null after a network failure, that means
			// another cache lookup and request; the other button shows the no-data view.
			UIUtil.showErrorDialog(context, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					loadData();
				}
			}, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					noData();
				}
			});

		}

	};

	@Override
	public void onPaySuccess(String orderId) {
		// 推荐付费
		PayManager.updateByTuiJian(activity.userInfo, true);
		payUI();
		if (null != dialog) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	@Override
	public void onPayCancel() {

	}

	@Override
	public void onPayFailture() {

	}

	private void loadData() {
		// Cache first: an entry with a non-empty string skips the network entirely.
		if (data == null) {
			// 查询数据库，如果有就取数据库，没有就网络请求
			TuiJian tuiJian = TuijianManager.find(activity.userInfo);
			if (null != tuiJian) {
				if (!TextUtils.isEmpty(tuiJian.tuijian)) {
					data = tuiJian.tuijian;
				}
			}

			if (data == null) {
				// The request runs off the main thread because tuijianZip returns its result
				// synchronously.
				future = executorService.submit(new TianJiangRunnable());
			} else {
				parseJson();
			}

		} else {
			parseJson();
		}
	}

	public void updateUI() {
		if (allItems.size() <= 0) {
			noData();
		} else {
			// Unpaid lists of ten or more are cut to ten; e.g. 25 items show the first 10, while 7
			// items show all 7.
			if (allItems.size() >= 10 && !PayManager.isPayTuiJian(activity.userInfo)) {
				// 预留10个
				for (int i = 0; i < 10; i++) {
					TuijianItem item = allItems.get(i);
					tuijianItems.add(item);
				}
			} else {
				tuijianItems.addAll(allItems);
			}
			// Replaces the loading or previous content with the list layout.
			contentLayout.removeAllViews();
			View contentView = LayoutInflater.from(context).inflate(R.layout.name_fragment_qiming_tuijian, null);
			contentLayout.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			pullListView = (PullListView) contentLayout.findViewById(R.id.pullListView);
			ListView listView = pullListView.getRefreshableView();
			adapter = new TuijianAdapter(context, tuijianItems);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Items come from the adapter, so the position maps into tuijianItems.
					TuijianItem item = (TuijianItem) parent.getAdapter().getItem(position);
					if (item != null) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("userinfo", item.userInfo);
						Intent intent = new Intent(getActivity(), JieMingActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			});
			// 需要付费，付费，不用付费，适配UI
			payUI();
		}
	}

	private void payUI() {
		// Strictly more than ten: with exactly ten unpaid items all are already shown, so this
		// falls to the else branch and no pay footer appears.
		if (allItems.size() > 10 && !PayManager.isPayTuiJian(activity.userInfo)) {// 适配付费UI和监听
			// Pull-to-refresh is reused as the pay trigger; the refresh completes immediately and
			// only opens the dialog.
			pullListView.setPullToRefreshEnabled(true);
			pullListView.setOnRefreshListener(new PullRefreshBase.OnRefreshListener() {
				@Override
				public void onRefresh() {
					pullListView.onRefreshComplete();
					// Rechecked at pull time because payment may have happened since the listener
					// was set.
					if (!PayManager.isPayTuiJian(activity.userInfo)) {
						// 立即开通,付费逻辑
						showPayDialog();
					}
				}
			});
			footerView = LayoutInflater.from(activity).inflate(R.layout.name_layout_footer_tuijian, null);
			ListView listView = pullListView.getRefreshableView();
			listView.addFooterView(footerView);

		} else {// 不需要付费
			pullListView.setPullToRefreshEnabled(false);
			pullListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// Shows the no-more toast when scrolling stops with the last row visible.
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
						ToastUtil.makeText(context, R.string.name_text_nomore);
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}
			});
			// After payment this swaps the ten-item list for the full list, e.g. 10 shown becomes
			// 25, and removes the footer if one was added.
			tuijianItems.clear();
			tuijianItems.addAll(allItems);
			if (null != footerView) {
				pullListView.getRefreshableView().removeFooterView(footerView);
			}
			adapter.notifyDataSetChanged();
		}
	}

	// 没有数据的显示
	private void noData() {
		// Replaces whatever content is showing with the no-data layout, whose button closes the
		// activity.
		contentLayout.removeAllViews();
		View contentView = LayoutInflater.from(context).inflate(R.layout.name_layout_no_data, null);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// 16dp converted to pixels for the current screen density, used on all four sides.
		int margin = DeviceUtil.dip2px(context, 16.0F);
		layoutParams.setMargins(margin, margin, margin, margin);
		contentLayout.addView(contentView, layoutParams);
		Button button = (Button) contentLayout.findViewById(R.id.button);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});

	}

	/**
	 * 简繁转换
	 */
	private void jianfan() {
		// When DeviceUtil.isZh returns true the raw JSON is converted with
		// FontConversion.complToSimple before parsing.
		if (DeviceUtil.isZh(context)) {
			data = FontConversion.complToSimple(data);
		}
	}

	private void parseJson() {
		jianfan();
		// Parsing runs on the executor; the result is delivered to the handler with what 1.
		executorService.execute(new ParseRunnable());
	}

	private class ParseRunnable implements Runnable {

		@Override
		public void run() {
			// The response must be a JSON object whose "data" field holds the model JSON. A response
			// without it, or not JSON, gives a null model.
			TuiJianModel tuiJianModel = null;
			try {
				// Two-step parse: the outer object's "data" string is parsed again into
				// TuiJianModel.
				tuiJianModel = JSON.parseObject(JSON.parseObject(data).getString("data"), TuiJianModel.class);
			} catch (JSONException e) {
				L.d("推荐 解析失败:" + e);
			}
			// 发送消息
			Bundle bundle = new Bundle();
			// A null model is still sent; the handler then deletes the cached entry and reports an
			// error.
			bundle.putSerializable("tuiJianModel", tuiJianModel);
			Message message = Message.obtain();
			message.what = 1;
			message.setData(bundle);
			handler.sendMessage(message);
		}
	}

	private class TianJiangRunnable implements Runnable {

		@Override
		public void run() {
			L.d("网络run:");
			String zi = "";
			int index = 1;
			String result;

			ApiManager.CommonParams params = new ApiManager.CommonParams();
			params.setDateType(0);
			params.setBirthday(UserInfo.timeToSolar(activity.userInfo.getBirth()));
			params.setFamily_name(activity.userInfo.getFamilyText());
			params.setHour(UserInfo.timeToHour(activity.userInfo.getBirth()));
			params.setSex(activity.userInfo.getSex());

			// Index 2 sends zi2 and index 1 sends zi1; any other value is sent as index 1 with an
			// empty character.
			index = activity.userInfo.getIndex();
			if (index == 2) {
				zi = activity.userInfo.getZi2();
			} else if (index == 1) {
				zi = activity.userInfo.getZi1();
			} else {
				index = 1;
				zi = "";
			}
			int num = activity.userInfo.getNum();
			ApiManager apiManager = new ApiManager(context, params, listener);
			result = apiManager.tuijianZip(num, index, zi);
			L.d("网络 推荐 result=" + result);
			Message message = Message.obtain();
			// The network result is posted back to the main thread; an empty or null result
			// becomes what 102.
			if (!TextUtils.isEmpty(result)) {
				Bundle bundle = new Bundle();
				bundle.putString("result", result);
				message.setData(bundle);
				message.what = 101;
			} else {
				message.what = 102;
			}
			handler.sendMessage(message);
		}
	}

	private void showPayDialog() {
		// The dialog is built once and reused; later calls just show it again.
		if (null == dialog) {
			dialog = new PayDialog(context);
			dialog.view.setCloseListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.view.setNameinfoText(activity.userInfo);
			dialog.view.setPriceText(getString(R.string.name_dialog_pay_tuijian));
			dialog.view.setPayListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Registers this fragment just before paying so onPaySuccess reaches it rather
					// than another listener.
					activity.payManager.setVersionPayListener(TuiJianFragment.this);
					activity.payManager.payTuiJian(activity.userInfo, PAY_ITEM);
					dialog.dismiss();
				}
			});
			// The dialog can only be closed through its close or pay buttons, not by back or
			// outside touches.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}
		dialog.show();
	}

}
