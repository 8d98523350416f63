/*
 * Static helpers that fill the name-analysis screens. Element (wuxing) and zodiac strings are
 * mapped to colors, backgrounds and drawables, and the set*UI methods look up fixed child ids
 * inside a given container, so that container must come from a layout holding those ids with the
 * view types each method casts to. setXingMingUI and setXingMingSmallUI reuse setImageByWuXing and
 * setTextColorByWuXing for each character. getXiYongSheng and getShengXiao extract the single
 * character that setRiQiUIForXiYongSh and setShengXiaoUI then consume, returning an empty string
 * on any failure so those setters do nothing.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.util;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import oms.mmc.fortunetelling.measuringtools.name_lib.R;
import oms.mmc.fortunetelling.measuringtools.name_lib.model.Name;
import oms.mmc.fortunetelling.measuringtools.name_lib.model.WordInfo;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.model.CommonInfo;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.model.shengxiao.Shengxiao;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.model.ziliao.ZiLiao;
import oms.mmc.util.L;

/**
 * 单独抽取控件的定义和操作
 */
public class UIUtil {

    /**
     * eg.可以在TextView左侧添加图片
     *
     * @param tv
     * @param drawable
     */
    public static void setCompoundDrawableLeft(TextView tv, Drawable drawable, int padding) {
        // A null drawable leaves the TextView untouched. setCompoundDrawables draws with the
        // drawable's existing bounds, so they are first set to its minimum size; without that it
        // would be drawn with whatever bounds it already had. padding goes through
        // DeviceUtil.dip2px before it is applied.
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv.setCompoundDrawables(drawable, null, null, null);
            tv.setCompoundDrawablePadding(DeviceUtil.dip2px(tv.getContext(), padding));
        }
    }

    //根据五行设置字体颜色
    public static void setTextColorByWuXing(Context context, TextView textView, String wuxing) {
        // The checks run in the order 金, 木, 水, 火, 土 using contains, so the first element found
        // anywhere in the string wins: "金木" gets the 金 color. A string with none of them keeps the
        // current color, and a null wuxing throws NullPointerException.
        if (wuxing.contains("金")) {
            textView.setTextColor(context.getResources().getColor(R.color.name_wuxing_jin));
        } else if (wuxing.contains("木")) {
            textView.setTextColor(context.getResources().getColor(R.color.name_wuxing_mu));
        } else if (wuxing.contains("水")) {
            textView.setTextColor(context.getResources().getColor(R.color.name_wuxing_shui));
        } else if (wuxing.contains("火")) {
            textView.setTextColor(context.getResources().getColor(R.color.name_wuxing_huo));
        } else if (wuxing.contains("土")) {
            textView.setTextColor(context.getResources().getColor(R.color.name_wuxing_tu));
        }

    }

    //根据五行设置背景
    public static void setTextBackgroundByWuXing(TextView textView, String wuxing) {
        // Uses the same containment order as setTextColorByWuXing; with no match the background
        // stays as it was.
        if (wuxing.contains("金")) {
            textView.setBackgroundResource(R.drawable.bg_wuxing_jin);
        } else if (wuxing.contains("木")) {
            textView.setBackgroundResource(R.drawable.bg_wuxing_mu);
        } else if (wuxing.contains("水")) {
            textView.setBackgroundResource(R.drawable.bg_wuxing_shui);
        } else if (wuxing.contains("火")) {
            textView.setBackgroundResource(R.drawable.bg_wuxing_huo);
        } else if (wuxing.contains("土")) {
            textView.setBackgroundResource(R.drawable.bg_wuxing_tu);
        }
    }

    //根据五行设置图片
    public static void setImageByWuXing(ImageView imageView, String wuxing) {
        // Unlike the two methods above, this needs an exact single-character match: "金木" sets no
        // image. A null wuxing simply sets nothing, because equals is called on the literal.
        if ("金".equals(wuxing)) {
            imageView.setImageResource(R.drawable.icon_jin);
        } else if ("木".equals(wuxing)) {
            imageView.setImageResource(R.drawable.icon_mu);
        } else if ("水".equals(wuxing)) {
            imageView.setImageResource(R.drawable.icon_shui);
        } else if ("火".equals(wuxing)) {
            imageView.setImageResource(R.drawable.icon_huo);
        } else if ("土".equals(wuxing)) {
            imageView.setImageResource(R.drawable.icon_tu);
        }
    }

    /**
     * 设置吉，凶，吉凶
     * @param textView
     * @param jixiong
     */
    public static void setTextBackgroundByJiXiong(TextView textView, String jixiong) {
        // These are separate ifs, so a later match overwrites an earlier one. "吉凶" passes all
        // three checks and ends on the jixiongcanban background, "大吉" gets ji, "凶" gets xiong, and
        // text with neither character keeps its background.
        if (jixiong.contains("吉")) {
            textView.setBackgroundResource(R.drawable.bg_jixiong_ji);
        }
        if (jixiong.contains("凶")) {
            textView.setBackgroundResource(R.drawable.bg_jixiong_xiong);
        }
        if (jixiong.contains("吉凶")) {
            textView.setBackgroundResource(R.drawable.bg_jixiong_jixiongcanban);
        }
    }

    /**
     * Fills four character slots: 1 and 2 from familyNames, 3 and 4 from givenNames, each with
     * pinyin, the simplified character and an element icon. Both lists need at least one entry,
     * since get(0) throws on an empty list, and entries past the second are ignored. In this
     * layout the wuxing ids must be ImageViews.
     */
    public static void setXingMingUI(ArrayList<Name> familyNames, ArrayList<Name> givenNames, ViewGroup contentLayout){
        Name name;

        /*===第一个姓Name定义====*/
        TextView pinyin1Text = (TextView) contentLayout.findViewById(R.id.pinyin1Text);
        TextView zi1Text = (TextView) contentLayout.findViewById(R.id.zi1Text);
        ImageView wuxing1Text = (ImageView) contentLayout.findViewById(R.id.wuxing1Text);

        name = familyNames.get(0);
        pinyin1Text.setText(name.getWordInfo().getPinYin());
        zi1Text.setText(name.getWordInfo().getJianTi().getZi());
        UIUtil.setImageByWuXing(wuxing1Text, name.getWordInfo().getWuXing());

        /*===第二个姓Name定义====*/
        if (familyNames.size() > 1) {
            TextView pinyin2Text = (TextView) contentLayout.findViewById(R.id.pinyin2Text);
            TextView zi2Text = (TextView) contentLayout.findViewById(R.id.zi2Text);
            ImageView wuxing2Text = (ImageView) contentLayout.findViewById(R.id.wuxing2Text);

            name = familyNames.get(1);
            pinyin2Text.setText(name.getWordInfo().getPinYin());
            zi2Text.setText(name.getWordInfo().getJianTi().getZi());
            UIUtil.setImageByWuXing(wuxing2Text, name.getWordInfo().getWuXing());
        } else {
            // With a one-character surname, the second slot is set to GONE so it takes no space.
            contentLayout.findViewById(R.id.xingming2Layout).setVisibility(View.GONE);
        }

        /*===第一个名Name定义*/
        TextView pinyin3Text = (TextView) contentLayout.findViewById(R.id.pinyin3Text);
        TextView zi3Text = (TextView) contentLayout.findViewById(R.id.zi3Text);
        ImageView wuxing3Text = (ImageView) contentLayout.findViewById(R.id.wuxing3Text);

        name = givenNames.get(0);
        pinyin3Text.setText(name.getWordInfo().getPinYin());
        zi3Text.setText(name.getWordInfo().getJianTi().getZi());
        UIUtil.setImageByWuXing(wuxing3Text, name.getWordInfo().getWuXing());

        /*===第二个名Name定义====*/
        if (givenNames.size() > 1) {
            TextView pinyin4Text = (TextView) contentLayout.findViewById(R.id.pinyin4Text);
            TextView zi4Text = (TextView) contentLayout.findViewById(R.id.zi4Text);
            ImageView wuxing4Text = (ImageView) contentLayout.findViewById(R.id.wuxing4Text);

            name = givenNames.get(1);
            pinyin4Text.setText(name.getWordInfo().getPinYin());
            zi4Text.setText(name.getWordInfo().getJianTi().getZi());
            UIUtil.setImageByWuXing(wuxing4Text, name.getWordInfo().getWuXing());
        } else {
            // The same rule applies to the given name: a one-character given name hides slot 4.
            contentLayout.findViewById(R.id.xingming4Layout).setVisibility(View.GONE);
        }
    }

    /**
     * Follows the same slot layout and list rules as setXingMingUI, but takes WordInfo directly
     * and casts the wuxing ids to TextView. It therefore needs a layout where those ids are
     * TextViews, or the casts throw ClassCastException.
     */
    public static void setXingMingSmallUI(Context context, ArrayList<WordInfo> familyNames, ArrayList<WordInfo> givenNames, ViewGroup contentLayout){
        WordInfo wordInfo;

        /*===第一个姓Name定义====*/
        TextView pinyin1Text = (TextView) contentLayout.findViewById(R.id.pinyin1Text);
        TextView zi1Text = (TextView) contentLayout.findViewById(R.id.zi1Text);
        TextView wuxing1Text = (TextView) contentLayout.findViewById(R.id.wuxing1Text);

        wordInfo = familyNames.get(0);
        pinyin1Text.setText(wordInfo.getPinYin());
        zi1Text.setText(wordInfo.getJianTi().getZi());
        // The element is shown as bracketed text colored by element; for example, WuXing "木" shows
        // "[木]" in name_wuxing_mu.
        wuxing1Text.setText("[" + wordInfo.getWuXing() + "]");
        UIUtil.setTextColorByWuXing(context, wuxing1Text, wordInfo.getWuXing());

        /*===第二个姓Name定义====*/
        if (familyNames.size() > 1) {
            TextView pinyin2Text = (TextView) contentLayout.findViewById(R.id.pinyin2Text);
            TextView zi2Text = (TextView) contentLayout.findViewById(R.id.zi2Text);
            TextView wuxing2Text = (TextView) contentLayout.findViewById(R.id.wuxing2Text);

            wordInfo = familyNames.get(1);
            pinyin2Text.setText(wordInfo.getPinYin());
            zi2Text.setText(wordInfo.getJianTi().getZi());
            wuxing2Text.setText("[" + wordInfo.getWuXing() + "]");
            UIUtil.setTextColorByWuXing(context, wuxing2Text, wordInfo.getWuXing());
        } else {
            // A one-character surname hides slot 2, as in setXingMingUI.
            contentLayout.findViewById(R.id.xingming2Layout).setVisibility(View.GONE);
        }

        /*===第一个名Name定义*/
        TextView pinyin3Text = (TextView) contentLayout.findViewById(R.id.pinyin3Text);
        TextView zi3Text = (TextView) contentLayout.findViewById(R.id.zi3Text);
        TextView wuxing3Text = (TextView) contentLayout.findViewById(R.id.wuxing3Text);

        wordInfo = givenNames.get(0);
        pinyin3Text.setText(wordInfo.getPinYin());
        zi3Text.setText(wordInfo.getJianTi().getZi());
        wuxing3Text.setText("[" + wordInfo.getWuXing() + "]");
        UIUtil.setTextColorByWuXing(context, wuxing3Text, wordInfo.getWuXing());

        /*===第二个名Name定义====*/
        if (givenNames.size() > 1) {
            TextView pinyin4Text = (TextView) contentLayout.findViewById(R.id.pinyin4Text);
            TextView zi4Text = (TextView) contentLayout.findViewById(R.id.zi4Text);
            TextView wuxing4Text = (TextView) contentLayout.findViewById(R.id.wuxing4Text);

            wordInfo = givenNames.get(1);
            pinyin4Text.setText(wordInfo.getPinYin());
            zi4Text.setText(wordInfo.getJianTi().getZi());
            wuxing4Text.setText("[" + wordInfo.getWuXing() + "]");
            UIUtil.setTextColorByWuXing(context, wuxing4Text, wordInfo.getWuXing());
        } else {
            contentLayout.findViewById(R.id.xingming4Layout).setVisibility(View.GONE);
        }
    }

    public static void setRiQiUI(CommonInfo commonInfo, ViewGroup contentLayout){
        // Every surname entry is concatenated, so a two-entry list such as 欧 and 阳 shows "欧阳", and
        // an empty list gives empty text.
        ArrayList<Name> familyNames = commonInfo.getFamilyname();
        StringBuilder sb = new StringBuilder();
        for (Name family : familyNames) {
            sb.append(family.getZi());
        }
        TextView xingText = (TextView) contentLayout.findViewById(R.id.xingText);
        xingText.setText(sb.toString());
        TextView xingbieText = (TextView) contentLayout.findViewById(R.id.xingbieText);
        xingbieText.setText(commonInfo.getSex_value());
        ImageView headImage = (ImageView) contentLayout.findViewById(R.id.headImage);
        // Only an exact "女" selects the girl image; any other value, including null, selects the
        // boy image. The image is set as the background, not as the ImageView source.
        if ("女".equals(commonInfo.getSex_value())) {
            headImage.setBackgroundResource(R.drawable.image_girl);
        } else {
            headImage.setBackgroundResource(R.drawable.image_boy);
        }
        TextView gongliText = (TextView) contentLayout.findViewById(R.id.gongliText);
        gongliText.setText(commonInfo.getSolar_value());
        TextView nongliText = (TextView) contentLayout.findViewById(R.id.nongliText);
        nongliText.setText(commonInfo.getLunar_value());

    }

    public static void setRiQiUIForXiYongSh(String sheng, ViewGroup contentLayout){
        // A null or empty sheng, which getXiYongSheng returns on failure, leaves the layout as it
        // is. Any other value makes xiyongLayout visible, even one outside the five elements; in
        // that case the icon keeps its previous source.
        if (!TextUtils.isEmpty(sheng)) {
            LinearLayout xiyongLayout = (LinearLayout) contentLayout.findViewById(R.id.xiyongLayout);
            ImageView xiyongImage = (ImageView) contentLayout.findViewById(R.id.xiyongImage);
            switch (sheng) {
                case "金":
                    xiyongImage.setImageResource(R.drawable.icon_jin);
                    break;
                case "木":
                    xiyongImage.setImageResource(R.drawable.icon_mu);
                    break;
                case "水":
                    xiyongImage.setImageResource(R.drawable.icon_shui);
                    break;
                case "火":
                    xiyongImage.setImageResource(R.drawable.icon_huo);
                    break;
                case "土":
                    xiyongImage.setImageResource(R.drawable.icon_tu);
                    break;
            }
            xiyongLayout.setVisibility(View.VISIBLE);
        }
    }

    public static void setZongHeUI(Context context, String zonghefenshu, ViewGroup contentLayout){
        //设置综合分数颜色
        SpannableString ss = new SpannableString(zonghefenshu);
        // The span covers the whole score, so "88" becomes name_text_zonghefenshu, then a colored
        // "88", then name_text_fen. Because the span's end is exclusive, the suffix appended after
        // it keeps the TextView's own color.
        ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.name_primary)), 0, zonghefenshu.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(context.getString(R.string.name_text_zonghefenshu));
        ssb.append(ss);
        ssb.append(context.getString(R.string.name_text_fen));
        TextView zongheText = (TextView) contentLayout.findViewById(R.id.zongheText);
        zongheText.setText(ssb);
    }

    /**
     * string 按设定颜色显示
     * @param context
     * @param string
     * @param colorId
     * @return
     */
    public static SpannableStringBuilder getSSB(Context context, String pre, String string, String suf, int colorId){
        // General form of setZongHeUI's formatting: only string is colored, while pre and suf stay
        // plain. colorId must be a color resource id, since it is resolved through
        // getResources().getColor, not a color value. The builder is returned for the caller to
        // attach.
        SpannableString ss = new SpannableString(string);
        ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorId)), 0, string.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(pre);
        ssb.append(ss);
        ssb.append(suf);
        return ssb;
    }

    /**
     * 获取喜用神
     * @param ziLiao
     * @return
     */
    public static String getXiYongSheng(ZiLiao ziLiao){
        String sheng = "";
        try {
            // Takes the first character after the first full-width colon, so "喜用神：木火" gives "木".
            // Text without that colon, or with nothing after it, throws an index exception, and a
            // null link in the tips chain throws NullPointerException; all of these are caught
            // below, so the method returns "".
            sheng = String.valueOf(ziLiao.getTips().getXiyounsheng().split("：")[1].charAt(0));
            L.d("xiyongsheng=" + sheng);
        } catch (Exception e) {
            // 不执行任务处理
        }
        return sheng;
    }

    /**
     * 获取生肖
     * @param shengxiao
     */
    public static String getShengXiao(Shengxiao shengxiao){
        String sheng = "";
        try {
            // Uses the same extraction as getXiYongSheng: "生肖：龍" gives "龍", which setShengXiaoUI
            // accepts through its traditional-form case. On failure it returns "", which
            // setShengXiaoUI ignores.
            sheng = String.valueOf(shengxiao.getTips().getShengXiaoInfo().split("：")[1].charAt(0));
            L.d("shengxiao=" + sheng);
        } catch (Exception e) {
            // 不执行任务处理
        }
        return sheng;
    }

    /**
     * 设置生肖
     * @param shengxiao
     */
    public static void setShengXiaoUI(String shengxiao, ViewGroup contentLayout){
        // Empty input leaves the image unchanged. 龙, 马, 鸡 and 猪 each have a simplified and a
        // traditional case, while the other eight animals are written the same in both scripts. An
        // unmatched character leaves the current image.
        if (!TextUtils.isEmpty(shengxiao)) {
            ImageView shengxiaoImage = (ImageView) contentLayout.findViewById(R.id.shengxiaoImage);
            switch (shengxiao) {
                case "鼠":
                    shengxiaoImage.setImageResource(R.drawable.image_shengxiao_shu);
                    break;
                case "牛":
                    shengxiaoImage.setImageResource(R.drawable.image_shengxiao_niu);
                    break;
                case "虎":
                    shengxiaoImage.setImageResource(R.drawable.image_shengxiao_hu);
                    break;
                case "兔":
                    shengxiaoImage.setImageResource(R.drawable.image_shengxiao_tu);
                    break;
                case "龙": case"龍":
                    shengxiaoImage.setImageResource(R.drawable.image_shengxiao_long);
                    break;
                case "蛇":
                    shengxiaoImage.setImageResource(R.drawable.image_shengxiao_she);
                    break;
                case "马": case"馬":
                    shengxiaoImage.setImageResource(R.drawable.image_shengxiao_ma);
                    break;
                case "羊":
                    shengxiaoImage.setImageResource(R.drawable.image_shengxiao_yang);
                    break;
                case "猴":
                    shengxiaoImage.setImageResource(R.drawable.image_shengxiao_hou);
                    break;
                case "鸡": case"雞":
                    shengxiaoImage.setImageResource(R.drawable.image_shengxiao_ji);
                    break;
                case "狗":
                    shengxiaoImage.setImageResource(R.drawable.image_shengxiao_guo);
                    break;
                case "猪": case"豬":
                    shengxiaoImage.setImageResource(R.drawable.image_shengxiao_zhu);
                    break;

            }
        }
    }

    /**
     * 显示重试对话框
     * @param context
     * @param positive
     * @param negative
     */
    public static void showErrorDialog(Context context, DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        // Builds a non-cancelable retry prompt, so a back press or an outside touch does not close
        // it and the user must choose retry or cancel, with listeners supplied by the caller. Any
        // exception while building or showing, such as a window token that is no longer valid, is
        // caught, and the dialog simply does not appear.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(context.getString(R.string.name_net_message));
            builder.setPositiveButton(context.getString(R.string.name_dialog_retry), positive);
            builder.setNegativeButton(context.getString(R.string.name_dialog_cancel), negative);
            builder.setCancelable(false);
            builder.show();
        } catch (Exception e) {
            // 不执行任务处理
        }
    }

}
