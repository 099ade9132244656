/*
 * Starts the main screen with Screens.startMain and checks its tabs, then drives the EventCenter
 * singleton to push pages over it, pop them and open other activities. Screens.pushed idles the
 * main looper and reads the fragment in android.R.id.content, so each check sees the state after
 * the previous dispatch has run. Each back step pops one pushed page, and only a back with nothing
 * pushed finishes the activity.
 */
package com.velbeno.alpha.ningxia.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.event.EventCenter;
import com.velbeno.alpha.ningxia.model.CategoryDO;
import com.velbeno.alpha.ningxia.sys.AppGlobals;
import com.velbeno.alpha.ningxia.ui.activity.ActivityMain;
import com.velbeno.alpha.ningxia.ui.activity.DownloadListActivity;
import com.velbeno.alpha.ningxia.ui.fragemnt.CategoryListFragmentPro;
import com.velbeno.alpha.ningxia.ui.fragemnt.CategoryProgramsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen (ActivityMain) and the events the activity in front takes (RootFragmentActivity). */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void aTabPerChannelAndThePagesOf12And3OverItWithBackReturning() throws Exception {
        // startMain loads the catalog and waits until the first page's loading view is gone, so
        // AppGlobals.categories is filled before the expected names are built from it.
        ActivityMain main = Screens.startMain();
        List<String> names = new ArrayList<>();
        names.add("精选");
        for (CategoryDO category : AppGlobals.categories)
            names.add(category.name);
        // texts walks visible views depth-first and keeps non-empty TextView texts, so the tab
        // order must match the fixed first tab followed by the categories in list order.
        assertEquals(names, Screens.texts(main.findViewById(R.id.main_indicator)));
        // ChannelConfig knows jx (a home page); 直播 has no entry there (its folders).
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewPager);
        // getItem is called directly on the adapter, so only the type of the fragment it returns
        // is checked.
        assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(0) instanceof CategoryListFragmentPro);
        assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(1) instanceof CategoryProgramsFragment);

        Bundle list = new Bundle();
        list.putString("categoryCode", "1002077");
        list.putString("curFolderCode", "1002082");
        list.putBoolean("isSecond", true);
        EventCenter.getInstance().dispatch(12, list);
        // pushed prefers "categoryCode" over "folderCode", so the list pushed by 12 reports
        // 1002077 rather than the current folder 1002082.
        assertEquals("1002077", Screens.pushed(main));
        Bundle detail = new Bundle();
        detail.putSerializable("category", AppGlobals.findCategory("", "", "zy"));
        EventCenter.getInstance().dispatch(3, detail);
        // The page pushed by 3 reports 1002175, a code that comes from the category found by
        // findCategory, since the bundle holds no code.
        assertEquals("1002175", Screens.pushed(main));
        // Activity back and navigateBack each pop one page: detail first, then the list, leaving
        // nothing pushed.
        main.onBackPressed();
        assertEquals("1002077", Screens.pushed(main));
        EventCenter.getInstance().navigateBack(null);
        assertNull(Screens.pushed(main));
        // Checked before the last navigateBack, so finishing is shown to need an empty stack.
        assertFalse(main.isFinishing());
        EventCenter.getInstance().navigateBack(null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void urlsGoToThePlatformAnd15ToTheDownloads() throws Exception {
        ActivityMain main = Screens.startMain();
        Bundle web = new Bundle();
        web.putString("url", "http://static.example/topic.html");
        EventCenter.getInstance().dispatch(20, web);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://static.example/topic.html", view.getDataString());

        EventCenter.getInstance().dispatch(15, new Bundle());
        assertEquals(DownloadListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
