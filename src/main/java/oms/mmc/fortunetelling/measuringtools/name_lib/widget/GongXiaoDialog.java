/*
 * Full-screen dialog showing a GongXiaoView, reachable through the public view field.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.widget;

import android.content.Context;

public class GongXiaoDialog extends BaseDialog {
	public GongXiaoView view;
	
	public GongXiaoDialog(Context context) {
		super(context);
		
		init();
		
		view = new GongXiaoView(context);
		setContentView(view);
	}

}
