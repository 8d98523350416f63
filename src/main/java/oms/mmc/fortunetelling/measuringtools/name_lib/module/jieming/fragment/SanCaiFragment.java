/*
 * Shows the Sancai part of a name analysis inside the JieMingActivity host. onCreate reads the
 * Sancai result from the host once. onCreateView inflates a layout and caches it in the inherited
 * contentLayout. On first load, onViewCreated fills that layout through updateUI and then calls
 * provider(). The setter methods read the sancai field and write into views found under
 * contentLayout, adding one inflated row per entry for the wuxing list and for the wuge list.
 * setCollectUI binds the favourite icon to CollectManager, and provider() supplies this fragment's
 * id before the base call runs.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import oms.mmc.fortunetelling.measuringtools.name_lib.R;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.WebActivity;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.collect.db.CollectManager;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.JieMingActivity;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.base.BaseJieFragment;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.model.CommonInfo;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.model.sancai.Sancai;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.QiMingActivity;
import oms.mmc.fortunetelling.measuringtools.name_lib.util.ToastUtil;
import oms.mmc.fortunetelling.measuringtools.name_lib.util.UIUtil;

/**
 * The inflated view is kept across view recreation, so setup state lives in inherited fields
 * (contentLayout, isLoad, context, activity) rather than in saved-instance bundles.
 */
public class SanCaiFragment extends BaseJieFragment {

    /**
     * Taken from the host activity in onCreate; while it is null, updateUI leaves every view
     * unfilled.
     */
    private Sancai sancai;

    /**
     * The arguments bundle stays empty; all data comes from the host activity instead of from
     * arguments.
     */
    public static SanCaiFragment newInstance() {
        SanCaiFragment fragment = new SanCaiFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null contentLayout means this instance already built and filled its view. Setting
        // isLoad stops onViewCreated from running updateUI again, which would append a second copy
        // of every row to sancaiLayout and wugeLayout, since those methods only ever call addView.
        if (contentLayout != null) {
            isLoad = true;
        } else {
            context = getActivity();
            // The cast throws ClassCastException if the fragment is attached to any activity other
            // than JieMingActivity.
            activity = (JieMingActivity) context;
            sancai = activity.getSancai();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (contentLayout == null) {
            // It is inflated only once per instance; later calls return the cached layout with its
            // filled-in content unchanged.
            contentLayout = (ViewGroup) inflater.inflate(R.layout.name_fragment_jieming_sancai, null);
        }
        return contentLayout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Filling and provider() happen only on first load, and provider() always runs after
        // updateUI.
        if (!isLoad) {
            updateUI();
            provider();
        }
    }

    private void updateUI() {
        // With no data nothing is filled in, but provider() still runs.
        if (sancai != null) {
            setCommonInfoUI();
            setSanCaiFenShuUI();
            setSanCaiWuGeUI();
            setDaShiJianYiUI();
        }
    }

    /**
     * 设置公共信息
     */
    private void setCommonInfoUI() {
        CommonInfo commonInfo = sancai.getCommonInfo();
        UIUtil.setXingMingUI(commonInfo.getFamilyname(), commonInfo.getGivenname(), contentLayout);
        UIUtil.setZongHeUI(context, commonInfo.getZonghescore_value(), contentLayout);
        UIUtil.setRiQiUI(commonInfo, contentLayout);
    }

    /**
     * 设置三才分数
     */
    private void setSanCaiFenShuUI() {
        String fenshu = sancai.getScore().getScoreValue();
        SpannableString ss = new SpannableString(fenshu);
        // SPAN_INCLUSIVE_EXCLUSIVE allows a zero-length span, so an empty score does not throw.
        // Only the score is coloured; the text before and after it stays plain.
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.name_primary)), 0, fenshu.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Example: a score of "85" gives the name_text_sancaiwugefenshu text, then "85" in
        // name_primary colour, then the name_text_fen text.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(getString(R.string.name_text_sancaiwugefenshu));
        ssb.append(ss);
        ssb.append(getString(R.string.name_text_fen));

        TextView sancaifenshuText = (TextView) contentLayout.findViewById(R.id.sancaifenshuText);
        sancaifenshuText.setText(ssb);

