package com.velbeno.alpha.ningxia.ui.components;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * The banner's pager: keeps the touch while it is swiped, so an outer list does not take it. With
 * two or more pages it loops: the adapter's page p stands at position p + 1, a copy of the last page
 * at 0 and a copy of the first at n + 1, and a swipe that settles on a copy moves to the page it
 * shows.
 */
public class BannerViewPager extends ViewPager {

    public BannerViewPager(Context context) {
        super(context);
        init();
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    // Added, not set, so the callers' setOnPageChangeListener does not replace it.
    private void init() {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                PagerAdapter adapter = getAdapter();
                if (state != SCROLL_STATE_IDLE || !(adapter instanceof LoopAdapter))
                    return;
                int count = adapter.getCount();
                if (getCurrentItem() == 0)
                    setCurrentItem(count - 2, false);
                else if (getCurrentItem() == count - 1)
                    setCurrentItem(1, false);
            }
        });
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (adapter != null && adapter.getCount() > 1) {
            super.setAdapter(new LoopAdapter(adapter));
            setCurrentItem(1, false);
        } else {
            super.setAdapter(adapter);
        }
    }

    /**
     * ViewPager takes each attach as its first layout, and until its next layout it moves without
     * scrolling and never settles. A list that binds the banner again re-attaches it without a
     * layout, and the carousel, which turns on settling, would stop: ask for that layout.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        requestLayout();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    /** The pages of adapter at 1..n, with the copies at 0 and n + 1. */
    private static class LoopAdapter extends PagerAdapter {
        private final PagerAdapter adapter;

        LoopAdapter(PagerAdapter adapter) {
            this.adapter = adapter;
        }

        private int pageAt(int position) {
            int n = adapter.getCount();
            return (position - 1 + n) % n;
        }

        @Override
        public int getCount() {
            return adapter.getCount() + 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return adapter.isViewFromObject(view, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return adapter.instantiateItem(container, pageAt(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            adapter.destroyItem(container, pageAt(position), object);
        }
    }
}
