/*
 * Shows the Shengxiao part of a name analysis inside JieMingActivity, with the same lifecycle as
 * SanCaiFragment. onCreate reads the Shengxiao result from the host and may replace the default
 * shop link with one from a remote setting. onCreateView caches the inflated layout in
 * contentLayout. On first load, onViewCreated fills that layout and then calls provider(). The
 * detail text joins three HTML sections, a button opens shopUrl in WebActivity, and setCollectUI
 * binds the favourite icon to CollectManager.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.fragment;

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
import android.widget.TextView;

import oms.mmc.fortunetelling.measuringtools.name_lib.R;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.WebActivity;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.collect.db.CollectManager;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.JieMingActivity;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.base.BaseJieFragment;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.model.CommonInfo;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.model.shengxiao.Shengxiao;
import oms.mmc.fortunetelling.measuringtools.name_lib.util.ToastUtil;
import oms.mmc.fortunetelling.measuringtools.name_lib.util.UIUtil;
import oms.mmc.util.L;
import oms.mmc.util.UmengParamHelper;

/**
 * 生肖界面
 */
public class ShengXiaoFragment extends BaseJieFragment {

    /**
     * Taken from the host in onCreate; while it is null, updateUI leaves every view unfilled.
     */
    private Shengxiao shengxiao;
    /**
     * This is the default link. onCreate replaces it only when the shop setting exists and is
     * open.
     */
    private String shopUrl = "http://zxcs.fortune.example/zw?";

    public static ShengXiaoFragment newInstance() {
        ShengXiaoFragment fragment = new ShengXiaoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A cached layout means the view was already filled, so isLoad makes onViewCreated skip
        // refilling it and calling provider() again.
        if (contentLayout != null) {
            isLoad = true;
        } else {
            context = getActivity();
            activity = (JieMingActivity) context;
            shengxiao = activity.getShengXiao();

            // A null result, or a result with isOpen false, keeps the default shopUrl.
            UmengParamHelper.LingjiShop lingjiShop = UmengParamHelper.getLingjiShop(context);
            L.d("link" + lingjiShop);

            if (lingjiShop != null && lingjiShop.isOpen) {
                shopUrl = lingjiShop.url;
                L.d("shopUrl" + shopUrl);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (contentLayout == null) {
            contentLayout = (ViewGroup) inflater.inflate(R.layout.name_fragment_jieming_shengxiao, null);
        }
        return contentLayout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!isLoad) {
            updateUI();
            provider();
        }
    }

    private void updateUI() {
        if (shengxiao != null) {
            setCommonInfoUI();
            initShengXiaoUI();
            initXiangXiUI();
        }
    }

    /**
     * 设置公共信息
     */
    private void setCommonInfoUI() {
        CommonInfo commonInfo = shengxiao.getCommonInfo();
        UIUtil.setXingMingUI(commonInfo.getFamilyname(), commonInfo.getGivenname(), contentLayout);
        UIUtil.setZongHeUI(context, commonInfo.getZonghescore_value(), contentLayout);
        UIUtil.setRiQiUI(commonInfo, contentLayout);
    }


    /**
     * 初始化生肖评语
     */
    private void initShengXiaoUI() {
        String fenshu = shengxiao.getScore().getScoreValue();
        SpannableString ss = new SpannableString(fenshu);
        // SPAN_INCLUSIVE_EXCLUSIVE gives an empty score string a valid zero-length span.
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.name_primary)), 0, fenshu.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Example: a score of "90" gives the name_text_shengxiaofenshu text, then "90" in
        // name_primary colour, then the name_text_fen text.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(getString(R.string.name_text_shengxiaofenshu));
        ssb.append(ss);
        ssb.append(getString(R.string.name_text_fen));

        TextView shengxiaofenshuText = (TextView) contentLayout.findViewById(R.id.shengxiaofenshuText);
        shengxiaofenshuText.setText(ssb);
        TextView shengxiaopinyuText = (TextView) contentLayout.findViewById(R.id.shengxiaopinyuText);
        shengxiaopinyuText.setText(shengxiao.getTips().getTips());

        // Displaying the sign is delegated to UIUtil, which is given the whole result object and
        // the layout to write into.
        UIUtil.setShengXiaoUI(UIUtil.getShengXiao(shengxiao), contentLayout);
    }

    /**
     * 初始化生肖详细信息
     */
    private void initXiangXiUI() {
        // A SpannableStringBuilder keeps the styling of each Html.fromHtml result. Sections are
        // separated by blank lines, and a trailing blank line follows the last one.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // Precondition: getData() must be non-null, because updateUI checks only shengxiao itself.
        Shengxiao.Data data = shengxiao.getData();
        ssb.append(Html.fromHtml(data.getShengXiaotv()));
        ssb.append("\n\n");
        ssb.append(Html.fromHtml(data.getShengjiTv()));
        ssb.append("\n\n");
        ssb.append(Html.fromHtml(data.getZiweiTv()));
        ssb.append("\n\n");
        TextView xiangxiText = (TextView) contentLayout.findViewById(R.id.xiangxiText);
        xiangxiText.setText(ssb);
        Button yunshiText = (Button) contentLayout.findViewById(R.id.yunshiText);
        // shopUrl is read at click time, so the button uses whatever value onCreate settled on.
        yunshiText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebActivity.start(context, getString(R.string.name_button_yunshi_s), shopUrl);
            }
        });
    }

    /**
     * 设置收藏UI
     */
    @Override
    public void setCollectUI() {
        // A click deletes the stored record when isCollect is true. Otherwise it saves userInfo
        // with the overall score and shows a success toast. The icon reflects isCollect only as it
        // was when this method ran.
        ImageView collectImage = (ImageView) contentLayout.findViewById(R.id.collectImage);
        collectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCollect) {
                    CollectManager.delete(activity.userInfo);
                } else {
                    CollectManager.save(activity.userInfo, shengxiao.getCommonInfo().getZonghescore_value());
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
        // This fragment's id is set before delegating, so the base provider() runs with 1003 in
        // place rather than another fragment's id.
        PROVIDER_ID = 1003;
        super.provider();
    }
}
