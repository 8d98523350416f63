/*
 * Builds the naming flow's profile page (gender, solar and lunar dates, four table rows, analysis
 * text) from a JSON response. loadData picks the first source available: text already held in
 * data, then a record saved by ZiXingManager for the activity's userInfo, and only then a
 * ZiLiaoRunnable on executorService that calls ApiManager.qiming with listener as its callback.
 * listener keeps and saves a response that has a "data" entry and calls updateUI; anything else
 * opens an error dialog that either retries loadData or calls noData. updateUI and noData both
 * clear contentLayout before adding their own layout, so whichever runs last decides what is
 * shown.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mmc.base.http.HttpListener;
import com.mmc.base.http.HttpResponse;
import com.mmc.base.http.error.HttpError;

import oms.mmc.fortunetelling.measuringtools.name_lib.R;
import oms.mmc.fortunetelling.measuringtools.name_lib.base.BaseFragment;
import oms.mmc.fortunetelling.measuringtools.name_lib.http.ApiManager;
import oms.mmc.fortunetelling.measuringtools.name_lib.model.UserInfo;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.QiMingActivity;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.db.ZiXing;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.db.ZiXingManager;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.model.ZiLiaoModel;
import oms.mmc.fortunetelling.measuringtools.name_lib.util.DeviceUtil;
import oms.mmc.fortunetelling.measuringtools.name_lib.util.UIUtil;
import oms.mmc.util.L;

/**
 * 起名中的资料页
 */
public class ZiLiaoFragment extends BaseFragment {

    private QiMingActivity activity;
    private String data;

    /**
     * A non-null contentLayout here means the view was already built earlier, so isLoad is set and
     * onViewCreated skips loading. Otherwise the host is captured, and it must be a QiMingActivity
     * or the cast throws ClassCastException.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (contentLayout != null) {
            isLoad = true;
        } else {
            context = getActivity();
            activity = (QiMingActivity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The loading layout is inflated only once and the same ViewGroup is returned afterwards,
        // which is what lets onCreate treat a non-null contentLayout as already loaded.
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

    /**
     * Called from onViewCreated and again from the error dialog's retry button, so each retry
     * re-checks the saved record before issuing a new request.
     */
    private void loadData() {
        //若是提供的数据没有,则准备请求接口,进行数据获取.这里就需要使用多线程特性
        if (data == null) {//若是没有数据
            //从本地数据数据库进行查找用户信息,若是有直接用,没有才请求接口.
            ZiXing ziXing = ZiXingManager.find(activity.userInfo);
            // A saved record whose zixing text is empty counts as missing, so the request is still
            // made.
            if ((ziXing != null) && !TextUtils.isEmpty(ziXing.zixing)) {
                data = ziXing.zixing;
            }
            if (data == null) {
                // The Future from the submit call is kept in future.
                future = executorService.submit(new ZiLiaoRunnable());
            } else {//若是有数据, 直接更新界面
                updateUI();
            }

        } else {
            updateUI();
        }
    }

