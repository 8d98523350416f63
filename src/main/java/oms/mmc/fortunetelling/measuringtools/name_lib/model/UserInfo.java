/*
 * Holds one person's naming or name-analysis record (surname, given name, birth moment in
 * milliseconds, sex and naming choices) and converts it to and from fastjson JSON. Three static
 * methods derive MD5-based keys from different subsets of the fields, so which fields feed a key
 * decides when two records count as the same. The static formatters turn the birth milliseconds
 * into text in the device's default time zone, and getBirthText falls back to one of them when no
 * birth text was set.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import oms.mmc.encryption.MD5;
import oms.mmc.fortunetelling.measuringtools.name_lib.R;
import oms.mmc.util.L;

/**
 * 智能解名-history
 */
public class UserInfo implements Serializable {
    private int id;
    private String userid;
    //姓
    private String familyText;
    //名
    private String givenText;
    //取名所需数字
    private int num = 2;
    //结果码（1、2、3、4），
    private int index = 1;
    //姓列表String（逗号分割）
    private String zi1 = "";
    //名列表String（逗号分割）
    private String zi2 = "";
    //时间戳
    private long birth;
    //生日类型
    private int birthType;
    //生日文本
    private String birthText;
    //性别类型
    private int sex;
    private String sexText;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }


    public String getFamilyText() {
        return familyText;
    }

    public void setFamilyText(String familyText) {
        this.familyText = familyText;
    }

    public String getGivenText() {
        return givenText;
    }

    public void setGivenText(String givenText) {
        this.givenText = givenText;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getZi1() {
        return zi1;
    }

    public void setZi1(String zi1) {
        this.zi1 = zi1;
    }

    public String getZi2() {
        return zi2;
    }

    public void setZi2(String zi2) {
        this.zi2 = zi2;
    }

    public long getBirth() {
        return birth;
    }

    public void setBirth(long birth) {
        this.birth = birth;
    }

    public int getBirthType() {
        return birthType;
    }

    public void setBirthType(int birthType) {
        this.birthType = birthType;
    }

    public String getBirthText() {
        if (TextUtils.isEmpty(birthText)) {
            return timeTodate(getBirth());
        }
        return birthText;
    }

    public void setBirthText(String birthText) {
        this.birthText = birthText;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getSexText() {
        return sexText;
    }

    public void setSexText(String sexText) {
        this.sexText = sexText;
    }


    /**
     * Writes every property except id. The "userid" value is not the stored userid field but a
     * fresh key from createIdTOJieQi, and birthText goes through getBirthText, so an empty text is
     * written as the formatted birth time.
     */
    public static JSONObject createJson(UserInfo info) {
        JSONObject json = new JSONObject();
        json.put("userid", createIdTOJieQi(info));
        json.put("familyText", info.getFamilyText());
        json.put("givenText", info.getGivenText());
        json.put("num", info.getNum());
        json.put("index", info.getIndex());
        json.put("zi1", info.getZi1());
        json.put("zi2", info.getZi2());
        json.put("birth", info.getBirth());
        json.put("birthType", info.getBirthType());
        json.put("birthText", info.getBirthText());
        json.put("sex", info.getSex());
        json.put("sexText", info.getSexText());
        return json;
    }

    /**
     * fastjson maps keys to setters by property name. A record written by createJson therefore
     * comes back with userid set to the derived key and id left at 0.
     */
    public static UserInfo parseUserInfo(String json) {
        return JSON.parseObject(json, UserInfo.class);
    }

    /**
     * 创建唯一标识 （解名）
     *
     * @param info UserInfo
     * @return S
     */
    public static String createIdTOJieQi(UserInfo info) {
        // Parts are joined with no separator and a null name becomes the text "null", so the key
        // depends only on the joined string: surname "王", given name "明" and birth 123 give
        // "王明123" before hashing.
        String s = info.getFamilyText() + info.getGivenText() + info.getBirth();
        return MD5.getMD5Str(s);
    }

    /**
     * 创建唯一标识 （取名）
     *
     * @param info UserInfo
     * @return S
     */
    public static String createId(UserInfo info) {
        // Unlike the other two keys this one also covers sex, num, index and both character lists,
        // so changing any naming choice gives a different key for the same person and birth.
        String s = info.getFamilyText() + info.getGivenText() + info.getSex() +
                info.getBirth() + info.getNum() + info.getIndex() + info.getZi1() + info.getZi2();
        return MD5.getMD5Str(s);
    }

    /**
     * 创建唯一标识 （付费）
     *
     * @param info UserInfo
     * @return S
     */
    public static String createIdToPay(UserInfo info) {
        // Leaves out the given name, so records with the same surname and birth milliseconds share
        // one payment key whatever given name they hold.
        String s = info.getFamilyText() + info.getBirth() + "";
        return MD5.getMD5Str(s);
    }

    public static String getSexText(Context context, int sex) {
        String sexText;
        // Only the value 1 maps to the boy text; 0, 2 or any other value falls through to the girl
        // text.
        if (sex == 1) {
            sexText = context.getString(R.string.name_text_boy);
        } else {
            sexText = context.getString(R.string.name_text_girl);
        }
        return sexText;
    }

    @SuppressLint("SimpleDateFormat")
    public static String timeToSolar(long time) {
        // A new formatter on each call, using the default locale and time zone, so the same
        // milliseconds can give a different day on a device set to another zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date d = new Date();
        d.setTime(time);
        String solar = sdf.format(d);

        L.d("solar:" + solar);
        return solar;
    }

    @SuppressLint("SimpleDateFormat")
    public static String timeToHour(long time) {
        // "HH" is the 24-hour field padded to two digits, so a birth at 9 in the evening gives
        // "21".
        SimpleDateFormat sdf = new SimpleDateFormat("HH");
        Date d = new Date();
        d.setTime(time);
        String hour = sdf.format(d);

        L.d("hour:" + hour);
        return hour;
    }

    @SuppressLint("SimpleDateFormat")
    public static String timeTodate(long time) {
        // Month, day and hour are not zero-padded here, so March 5 at 9 o'clock formats as
        // "3月5日9时" after the year. getBirthText depends on this method whenever birthText is
        // empty.
        SimpleDateFormat sdf = new SimpleDateFormat("公历 yyyy年M月d日H时");
        Date d = new Date();
        d.setTime(time);
        String date = sdf.format(d);

        L.d("date:" + date);
        return date;
    }
}
