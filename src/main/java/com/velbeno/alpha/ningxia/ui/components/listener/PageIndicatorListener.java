package com.velbeno.alpha.ningxia.ui.components.listener;

import android.support.v4.view.ViewPager;

/**
 * A page indicator follows its ViewPager's page changes and passes them on to one listener.
 */
public interface PageIndicatorListener extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager view);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
