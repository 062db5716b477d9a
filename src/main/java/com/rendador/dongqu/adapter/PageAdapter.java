/*
 * Backs a ViewPager with a fixed list of ready-made views and hands their titles to anything that
 * asks for page titles. instantiateItem adds the stored view to the container and returns that
 * same view as the page key, isViewFromObject matches by identity, and destroyItem removes it
 * again. Both lists are kept as passed in, so the pages are exactly the views built by the caller.
 */
package com.rendador.dongqu.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.List;

/**
 * The pages of a ViewPager, one view each, with the titles a TabLayout shows.
 */
public class PageAdapter extends PagerAdapter {

    private List<View> views;
    private List<String> titles;

    /**
     * The varargs titles are wrapped by Arrays.asList, which gives a fixed-size list backed by
     * that array.
     */
    public PageAdapter(List<View> views, String... titles) {
        this(views, Arrays.asList(titles));
    }

    /**
     * Neither list is copied, and the page count follows views alone; titles must have at least as
     * many entries, or getPageTitle throws IndexOutOfBoundsException for the extra pages.
     */
    public PageAdapter(List<View> views, List<String> titles) {
        this.views = views;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Works because instantiateItem returns the view itself as the key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A view can have only one parent, so this relies on destroyItem having removed it before
        // the same position is added again.
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The key is the view, so casting it back is enough to detach the page.
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