        TextView tixingText = (TextView) contentLayout.findViewById(R.id.tixingText);
        // The tips text comes from a separate tips object, not from getData().
        tixingText.setText(sancai.getTips().getTips());

    }

    /**
     * 设置三才 五 格数信息
     */
    private void setSanCaiWuGeUI() {
        // Precondition: getData() and both of its lists must be non-null, because updateUI checks
        // only sancai itself.
        Sancai.Data data = sancai.getData();
        TextView sancaijixongText = (TextView) contentLayout.findViewById(R.id.sancaijixongText);
        sancaijixongText.setText(data.getSancaijixiongTv());
        UIUtil.setTextBackgroundByJiXiong(sancaijixongText, data.getSancaijixiongTv());

        LinearLayout sancaiLayout = (LinearLayout) contentLayout.findViewById(R.id.sancaiLayout);
        ArrayList<Sancai.Data.SancaiWuxing> sancaiWuxings = data.getSancaiwuxing();
        // There is one row per entry, and an empty list adds nothing. Width 0 with weight 1 splits
        // the row evenly, so with three entries each takes a third of sancaiLayout's width.
        for (Sancai.Data.SancaiWuxing sancaiWuxing : sancaiWuxings) {
            View view = LinearLayout.inflate(context, R.layout.name_layout_sancai, null);
            TextView sancaiText = (TextView) view.findViewById(R.id.sancaiText);
            sancaiText.setText(sancaiWuxing.getSancai());

            TextView wuxingText = (TextView) view.findViewById(R.id.wuxingText);
            wuxingText.setText(sancaiWuxing.getWuxing());
            // The same wuxing string drives both the text colour and the background, so both
            // always match the displayed value.
            UIUtil.setTextColorByWuXing(context, wuxingText, sancaiWuxing.getWuxing());
            UIUtil.setTextBackgroundByWuXing(wuxingText, sancaiWuxing.getWuxing());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
            sancaiLayout.addView(view, params);
        }

        TextView sancaijieshaoText = (TextView) contentLayout.findViewById(R.id.sancaijieshaoText);
        sancaijieshaoText.setText(data.getSancaiJieShao());

        TextView sancaifenxiText = (TextView) contentLayout.findViewById(R.id.sancaifenxiText);
        sancaifenxiText.setText(data.getSancaiFenXi());

        // The button opens a fixed shop page in WebActivity, titled with the
        // name_button_baopingan_s string.
        Button baopingan = (Button) contentLayout.findViewById(R.id.baopingan);
        baopingan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebActivity.start(context, getString(R.string.name_button_baopingan_s), "http://shop.fortune.example/shop/product/393.html?");
            }
        });


        LinearLayout wugeLayout = (LinearLayout) contentLayout.findViewById(R.id.wugeLayout);
        // Wuge rows stack vertically at full width, one per entry. Each title gets the name_maohao
        // string appended after it.
        for (Sancai.Data.Wuge wuge : data.getWuge()) {
            View view = LinearLayout.inflate(context, R.layout.name_layout_wuge, null);
            TextView titleText = (TextView) view.findViewById(R.id.titleText);
            titleText.setText(wuge.getTvTitle() + getString(R.string.name_maohao));
            TextView numberText = (TextView) view.findViewById(R.id.numberText);
            numberText.setText(wuge.getTvNumber());
            TextView wuxingText = (TextView) view.findViewById(R.id.wuxingText);
            wuxingText.setText(wuge.getTvWuxing());
            UIUtil.setTextColorByWuXing(context, wuxingText, wuge.getTvWuxing());
            UIUtil.setTextBackgroundByWuXing(wuxingText, wuge.getTvWuxing());
            TextView jixongText = (TextView) view.findViewById(R.id.jixongText);
            jixongText.setText(wuge.getTvJixiong());
            // The background is chosen from the same jixiong string that is displayed, as is done
            // for the summary text above.
            UIUtil.setTextBackgroundByJiXiong(jixongText, wuge.getTvJixiong());
            TextView jieshaoText = (TextView) view.findViewById(R.id.jieshaoText);
            jieshaoText.setText(wuge.getTvjieShao());
            TextView contentText = (TextView) view.findViewById(R.id.contentText);
            // The content carries HTML markup, so fromHtml turns the tags into styling instead of
            // showing them as raw text.
            contentText.setText(Html.fromHtml(wuge.getTvContent()));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            wugeLayout.addView(view, params);

        }
    }

    /**
     * 大师见意设置
     */
    private void setDaShiJianYiUI() {
        Sancai.Data data = sancai.getData();
        TextView dashijianyiText = (TextView) contentLayout.findViewById(R.id.dashijianyiText);
        dashijianyiText.setText(data.getDashijianyi());

        Button haomingButton = (Button) contentLayout.findViewById(R.id.haomingButton);
        haomingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, QiMingActivity.class);
                // The host's userInfo is passed under the key "userinfo", so QiMingActivity works
                // from the same person as this analysis.
                intent.putExtra("userinfo", activity.userInfo);
                startActivity(intent);
            }
        });
    }

    /**
     * 设置收藏UI
     */
    @Override
    public void setCollectUI() {
        // A click deletes the stored record when isCollect is true. Otherwise it saves userInfo
        // with the overall score and shows a success toast. The icon background is picked from
        // isCollect only when this method runs; the click handler itself changes neither isCollect
        // nor the icon.
        ImageView collectImage = (ImageView) contentLayout.findViewById(R.id.collectImage);
        collectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCollect) {
                    CollectManager.delete(activity.userInfo);
                } else {
                    // The saved score is the same zonghescore value that setCommonInfoUI shows in
                    // the header.
                    CollectManager.save(activity.userInfo, sancai.getCommonInfo().getZonghescore_value());
                    ToastUtil.makeText(context, getString(R.string.name_text_collect_succeed));
                }
            }
        });
        if (isCollect) {
            collectImage.setBackgroundResource(R.drawable.button_collect_pre);
        } else {
            collectImage.setBackgroundResource(R.drawable.button_collect_nor);
        }
    }


    @Override
    public void provider() {
        // This fragment's id is assigned to the inherited PROVIDER_ID before delegating, so the
        // base provider() runs with this value in place.
        PROVIDER_ID = 1001;
        super.provider();
    }
}
