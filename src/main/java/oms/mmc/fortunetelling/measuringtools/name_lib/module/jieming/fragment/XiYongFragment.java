/*
 * Shows one page of a name analysis result. On first creation it takes a ZiLiao result from the
 * hosting JieMingActivity and fills the shared header (name, composite score, birth date,
 * five-element text), a colored score line with tips, and four rows of chart cells, then calls
 * provider() with its own id. The inflated layout is kept in the inherited contentLayout across
 * view recreation, and onCreate uses its presence to set isLoad so onViewCreated skips refilling.
 * Buttons open WebActivity pages or a lazily built GongXiaoDialog, and the collect icon saves or
 * deletes the user's record through CollectManager according to the inherited isCollect flag.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import oms.mmc.fortunetelling.measuringtools.name_lib.R;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.WebActivity;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.collect.db.CollectManager;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.JieMingActivity;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.base.BaseJieFragment;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.model.CommonInfo;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.model.ziliao.ZiLiao;
import oms.mmc.fortunetelling.measuringtools.name_lib.util.ToastUtil;
import oms.mmc.fortunetelling.measuringtools.name_lib.util.UIUtil;
import oms.mmc.fortunetelling.measuringtools.name_lib.widget.GongXiaoDialog;

public class XiYongFragment extends BaseJieFragment {

    /**
     * Result data taken from the hosting activity in onCreate; when it is null, updateUI() fills
     * nothing.
     */
    private ZiLiao ziLiao;
    /**
     * Built on the first showDialog() call and reused afterwards, so its title stays at the value
     * computed then.
     */
    private GongXiaoDialog dialog;

    /**
     * Attaches an empty argument bundle; the page's data comes from the hosting activity, not from
     * arguments.
     */
    public static XiYongFragment newInstance() {
        XiYongFragment fragment = new XiYongFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-null layout means this instance already built its view once, so isLoad is set and
        // the fields keep their earlier values; otherwise the host must be a JieMingActivity or
        // the cast throws ClassCastException.
        if (contentLayout != null) {
            isLoad = true;
        } else {
            context = getActivity();
            activity = (JieMingActivity) context;
            ziLiao = activity.getZiliao();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent and kept, so every later onCreateView call returns the same
        // view tree with the text it was already given.
        if (contentLayout == null) {
            contentLayout = (ViewGroup) inflater.inflate(R.layout.name_fragment_jieming_xiyong, null);
        }
        return contentLayout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs only on a first load; a reused layout keeps its earlier content and is not passed
        // to provider() again.
        if (!isLoad) {
            updateUI();
            provider();
        }
    }

    private void updateUI() {
        // With no data the three fill steps are skipped, but onViewCreated still calls provider()
        // afterwards.
        if (ziLiao != null) {
            setCommonInfoUI();
            setXiYongUI();
            setBaZiUI();
        }
    }

    private void setCommonInfoUI() {
        CommonInfo commonInfo = ziLiao.getCommonInfo();

        //姓名
        UIUtil.setXingMingUI(commonInfo.getFamilyname(), commonInfo.getGivenname(), contentLayout);
        //综合评分
        UIUtil.setZongHeUI(context, commonInfo.getZonghescore_value(), contentLayout);
        //出生日期
        UIUtil.setRiQiUI(commonInfo, contentLayout);
        //五行
        UIUtil.setRiQiUIForXiYongSh(UIUtil.getXiYongSheng(ziLiao), contentLayout);
    }

    private void setXiYongUI() {
        String fenshu = ziLiao.getScore().getScoreValue();
        SpannableString ss = new SpannableString(fenshu);
        // Colors the whole score, so a score of "85" gets a span over 0..2, shown between the
        // label string and the unit string.
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.name_primary)), 0, fenshu.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(getString(R.string.name_text_xiyongfenshu));
        ssb.append(ss);
        ssb.append(getString(R.string.name_text_fen));
        TextView xiyongfenshuText = (TextView) contentLayout.findViewById(R.id.xiyongfenshuText);
        xiyongfenshuText.setText(ssb);

        TextView tixingText = (TextView) contentLayout.findViewById(R.id.tixingText);
        tixingText.setText(ziLiao.getTips().getTips());

        Button jinheButton = (Button) contentLayout.findViewById(R.id.jinheButton);
        // Opens a fixed shop page in WebActivity, titled with the jinhe button string; the
        // dialog's button opens the same page.
        jinheButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.start(context, getString(R.string.name_button_jinhe_s), "http://shop.provider.example/shop/product/323.html?");
            }
        });

        Button gongxiaoButton = (Button) contentLayout.findViewById(R.id.gongxiaoButton);
        gongxiaoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
    }

    private void setBaZiUI() {
        String[] shishens;
        String[] kunzaos;
        String[] zanggans;
        String[] nayins;
        // 第一排神
        ZiLiao.Data data = ziLiao.getData();
        // Entries are ordered year, month, day, hour, matching value cells 1 to 4 of the row.
        shishens = new String[]{data.getShiShen().getYear(), data.getShiShen().getMonth(), data.getShiShen().getDay(), data.getShiShen().getHour()};
        TableRow lnl_bazi1 = (TableRow) contentLayout.findViewById(R.id.lnl_bazi1);
        // Child 0 of each row is left untouched and child i+1 gets entry i, so a row of five
        // children fills its four value cells; the bound follows the row's child count.
        for (int i = 0; i < lnl_bazi1.getChildCount() - 1; i++) {
            TextView textView = (TextView) lnl_bazi1.getChildAt(i + 1);
            textView.setText(shishens[i]);
        }


        kunzaos = new String[]{data.getQianKun().getYear(), data.getQianKun().getMonth(), data.getQianKun().getDay(), data.getQianKun().getHour()};
        TableRow lnl_bazi2 = (TableRow) contentLayout.findViewById(R.id.lnl_bazi2);
        for (int i = 0; i < lnl_bazi2.getChildCount() - 1; i++) {
            TextView textView = (TextView) lnl_bazi2.getChildAt(i + 1);
            textView.setText(kunzaos[i]);
        }

        TextView qianKun = (TextView) contentLayout.findViewById(R.id.txv_qian_kun);
        qianKun.setText(data.getQianKun_text());


        zanggans = new String[]{data.getZangGan().getYear(), data.getZangGan().getMonth(), data.getZangGan().getDay(), data.getZangGan().getHour()};
        TableRow lnl_bazi3 = (TableRow) contentLayout.findViewById(R.id.lnl_bazi3);
        for (int i = 0; i < lnl_bazi3.getChildCount() - 1; i++) {
            // In this row each value cell is a FrameLayout whose first child is the TextView, so
            // the loop unwraps one level more than in the other rows.
            TextView textView = (TextView) ((FrameLayout) lnl_bazi3.getChildAt(i + 1)).getChildAt(0);
            textView.setText(zanggans[i]);
        }


        nayins = new String[]{data.getNaYin().getYear(), data.getNaYin().getMonth(), data.getNaYin().getDay(), data.getNaYin().getHour()};
        TableRow lnl_bazi4 = (TableRow) contentLayout.findViewById(R.id.lnl_bazi4);
        for (int i = 0; i < lnl_bazi4.getChildCount() - 1; i++) {
            TextView textView = (TextView) lnl_bazi4.getChildAt(i + 1);
            textView.setText(nayins[i]);
        }

        Button baziButton = (Button) contentLayout.findViewById(R.id.baziButton);
        baziButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebActivity.start(context, getString(R.string.name_text_shengxiaoyuncheng), "http://zxcs.provider.example/zw?");
            }
        });

    }

    @Override
    public void setCollectUI() {
        // The click handler reads isCollect at click time, while the background set below reflects
        // isCollect as it is when this method runs.
        ImageView collectImage = (ImageView) contentLayout.findViewById(R.id.collectImage);
        collectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting shows no toast; saving stores the composite score with the user's info
                // and then shows a success toast.
                if (isCollect) {
                    CollectManager.delete(activity.userInfo);
                } else {
                    CollectManager.save(activity.userInfo, ziLiao.getCommonInfo().getZonghescore_value());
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
        // Assigned before the inherited provider() runs, so that call runs with this page's value.
        PROVIDER_ID = 1004;
        super.provider();
    }

    private void showDialog() {
        // Created once: the title text and button listener are set only here, and later calls just
        // show the same dialog again.
        if (dialog == null) {
            String xiyongsheng = UIUtil.getXiYongSheng(ziLiao);
            dialog = new GongXiaoDialog(context);
            dialog.view.setTitleText(xiyongsheng);
            dialog.view.setButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebActivity.start(context, getString(R.string.name_button_jinhe_s), "http://shop.provider.example/shop/product/323.html?");
                    dialog.dismiss();
                }
            });
            // Not cancelable, so the back key and outside touches do not close it; its button
            // dismisses it after starting WebActivity.
            dialog.setCancelable(false);
        }
        dialog.show();
    }
}
