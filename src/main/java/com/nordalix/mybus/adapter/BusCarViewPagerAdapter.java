/*
 * Serves a fixed list of ready-made page views to a ViewPager, with a parallel title array for
 * page titles. instantiateItem adds the view at a position to the container and returns that same
 * view as the page key. This lets isViewFromObject match pages by identity and lets destroyItem
 * detach the page by casting the key back to a View.
 */
package com.nordalix.mybus.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class BusCarViewPagerAdapter extends PagerAdapter {
    private List<View> view;
    private Context context;
    private String[] titles;

    public BusCarViewPagerAdapter(List<View> view, String[] titles, Context context) {
        this.view = view;
        this.context = context;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // The page count comes only from the view list, and getPageTitle reads titles by the same
        // position, so titles needs at least as many entries as there are views.
        return view.size();
    }


    @Override // 初始化一个item
    public Object instantiateItem(ViewGroup container, int position) {
        View ret = view.get(position);
        container.addView(ret);
        return ret;
    }

    // 销毁
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
