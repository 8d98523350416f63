// Stand-in for the maker's birth date/time picker view (library not available here): a date picker
// and an hour picker; the picked time goes to an OnDateSetListener.
package oms.mmc.widget;

import android.content.Context;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

public class LunarDateTimeView extends LinearLayout {
    /** The dates are picked on the solar (Gregorian) calendar. */
    public static final int TYPE_SOLAR = 0;

    public interface OnDateSetListener {
        /**
         * month is 1-based, hour 0-23; text is the pick as shown to the user.
         */
        void onDateSet(LunarDateTimeView view, int type, int year, int month, int day, int hour, String text);
    }

    private final DatePicker datePicker;
    private final NumberPicker hourPicker;

    public LunarDateTimeView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        datePicker = new DatePicker(context);
        datePicker.setMaxDate(System.currentTimeMillis());
        hourPicker = new NumberPicker(context);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        hourPicker.setValue(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        addView(datePicker, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(hourPicker, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Passes the current pick to the listener.
     */
    public void dispatchDateSet(OnDateSetListener listener) {
        int year = datePicker.getYear();
        int month = datePicker.getMonth() + 1;
        int day = datePicker.getDayOfMonth();
        int hour = hourPicker.getValue();
        String text = String.format(Locale.CHINA, "%d年%d月%d日 %d时", year, month, day, hour);
        listener.onDateSet(this, TYPE_SOLAR, year, month, day, hour, text);
    }
}
