/*
 * Shows recommended given names for the user held by the host QiMingActivity, behind a pay gate.
 * onViewCreated calls loadData, which reuses the in-memory JSON, then the TuijianManager cache,
 * and otherwise runs TuiJianRunnable on the inherited executorService. Its result comes back
 * through TianJiangHandler (what 101 or 102) to the listener, which caches the JSON and calls
 * parseJson. ParseRunnable parses off the main thread and posts message 1, and the handler keeps
 * names scoring above MIN_FENSHU in allItems before calling updateUI. updateUI lists one name at a
 * time, each pull-to-refresh reveals the next, and payUI hides the list under a PayView until
 * paid.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.mmc.base.http.HttpListener;
import com.mmc.base.http.HttpResponse;
import com.mmc.base.http.error.HttpError;
import com.umeng.analytics.MobclickAgent;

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
import oms.mmc.fortunetelling.measuringtools.name_lib.widget.PayView;
import oms.mmc.util.FontConversion;
import oms.mmc.util.L;
import oms.mmc.versionhelper.VersionPayListener;
import oms.mmc.widget.PullListView;
import oms.mmc.widget.PullRefreshBase;

@SuppressLint("InflateParams")
public class TianJiangFragment extends BaseQiFragment implements VersionPayListener {

    /**
     * Only names whose five-grid score is strictly greater pass, so 86 is kept and 85 is dropped.
     */
    private final static int MIN_FENSHU = 85;
    private View tianjiangView;
    private PullListView pullListView;
    private TuijianAdapter adapter;
    private View footerView;
    /**
     * The names now in the list; it starts with one item and each pull-to-refresh adds the next
     * from allItems.
     */
    private ArrayList<TuijianItem> recommendItems = new ArrayList<>();
    /**
     * Every name that passed the score filter, in response order.
     */
    private ArrayList<TuijianItem> allItems = new ArrayList<>();
    /**
     * Raw JSON from the cache or the network; jianfan may overwrite it with converted text before
     * parsing.
     */
    private String data;
    private QiMingActivity activity;
    private TianJiangHandler handler;
    /**
     * Index into allItems of the last name moved into recommendItems.
     */
    private int count = 0;
    private PayView payView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A surviving contentLayout means the content was built earlier, so isLoad stops
        // onViewCreated from loading again.
        if (contentLayout != null) {
            isLoad = true;
        } else {
            handler = new TianJiangHandler(this);
            context = getActivity();
            activity = (QiMingActivity) context;
            // The pay manager is kept on the host activity and is created only when none exists
            // yet.
            if (activity.payManager == null) {
                activity.payManager = (LibPayVersionManager) getVersionHelper().getPayVersionManager(activity);
                activity.payManager.onCreate(savedInstanceState);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The loading layout is inflated only once; later calls return the same layout with
        // whatever content it holds.
        if (contentLayout == null) {
            contentLayout = (RelativeLayout) inflater.inflate(R.layout.name_layout_loading, null);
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
        // Needs adapter, which exists only after updateUI, so the list redraws once the user has
        // paid.
        if (PayManager.isPayTianJiang(activity.userInfo) && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPaySuccess(String type) {
        // Records the payment first, so payUI's check sees the paid state and reveals the list.
        PayManager.updateByTianJiang(activity.userInfo, true);
        payUI();
    }

    @Override
    public void onPayFailture() {

    }

    @Override
    public void onPayCancel() {

    }

    private void loadData() {
        // Sources are tried in order: data in memory, then the user's cached response, then the
        // network.
        if (data == null) {
            TuiJian tuijian = TuijianManager.find(activity.userInfo);
            if (tuijian != null && !TextUtils.isEmpty(tuijian.tuijian)) {
                data = tuijian.tuijian;
            }
            if (data == null) {
                // The network call runs on a worker; its result reaches the listener through
                // handler messages 101 or 102.
                future = executorService.submit(new TuiJianRunnable());
            } else {
                parseJson();
            }
        } else {
            parseJson();
        }
    }

    private void updateUI() {
        // No name passed the score filter, so the no-data layout replaces the loading one.
        if (allItems.size() <= 0) {
            noData();
        } else {
            // Seeds the list with the item at count; on the first call count is 0, so one name
            // shows.
            recommendItems.add(allItems.get(count));
            contentLayout.removeAllViews();
            tianjiangView = LayoutInflater.from(context).inflate(R.layout.name_fragment_qiming_tianjiang, null);
            contentLayout.addView(tianjiangView);
            pullListView = (PullListView) contentLayout.findViewById(R.id.pullListView);
            pullListView.setPullToRefreshEnabled(true);
            final ListView listView = pullListView.getRefreshableView();

            // The footer stays until every name has been revealed.
            footerView = LayoutInflater.from(activity).inflate(R.layout.name_layout_footer_tuijian, null);
            listView.addFooterView(footerView);
            adapter = new TuijianAdapter(context, recommendItems);
            listView.setAdapter(adapter);
            pullListView.setOnRefreshListener(new PullRefreshBase.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Nothing loads asynchronously, so the refresh spinner is closed at once.
                    pullListView.onRefreshComplete();
                    count++;
                    // With 3 names, the first two pulls reveal indexes 1 and 2; the third makes
                    // count 3, turns off pulling, drops the footer and shows a toast.
                    if (count <= allItems.size() - 1) {
                        TuijianItem item = allItems.get(count);
                        recommendItems.add(item);
                        adapter.notifyDataSetChanged();
                        listView.setSelection(recommendItems.size() - 1);

                    } else {
                        pullListView.setPullToRefreshEnabled(false);
                        if (footerView != null) {
                            listView.removeFooterView(footerView);
                            ToastUtil.makeText(context, R.string.name_text_nomore);
                        }

                    }

                }
            });

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MobclickAgent.onEvent(getActivity(), "qiming_tuijianjiemimg");
                    // The position goes through the ListView's own adapter, which wraps
                    // TuijianAdapter when a footer is added; a footer row added this way has null
                    // data, so the null check skips it.
                    TuijianItem item = (TuijianItem) parent.getAdapter().getItem(position);
                    if (item != null) {
                        Bundle bundle = new Bundle();
                        // Each item carries its own UserInfo, so the detail screen gets this
                        // candidate's name rather than the user's.
                        bundle.putSerializable("userinfo", item.userInfo);
                        Intent intent = new Intent(getActivity(), JieMingActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });

            // getString in payUI needs the fragment attached to its activity, so payUI runs only
            // when isAdded is true.
            if (isAdded()) {
                payUI();
            }
        }
    }

    private void payUI() {
        // If paid, any PayView added earlier is hidden and the list is shown.
        if (PayManager.isPayTianJiang(activity.userInfo)) {
            if (payView!=null) {
                payView.setVisibility(View.GONE);
            }
            tianjiangView.setVisibility(View.VISIBLE);
        } else {
            // If unpaid, a new PayView is added to contentLayout on each call, and the list is
            // hidden beneath it.
            payView = new PayView(context);
            payView.setNameinfoText(activity.userInfo);
            payView.setPriceText(getString(R.string.name_dialog_pay_tianjiang));
            payView.setCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.setCurrent(2);
                }
            });
            payView.setPayListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fragment registers as the pay listener before paying, so onPaySuccess
                    // reaches this fragment.
                    activity.payManager.setVersionPayListener(TianJiangFragment.this);
                    activity.payManager.payTianJiang(activity.userInfo, 2);
                }
            });
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            int margin = DeviceUtil.dip2px(context, 16);
            contentLayout.addView(payView, params);
            tianjiangView.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces all content with the no-data layout, with 16dp margins on each side, and its button
     * finishes the host activity.
     */
    private void noData() {
        contentLayout.removeAllViews();
        tianjiangView = LayoutInflater.from(context).inflate(R.layout.name_layout_no_data, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int margin = DeviceUtil.dip2px(context, 16);
        params.setMargins(margin, margin, margin, margin);
        contentLayout.addView(tianjiangView, params);
        Button button = (Button) contentLayout.findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    private void jianfan() {
        // data is converted with FontConversion.complToSimple only when DeviceUtil.isZh reports
        // true.
        if (DeviceUtil.isZh(context)) {
            data = FontConversion.complToSimple(data);
        }

    }

    private void parseJson() {
        jianfan();
        executorService.execute(new ParseRunnable());
    }

    /**
     * The weak reference stops queued messages from keeping a finished fragment alive; messages
     * are dropped once it has been collected. It is created in onCreate, so it handles messages on
     * that thread's Looper.
     */
    private static class TianJiangHandler extends Handler {
        private final WeakReference<TianJiangFragment> weakReference;

        private TianJiangHandler(TianJiangFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            TianJiangFragment fragment = weakReference.get();
            super.handleMessage(msg);
            if (fragment != null) {
                // what 1 carries the parse result, 101 a non-empty network result, and 102 an
                // empty one.
                switch (msg.what) {
                    case 1:
                        Bundle bundle = msg.getData();
                        TuiJianModel tuiJianModel = (TuiJianModel) bundle.getSerializable("tuiJianModel");
                        if (tuiJianModel != null) {
                            ArrayList<TuiJianModel.GivenName> givenNames = tuiJianModel.getGivenName();
                            for (int i = 0; i < givenNames.size(); i++) {
                                TuiJianModel.GivenName name = givenNames.get(i);
                                int score=Integer.valueOf(name.getWuGesorce());
                                // Scores are read as integers from the name's string field before
                                // comparing.
                                if (score> MIN_FENSHU) {
                                    TuijianItem item = new TuijianItem();
                                    item.setFamilyName(tuiJianModel.getFamilyName());
                                    item.setGivenName(givenNames.get(i).getGivenName());
                                    item.setWuGesorce(givenNames.get(i).getWuGesorce());
                                    // Each kept name gets a fresh UserInfo copying the user's
                                    // family name, count, index, characters, birth and sex.
                                    item.userInfo = new UserInfo();
                                    item.userInfo.setFamilyText(fragment.activity.userInfo.getFamilyText());
                                    item.userInfo.setNum(fragment.activity.userInfo.getNum());
                                    item.userInfo.setIndex(fragment.activity.userInfo.getIndex());
                                    item.userInfo.setZi1(fragment.activity.userInfo.getZi1());
                                    item.userInfo.setZi2(fragment.activity.userInfo.getZi2());
                                    item.userInfo.setBirth(fragment.activity.userInfo.getBirth());
                                    item.userInfo.setBirthText(fragment.activity.userInfo.getBirthText());
                                    item.userInfo.setSex(fragment.activity.userInfo.getSex());
                                    // The given text joins each character's getJianTi().getZi(),
                                    // so a two-character name gives a two-character string.
                                    StringBuilder sb = new StringBuilder();
                                    for (int j = 0; j < item.getGivenName().size(); j++) {
                                        sb.append(item.getGivenName().get(j).getJianTi().getZi());
                                    }
                                    item.userInfo.setGivenText(sb.toString());

                                    fragment.allItems.add(item);
                                }
                            }
                            // Called once after the loop, so the list is built from the full
                            // filtered set.
                            fragment.updateUI();
                        } else {
                            // A response without the model is dropped from the cache, and the
                            // error dialog's retry requests it again.
                            TuijianManager.delete(fragment.activity.userInfo);
                            fragment.data = null;
                            fragment.listener.onError(null);
                        }
                        break;
                    // Network results are handed to the listener here, on the handler's thread,
                    // rather than on the worker.
                    case 101:
                        Bundle data = msg.getData();
                        fragment.listener.onSuccess(data.getString("result"));
                        break;

                    case 102:
                        fragment.listener.onError(null);
                        break;
                }
            }
        }
    }

    private class ParseRunnable implements Runnable {
        @Override
        public void run() {
            // The response must be a JSON object whose "data" field holds the TuiJianModel JSON.
            // Parsing runs off the main thread, and the model is passed back as message 1; a
            // response without it, or not JSON, gives a null model.
            TuiJianModel tuiJianModel = null;
            try {
                // Text that is not JSON throws JSONException, which is caught below and leaves the
                // model null.
                JSONObject jsonObject = JSON.parseObject(data);
                String tuijian = jsonObject.getString("data");

                tuiJianModel = JSON.parseObject(tuijian, TuiJianModel.class);
            } catch (JSONException e) {
                L.d("天降 解析失败:" + e);
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("tuiJianModel", tuiJianModel);
            Message message = Message.obtain();
            message.what = 1;
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    /**
     * Passed both to ApiManager and called directly by the handler for messages 101 and 102.
     */
    private HttpListener<String> listener = new HttpListener<String>() {
        @Override
        public void onResponse(HttpResponse response) {

        }

        @Override
        public void onSuccess(String jsondata) {
            L.d("网络s:" + jsondata);
            // An empty response is ignored, and the loading layout stays on screen.
            if (!TextUtils.isEmpty(jsondata)) {
                data = jsondata;
                // The raw response is cached for this user before parsing, so a later loadData can
                // skip the network.
                TuijianManager.updateByJson(activity.userInfo, data);
                parseJson();
            }
        }

        @Override
        public void onError(HttpError error) {
            // The first button retries through loadData, which asks the network again when data
            // was cleared after a failed parse. The second button shows the no-data layout.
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

        @Override
        public void onFinish() {

        }
    };

    /**
     * Builds the request from the user's birth, family name and sex, calls tuijianZip
     * synchronously on the worker thread, and posts the returned text to the handler.
     */
    private class TuiJianRunnable implements Runnable {
        @Override
        public void run() {
            L.d("网络run:");
            ApiManager.CommonParams params = new ApiManager.CommonParams();
            // Date type 0 is always sent, with the user's own sex.
            params.setDateType(0);
            params.setBirthday(UserInfo.timeToSolar(activity.userInfo.getBirth()));
            params.setFamily_name(activity.userInfo.getFamilyText());
            params.setHour(UserInfo.timeToHour(activity.userInfo.getBirth()));
            params.setSex(activity.userInfo.getSex());
            // index 2 sends zi2 and index 1 sends zi1. Any other value is sent as index 1 with an
            // empty name, so index 0 sends 1 and "".
            int index = activity.userInfo.getIndex();
            String gName = "";
            if (index == 2) {
                gName = activity.userInfo.getZi2();
            } else if (index == 1) {
                gName = activity.userInfo.getZi1();
            } else {
                index = 1;
            }
            ApiManager apiManager = new ApiManager(context, params, listener);
            String result = apiManager.tuijianZip(activity.userInfo.getNum(), index, gName);
            L.d("网络 推荐 result=" + result);
            Message message = Message.obtain();
            // A null or empty result becomes message 102, which opens the error dialog.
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

}
