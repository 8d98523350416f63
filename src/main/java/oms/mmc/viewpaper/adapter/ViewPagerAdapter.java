package oms.mmc.viewpaper.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import oms.mmc.viewpaper.viewpager.onViewPagerCallback;

/**
 * Pages made of ready views. A view added later (the recommended-app page) moves the pages after
 * it, so every page is put in again and the callback sees its new position.
 */
public class ViewPagerAdapter extends PagerAdapter {

    private ArrayList<View> views = new ArrayList<View>();
    private onViewPagerCallback callback;

    public ViewPagerAdapter(onViewPagerCallback callback) {
        this.callback = callback;
    }

    public void addView(View view) {
        views.add(view);
        notifyDataSetChanged();
    }

    public void addView(View view, int position) {
        views.add(position, view);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        callback.onCreateItemView(view, position);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
