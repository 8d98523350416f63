/*
 * Shows the character-form page of a name analysis. On first creation it takes a Zixing result
 * from the hosting JieMingActivity and fills the shared header (name, composite score, birth
 * date), a colored score line with a comment, and a text block built from each per-character
 * entry, then calls provider() with its own id. The layout is inflated once and kept in the
 * inherited contentLayout. The inherited isLoad flag decides whether onCreate fetches data and
 * whether onViewCreated fills the view, and the collect icon saves or deletes the user's record
 * through CollectManager according to the inherited isCollect flag.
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
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import oms.mmc.fortunetelling.measuringtools.name_lib.R;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.collect.db.CollectManager;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.JieMingActivity;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.base.BaseJieFragment;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.model.CommonInfo;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.model.zixing.Zixing;
import oms.mmc.fortunetelling.measuringtools.name_lib.util.ToastUtil;
import oms.mmc.fortunetelling.measuringtools.name_lib.util.UIUtil;

public class ZiXingFragment extends BaseJieFragment {

    /**
     * When this is null, updateUI() skips all filling.
     */
    private Zixing zixing;

    public static ZiXingFragment newInstance() {
        ZiXingFragment fragment = new ZiXingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Data is fetched only while isLoad is false, and isLoad is read but never assigned in
        // this class; the host must be a JieMingActivity or the cast throws.
        if (!isLoad) {
            context = getActivity();
            activity = (JieMingActivity) context;
            zixing = activity.getZixing();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent and kept, so later calls return the same already-filled view
        // tree.
        if (contentLayout == null) {
            contentLayout = (ViewGroup) inflater.inflate(R.layout.name_fragment_jieming_zixing, null);
        }
        return contentLayout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fills the layout and calls provider() only when this is not a reload.
        if (!isLoad) {
            updateUI();
            provider();
        }
    }

    private void updateUI() {
        if (zixing != null) {
            setCommonInfoUI();
            initZiXingUI();
            initXiangXiUI();
        }
    }

    private void setCommonInfoUI() {
        CommonInfo commonInfo = zixing.getCommonInfo();

        //姓名
        UIUtil.setXingMingUI(commonInfo.getFamilyname(), commonInfo.getGivenname(), contentLayout);
        //综合评分
        UIUtil.setZongHeUI(context, commonInfo.getZonghescore_value(), contentLayout);
        //出生日期
        UIUtil.setRiQiUI(commonInfo, contentLayout);

    }

    private void initZiXingUI() {
        String fenshu = zixing.getScore().getScoreValue();
        SpannableString ss = new SpannableString(fenshu);
        // Colors the whole score, so a score of "92" gets a span over 0..2, placed between the
        // label and unit strings.
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.name_primary)), 0, fenshu.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(getString(R.string.name_text_zixingyinyifenshu));
        ssb.append(ss);
        ssb.append(getString(R.string.name_text_fen));
        TextView zixingfenshuText = (TextView) contentLayout.findViewById(R.id.zixingfenshuText);
        zixingfenshuText.setText(ssb);

        TextView pingyuText = (TextView) contentLayout.findViewById(R.id.pingyuText);
        // The label string is joined directly to the tip text, with no separator added.
        pingyuText.setText(getString(R.string.name_text_pingyu) + zixing.getTips().getTip_value());
    }

    private void initXiangXiUI() {
        StringBuilder sb = new StringBuilder();
        ArrayList<Zixing.Data> array = zixing.getData();
        // Each entry becomes a heading line (title, pinyin and five-element text joined without
        // spaces), an intro line, its converted content, and then a blank line; an empty list
        // leaves the text empty.
        for (int i = 0; i < array.size(); i++) {
            Zixing.Data data = array.get(i);
            sb.append(data.getTvTitle() + data.getTvpinyin() + data.getTvWuxing());
            sb.append("\n");
            sb.append(data.getTvjieShao());
            sb.append("\n");
            // Appending the Spanned from Html.fromHtml to a StringBuilder keeps only its
            // characters, so tags are removed and any styling is lost.
            sb.append(Html.fromHtml(data.getTvContent()));
            sb.append("\n\n");
        }
        TextView xiangxiText = (TextView) contentLayout.findViewById(R.id.xiangxiText);
        xiangxiText.setText(sb.toString());

        TextView gengduoText = (TextView) contentLayout.findViewById(R.id.gengduoText);
        gengduoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * 点击详情位置
                 */
            }
        });
    }

    @Override
    public void setCollectUI() {
        ImageView collectImage = (ImageView) contentLayout.findViewById(R.id.collectImage);
        // The click handler reads isCollect at click time, while the background below reflects its
        // value when this method runs.
        collectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCollect) {
                    // Deleting shows no toast; saving stores the composite score with the user's
                    // info and then shows a success toast.
                    CollectManager.delete(activity.userInfo);
                } else {
                    CollectManager.save(activity.userInfo, zixing.getCommonInfo().getZonghescore_value());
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
        // Set before the inherited provider() so that call runs with this page's value.
        PROVIDER_ID = 1002;
        super.provider();
    }
}
