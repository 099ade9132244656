/*
 * Drives CategoryProgramsFragment over the main screen through the Screens helpers, reading the
 * tabs from program_indicator and the pages from program_viewPager. HttpHelper.failed makes
 * catalog requests fail while it is set. One test checks the tabs and the selected page for a
 * folder code, then switches to a category with no folders. The other test checks the timeout text
 * on the empty view, a reload by tapping it, and the message shown when there is no active
 * network.
 */
package com.velbeno.alpha.ningxia.ui.main;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.TestSupport;
import com.velbeno.alpha.ningxia.sys.AppGlobals;
import com.velbeno.alpha.ningxia.ui.activity.ActivityMain;
import com.velbeno.alpha.ningxia.ui.fragemnt.CategoryProgramsFragment;
import com.nornezo.sdk.https.HttpHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A category's folders (CategoryProgramsFragment) as tabs, opened over the main screen. */
@RunWith(RobolectricTestRunner.class)
public class CategoryFoldersTest {

    @After
    public void tearDown() {
        // The flag is static and outlives the test, so it is cleared even when an assertion fails
        // midway.
        HttpHelper.failed = false;
    }

    @Test
    public void foldersArriveAsTabsWithoutInvisibleOnesOr1002173AndCurFolderSelected() throws Exception {
        ActivityMain main = Screens.startMain();
        final View page = Screens.openFolders(main, "1002077", "1002084");
        // Three tabs remain after the filtering; 1002084 is the third of them, so the pager sits
        // on index 2.
        assertEquals(Arrays.asList("同步热播", "TVB", "独家策划"), Screens.texts(page.findViewById(R.id.program_indicator)));
        assertEquals(2, ((ViewPager) page.findViewById(R.id.program_viewPager)).getCurrentItem());

        // A category without folders empties the shown pager and its tabs.
        ((CategoryProgramsFragment) main.getSupportFragmentManager().findFragmentById(android.R.id.content))
                .updateCategory(AppGlobals.findCategory("", "", "dm"));
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.findViewById(R.id.emptyview).getVisibility() == View.VISIBLE;
            }
        });
        // The extra 500 ms lets the pager and tabs finish clearing after the empty view appears,
        // before their counts are read.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, ((ViewPager) page.findViewById(R.id.program_viewPager)).getChildCount());
        assertEquals(0, Screens.texts(page.findViewById(R.id.program_indicator)).size());
    }

    @Test
    public void failureAndNoNetworkShowTheEmptyViewAndATapOnItReloads() throws Exception {
        ActivityMain main = Screens.startMain();
        // Set before the folders open, so the very first request fails.
        HttpHelper.failed = true;
        final View page = Screens.openFolders(main, "1002077", null);
        final View empty = page.findViewById(R.id.emptyview);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("网络请求超时", ((TextView) empty.findViewById(R.id.tv_empty)).getText().toString());

        HttpHelper.failed = false;
        // The tap reloads; waitUntil runs the looper until the empty view is gone and all three
        // tabs have arrived.
        empty.performClick();
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return empty.getVisibility() == View.GONE && Screens.texts(page.findViewById(R.id.program_indicator)).size() == 3;
            }
        });

        // Offline, switching the category asks no one and says so.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((CategoryProgramsFragment) main.getSupportFragmentManager().findFragmentById(android.R.id.content))
                .updateCategory(AppGlobals.findCategory("", "", "zy"));
        // Unlike the reloads above, a single idle pass is enough before the view is read.
        shadowOf(main.getMainLooper()).idle();
        assertEquals(View.VISIBLE, empty.getVisibility());
        // The offline text differs from the timeout text shown for a failed request.
        assertEquals("网络连接失败", ((TextView) empty.findViewById(R.id.tv_empty)).getText().toString());
    }
}
