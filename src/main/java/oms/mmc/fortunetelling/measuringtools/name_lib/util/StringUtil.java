/*
 * Detects any character outside U+4E00 to U+9FA5: nonChinese returns true on the first one found,
 * and false for an empty string.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String 工具类
 */
public class StringUtil {

    public static final String regEx = "[^\\u4e00-\\u9fa5]"; // 除汉字之外的所有字符

    public static boolean nonChinese(String s){
        Pattern p = Pattern.compile(regEx);
        Matcher ma = p.matcher(s);

        return ma.find();
    }
}