    /**
     * Receives the result of the qiming request; onResponse and onFinish do nothing, so all
     * handling is in onSuccess and onError.
     */
    HttpListener<String> listener = new HttpListener<String>() {

        @Override
        public void onResponse(HttpResponse response) {

        }

        @Override
        public void onSuccess(String callbackInfo) {
            L.d("网络s:" + callbackInfo);
            // An empty response, or one without "data", is not cached and opens the error dialog.
            if (!TextUtils.isEmpty(callbackInfo) && JSON.parseObject(callbackInfo).get("data") != null) {
                // The whole response text is stored, not only its "data" part, because updateUI
                // parses data again and reads its "data" key itself.
                data = callbackInfo;
                ZiXingManager.save(activity.userInfo, callbackInfo);//保存,然后就可以不用再次请求网络了.
                updateUI();
            } else {
                // The null error is never read by onError, so an unusable response gets the same
                // dialog as a failed request.
                onError(null);
            }
        }

        @Override
        public void onError(HttpError error) {
            // The first click listener retries through loadData; the second replaces the page with
            // the no-data layout.
            UIUtil.showErrorDialog(activity, new DialogInterface.OnClickListener() {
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

    //后台请求起名接口,结果交给 listener
    private class ZiLiaoRunnable implements Runnable {
        @Override
        public void run() {
            // Request parameters come from activity.userInfo: the birth time is converted into a
            // solar date and an hour slot, and family name and sex are copied; the date type is
            // fixed at 0.
            ApiManager.CommonParams commonParams = new ApiManager.CommonParams();

            commonParams.setDateType(0);

            commonParams.setBirthday(UserInfo.timeToSolar(activity.userInfo.getBirth()));//转换成阳历

            commonParams.setFamily_name(activity.userInfo.getFamilyText());//姓氏

            commonParams.setHour(UserInfo.timeToHour(activity.userInfo.getBirth()));//获取时间段

            commonParams.setSex(activity.userInfo.getSex());

            //网络请求
            new ApiManager(getActivity(), commonParams, listener).qiming();
        }
    }


    /**
     * Replaces whatever contentLayout holds with the no-data layout, whose button closes the host
     * activity.
     */
    private void noData() {
        contentLayout.removeAllViews();
        View noDataLayout = LayoutInflater.from(context).inflate(R.layout.name_layout_no_data, null);
        // A 16dp margin on every side.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int margin = DeviceUtil.dip2px(context, 16.0F);
        rlp.setMargins(margin, margin, margin, margin);
        contentLayout.addView(noDataLayout, rlp);
        Button button = (Button) contentLayout.findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }


    /**
     * data must hold JSON with a non-null "data" entry, otherwise the toString call below throws
     * NullPointerException; network responses are checked for that entry in onSuccess before being
     * stored. The "data" value is turned back into a string, parsed again, and mapped onto
     * ZiLiaoModel.
     */
    private void updateUI() {
        contentLayout.removeAllViews();
        View ziliaoLayout = LayoutInflater.from(context).inflate(R.layout.name_fragment_qiming_ziliao, null);
        contentLayout.addView(ziliaoLayout);

        JSONObject json_result = JSON.parseObject(data);
        JSONObject result_data = JSON.parseObject(json_result.get("data").toString());
        ZiLiaoModel ziLiaoModel = JSON.parseObject(result_data.toString(), ZiLiaoModel.class);

        // 姓名
        TextView xingText = (TextView) contentLayout.findViewById(R.id.xingText);
        // The name shown comes from userInfo, not from the response.
        xingText.setText(activity.userInfo.getFamilyText());//姓名

        //性别
        TextView xingbieText = (TextView) contentLayout.findViewById(R.id.xingbieText);
        xingbieText.setText(ziLiaoModel.getSexTv());
        ImageView headImage = (ImageView) contentLayout.findViewById(R.id.headImage);
        // Any sex text other than "女", including null, shows the boy image.
        if ("女".equals(ziLiaoModel.getSexTv())) {
            headImage.setBackgroundResource(R.drawable.image_girl);
        } else {
            headImage.setBackgroundResource(R.drawable.image_boy);
        }

        //喜用
        LinearLayout xiyongLayout = (LinearLayout) contentLayout.findViewById(R.id.xiyongLayout);
        // The xiyong section is hidden every time this page is built.
        xiyongLayout.setVisibility(View.GONE);

        //阳历
        TextView gongliText = (TextView) contentLayout.findViewById(R.id.gongliText);
        gongliText.setText(ziLiaoModel.getRealSunTimeTxv());
        //农历
        TextView nongliText = (TextView) contentLayout.findViewById(R.id.nongliText);
        nongliText.setText(ziLiaoModel.getLunarTxv());

        //10神
        String[] shishens = new String[]{ziLiaoModel.getShiShen().getYear(), ziLiaoModel.getShiShen().getMonth(),
                ziLiaoModel.getShiShen().getDay(), ziLiaoModel.getShiShen().getHour()};
        TableRow lnl_bazi1 = (TableRow) contentLayout.findViewById(R.id.lnl_bazi1);
        // Cell 0 of each row is skipped (index i + 1) and the loop runs childCount - 1 times. For
        // example, a row with 5 children fills cells 1 to 4 with year, month, day and hour; more
        // than 5 children would read past the four-element array and throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < lnl_bazi1.getChildCount() - 1; i++) {
            TextView textView = (TextView) lnl_bazi1.getChildAt(i + 1);
            textView.setText(shishens[i]);
        }

        //乾造
        String[] kunzaos = new String[]{ziLiaoModel.getQianKun().getYear(), ziLiaoModel.getQianKun().getMonth(),
                ziLiaoModel.getQianKun().getDay(), ziLiaoModel.getQianKun().getHour()};
        TableRow lnl_bazi2 = (TableRow) contentLayout.findViewById(R.id.lnl_bazi2);
        for (int i = 0; i < lnl_bazi2.getChildCount() - 1; i++) {
            TextView textView = (TextView) lnl_bazi2.getChildAt(i + 1);
            textView.setText(kunzaos[i]);
        }
        TextView qianKun = (TextView) contentLayout.findViewById(R.id.txv_qian_kun);
        // The text under this row comes from getQianKun_text, separate from the four per-pillar
        // values.
        qianKun.setText(ziLiaoModel.getQianKun_text());

        //藏干
        String[] zanggans = new String[]{ziLiaoModel.getZangGan().getYear(), ziLiaoModel.getZangGan().getMonth(),
                ziLiaoModel.getZangGan().getDay(), ziLiaoModel.getZangGan().getHour()};
        TableRow lnl_bazi3 = (TableRow) contentLayout.findViewById(R.id.lnl_bazi3);
        for (int i = 0; i < lnl_bazi3.getChildCount() - 1; i++) {
            // In this row each cell is a FrameLayout, and the text goes into its first child.
            FrameLayout frameLayout = (FrameLayout) lnl_bazi3.getChildAt(i + 1);
            TextView textView = (TextView) frameLayout.getChildAt(0);
            textView.setText(zanggans[i]);
        }

        //纳音
        String[] nayins = new String[]{ziLiaoModel.getNaYin().getYear(), ziLiaoModel.getNaYin().getMonth(),
                ziLiaoModel.getNaYin().getDay(), ziLiaoModel.getNaYin().getHour()};
        TableRow lnl_bazi4 = (TableRow) contentLayout.findViewById(R.id.lnl_bazi4);
        for (int i = 0; i < lnl_bazi4.getChildCount() - 1; i++) {
            TextView textView = (TextView) lnl_bazi4.getChildAt(i + 1);
            textView.setText(nayins[i]);
        }

        //分析
        TextView fenxiText = (TextView) contentLayout.findViewById(R.id.fenxiText);
        fenxiText.setText(ziLiaoModel.getCharacterAnalyTxv());
    }

}
