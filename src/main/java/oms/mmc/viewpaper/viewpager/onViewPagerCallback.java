package oms.mmc.viewpaper.viewpager;

import android.view.View;

/**
 * Told by ViewPagerAdapter each time a page view is put into the pager.
 */
public interface onViewPagerCallback {

    void onCreateItemView(View itemView, int position);
}
