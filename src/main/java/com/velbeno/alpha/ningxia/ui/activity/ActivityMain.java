/*
 * Builds the main screen's tab list and its pages. onCreate puts a 精选 entry in front of the
 * entries of AppGlobals.categories, and the pager adapter reads that list by position for the page
 * count, the tab titles and the fragments. For each tab, getItem looks up the category's type_name
 * in ChannelConfig. If there is an entry, it builds a CategoryListFragmentPro from the whole
 * category; otherwise it builds a CategoryProgramsFragment from the cid alone. The list is
 * complete before the adapter is set, because the adapter reads it live.
 */
package com.velbeno.alpha.ningxia.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.model.CategoryDO;
import com.velbeno.alpha.ningxia.sys.AppGlobals;
import com.velbeno.alpha.ningxia.ui.components.TabPageIndicator;
import com.velbeno.alpha.ningxia.ui.fragemnt.CategoryBaseFragment;
import com.velbeno.alpha.ningxia.ui.fragemnt.CategoryListFragmentPro;
import com.velbeno.alpha.ningxia.ui.fragemnt.CategoryProgramsFragment;
import com.velbeno.alpha.ningxia.utils.ChannelConfig;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页: a tab per channel, 精选 first, then AppGlobals.categories. Channels that ChannelConfig
 * knows show their home page, the others their folders.
 */
public class ActivityMain extends RootFragmentActivity {

    @ViewInject(R.id.main_indicator)
    TabPageIndicator indicator;
    @ViewInject(R.id.main_viewPager)
    ViewPager viewPager;

    /**
     * The tabs' source, filled once in onCreate: pager position i is entry i here.
     */
    private List<CategoryDO> categories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewUtils.inject(this);

        CategoryDO jx = new CategoryDO();
        jx.name = "精选";
        jx.pcid = AppGlobals.parentCategoryId;
        // The 精选 tab's cid is the first code ChannelConfig holds for "jx", and its type_name "jx"
        // is the key getItem looks up.
        jx.cid = ChannelConfig.firstCodeFor("jx");
        jx.type_name = "jx";
        categories.add(jx);
        categories.addAll(AppGlobals.categories);

        viewPager.setAdapter(new ChannelPagerAdapter(getSupportFragmentManager()));
        indicator.setViewPager(viewPager);
    }

    private class ChannelPagerAdapter extends FragmentPagerAdapter {

        ChannelPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when it has no fragment for the position yet,
            // so these fields are set once for each created page.
            CategoryDO category = categories.get(position);
            CategoryBaseFragment fragment;
            if (ChannelConfig.firstEntryFor(category.type_name) != null)
                fragment = CategoryListFragmentPro.newInstance(category);
            else
                fragment = CategoryProgramsFragment.newInstance(category.cid);
            fragment.position = position;
            fragment.title = category.name;
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).name;
        }

        @Override
        public int getCount() {
            return categories.size();
        }
    }
}
