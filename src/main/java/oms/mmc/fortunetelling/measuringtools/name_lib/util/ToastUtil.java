/*
 * Thin wrappers over Toast.makeText that build and show a toast at once, from either a string
 * resource id or literal text; makeText uses LENGTH_SHORT and makeTextLong uses LENGTH_LONG.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 这是一个控制 Toast 输出的工具
 */
public class ToastUtil {
    public static void makeText(Context context, int resId){
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
    public static void makeText(Context context, String s){
        Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
    }
    public static void makeTextLong(Context context, int resId){
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }
    public static void makeTextLong(Context context, String s){
        Toast.makeText(context, s, Toast.LENGTH_LONG).show();
    }
}
