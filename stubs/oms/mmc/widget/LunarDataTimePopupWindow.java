// Stand-in for the maker's birth time popup (library not available here): a LunarDateTimeView with
// a confirm button; confirming hands the pick to the listener and closes the popup.
package oms.mmc.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class LunarDataTimePopupWindow extends PopupWindow {

    public LunarDataTimePopupWindow(Context context, final LunarDateTimeView.OnDateSetListener listener) {
        super(context);
        final LunarDateTimeView dateTimeView = new LunarDateTimeView(context);
        Button confirm = new Button(context);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateTimeView.dispatchDateSet(listener);
                dismiss();
            }
        });
        dateTimeView.addView(confirm, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        setContentView(dateTimeView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }
}
