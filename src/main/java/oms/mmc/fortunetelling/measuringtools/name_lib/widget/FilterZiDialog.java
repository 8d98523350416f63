/*
 * Full-screen dialog showing a FilterZiView, reachable through the public view field.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.widget;

import android.content.Context;

public class FilterZiDialog extends BaseDialog {
	public FilterZiView view;
	
	public FilterZiDialog(Context context) {
		super(context);
		init();
		
		view = new FilterZiView(context);
		setContentView(view);
	}

}
