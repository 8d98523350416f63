/*
 * A translucent dialog base whose init() stretches the window to the display's full pixel width
 * and height and centers it; subclasses call init() before setContentView.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import oms.mmc.fortunetelling.measuringtools.name_lib.R;

public class BaseDialog extends Dialog {

	public BaseDialog(Context context) {
		this(context, R.style.OMSMMCTRANSLUCENTDialog);
	}
	
	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}
	
	/**
	 * Copies the window's current attributes, overwrites size and gravity, then writes them back;
	 * the edits reach the window only through setAttributes.
	 */
	public void init() {
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		final int heightPixels = dm.heightPixels; //屏幕的高
		final int widthPixels = dm.widthPixels;   //屏幕的宽
		
		WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.height = heightPixels; //需要设置宽度和高度，否则不能全屏幕显示。
        wl.width = widthPixels;
        wl.gravity = Gravity.CENTER;
		Window dialogWindow = getWindow();
		dialogWindow.setAttributes(wl);
	}
	
}
