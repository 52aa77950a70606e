// Stand-in for InfiniteViewPager's InfinitePagerAdapter (com.zanlabs.widget.infiniteviewpager): a PagerAdapter whose
// pages come from getView(position, recycled view, container); the subclass maps virtual positions onto its items.
package com.zanlabs.widget.infiniteviewpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayDeque;

public abstract class InfinitePagerAdapter extends PagerAdapter {
    private final ArrayDeque<View> mRecycled = new ArrayDeque<>();

    public abstract int getItemCount();

    public abstract View getView(int position, View view, ViewGroup container);

    @Override
    public int getCount() {
        return getItemCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(position, mRecycled.poll(), container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        mRecycled.push((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
