/*
 * A ViewPager whose swiping can be switched off with setScanScroll; it starts enabled.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NameViewPager extends ViewPager {
    private boolean isCanScroll = true;
    
    public NameViewPager(Context context) {
        this(context, null);
    }

    public NameViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    public void setScanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When disabled, reports the event as consumed without passing it to the pager, so drags
        // never change pages.
        return isCanScroll ? super.onTouchEvent(ev) : true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, never intercepts, so child views still receive their touches.
        return isCanScroll && super.onInterceptTouchEvent(ev);
    }
    
}
