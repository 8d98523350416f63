/*
 * Full-screen dialog showing a PayView, reachable through the public view field.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.widget;

import android.content.Context;

public class PayDialog extends BaseDialog {
	public PayView view;
	
	public PayDialog(Context context) {
		super(context);
		
		init();
		
		view = new PayView(context);
		setContentView(view);
	}

}
