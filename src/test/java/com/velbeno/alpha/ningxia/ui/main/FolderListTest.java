/*
 * Tests CategoryProgramFragment's program list for several folders, opening them through Screens
 * and using the shared CatalogServer's request log to see which pages were fetched. pagesAsked
 * keeps the page index of every logged request for folder 1002084. Tests therefore count the
 * requests before acting and compare only the ones that follow. waitForRows and scrollTo run the
 * main looper so that replies, binding and load-more all happen before the assertions. Together
 * the tests show page 1 giving 14 rows and page 2 six more for 20 in total, a failed page being
 * retried under the same number, and the layout chosen for each folder.
 */
package com.velbeno.alpha.ningxia.ui.main;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.TestSupport;
import com.velbeno.alpha.ningxia.sys.MyApplication;
import com.velbeno.alpha.ningxia.ui.activity.ActivityMain;
import com.velbeno.alpha.ningxia.ui.components.recyclerrefreshlayout.PullRecyclerView;
import com.velbeno.alpha.ningxia.utils.DataCache;
import com.velbeno.alpha.ningxia.utils.ListUtils;
import com.nornezo.sdk.https.HttpHelper;
import com.nornezo.sdk.models.catalog.Content;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A folder's program list (CategoryProgramFragment): pages, layouts and taps. */
@RunWith(RobolectricTestRunner.class)
public class FolderListTest {

    @After
    public void tearDown() {
        // Clears the static failure flag so a test that stops midway cannot make the following
        // tests fail.
        HttpHelper.failed = false;
    }

    /** The pages of folder 1002084 the catalog was asked for, in order. */
    private static List<String> pagesAsked() throws Exception {
        List<String> pages = new ArrayList<>();
        for (String body : TestSupport.catalog().getRequests()) {
            // Only bodies that name code 1002084 followed by a page-index tag match, and the index
            // is taken from the match; requests for other folders give no match and are skipped.
            Matcher m = Pattern.compile("<code>1002084</code>.*<page-index>(\\d+)</page-index>").matcher(body);
            if (m.find())
                pages.add(m.group(1));
        }
        return pages;
    }

    private static void waitForRows(final RecyclerView list, final int rows) throws Exception {
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits on the adapter's item count rather than the children, since the list lays
                // out only the rows that fit on screen.
                return list.getAdapter().getItemCount() == rows;
            }
        });
        // The extra 100 ms lets the list lay out and bind the new rows before the caller reads
        // them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void scrollTo(RecyclerView list, int position) {
        // scrollToPosition only requests a layout; the idle runs it, so the rows at the end are
        // bound and can start loading the next page.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void pageOneFillsAndCachesAndLoadMoreAppendsPageTwoUntilTheTotal() throws Exception {
        ActivityMain main = Screens.startMain();
        // Requests made while the main screen started are counted first, so only this test's pages
        // are compared at the end.
        int asked = pagesAsked().size();
        Screens.openFolders(main, "1002077", "1002084");
        RecyclerView list = Screens.folderList(main);
        waitForRows(list, 14);
        // The 14 items of page 1 are stored under the folder code in the DataCache of the app's
        // "datas" directory.
        assertEquals(14, ((List<?>) DataCache.get(ListUtils.getDir(MyApplication.instance, "datas")).getAsObject("1002084")).size());
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());

        // The list is told of all six rows page 2 adds.
        final List<Integer> inserted = new ArrayList<>();
        // Registered after page 1 has loaded, so only page 2's insert is recorded, as start 14 and
        // count 6.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted.add(start);
                inserted.add(count);
            }
        });
        // Reaching the last of the 14 rows loads page 2, giving 14 + 6 = 20 rows.
        scrollTo(list, 13);
        waitForRows(list, 20);
        assertEquals(Arrays.asList(14, 6), inserted);
        scrollTo(list, 19);
        assertNotNull(Screens.find(list, "Prog 20"));
        // Scrolling back up and down to the end again with all 20 rows shown asks for nothing
        // more, so the new requests are exactly pages 1 and 2.
        scrollTo(list, 0);
        scrollTo(list, 19);
        assertEquals(Arrays.asList("1", "2"), pagesAsked().subList(asked, pagesAsked().size()));
    }

    @Test
    public void aFailedPageRollsThePageNumberBack() throws Exception {
        ActivityMain main = Screens.startMain();
        Screens.openFolders(main, "1002077", "1002084");
        RecyclerView list = Screens.folderList(main);
        waitForRows(list, 14);
        // Counted after page 1, so only the two page-2 requests that follow are compared.
        int asked = pagesAsked().size();

        HttpHelper.failed = true;
        scrollTo(list, 13);
        // The failed load adds one row, 15 in all, which holds the 数据请求失败 text tapped below.
        waitForRows(list, 15);
        // Scrolling to index 14 lays that row out so it can be found and tapped.
        scrollTo(list, 14);
        HttpHelper.failed = false;
        ((View) Screens.find(list, "数据请求失败").getParent()).performClick();
        waitForRows(list, 20);
        // Both requests asked for page 2: the failure did not advance the number, and the retry
        // brings the six rows that make 20.
        assertEquals(Arrays.asList("2", "2"), pagesAsked().subList(asked, pagesAsked().size()));
    }

    @Test
    public void aPullEmptiesTheShownListAtOnce() throws Exception {
        ActivityMain main = Screens.startMain();
        Screens.openFolders(main, "1002077", "1002084");
        RecyclerView list = Screens.folderList(main);
        waitForRows(list, 14);

        // A scroll before page 1 comes back finds no rows.
        Screens.pull((PullRecyclerView) list.getParent().getParent());
        list.scrollBy(0, 2000);
        // The rows are cleared as soon as the pull starts, before any reply arrives, so scrolling
        // finds no children.
        assertEquals(0, list.getChildCount());
        // The reply then refills the list with the same 14 rows of page 1.
        waitForRows(list, 14);
    }

    @Test
    public void layoutsFollowTheFolderAndTapsDispatchPlay() throws Exception {
        ActivityMain main = Screens.startMain();
        // To32 folders take the 3-column grid of vertical posters.
        Screens.openFolders(main, "1002077", "1002082");
        RecyclerView list = Screens.folderList(main);
        waitForRows(list, 3);
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // The vertical poster cell has no description view.
        assertNull(list.getChildAt(0).findViewById(R.id.tv_desc));
        ((View) Screens.find(list, "TVB 2").getParent()).findViewById(R.id.img_ico).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals("1002082", play.getStringExtra("parent_code"));
        // position is the item's index as a string: TVB 2 is the second item, so its index is 1.
        assertEquals("1", play.getStringExtra("position"));
        assertEquals("TVB 2", ((Content) play.getSerializableExtra("content")).name);

        // 直播's folder is a list of channels, each with its programme on now.
        Screens.openFolders(main, "1002169", null);
        list = Screens.folderList(main);
        waitForRows(list, 3);
        // GridLayoutManager extends LinearLayoutManager, so both checks are needed to tell that
        // the list is a plain linear one.
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);
        assertTrue(list.getLayoutManager() instanceof LinearLayoutManager);
        final View row = (View) Screens.find(list, "宁夏经济").getParent();
        // The programme on now is filled in after the row itself, so the wait runs until its time
        // reads as HH:MM.
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) row.findViewById(R.id.tv_time1)).getText().toString().matches("\\d\\d:\\d\\d");
            }
        });
        assertTrue(((TextView) row.findViewById(R.id.tv_name1)).getText().length() > 0);
        row.performClick();
        play = shadowOf(main).getNextStartedActivity();
        assertEquals("1002170", play.getStringExtra("parent_code"));
        // Tapping a live row sends parent code 1002170 and no position, unlike the grid items
        // above.
        assertFalse(play.hasExtra("position"));

        // Contents of the 风尚购物 folders play as 风尚购物.
        Screens.openFolders(main, "1002163", null);
        list = Screens.folderList(main);
        waitForRows(list, 2);
        ((View) Screens.find(list, "新品速递").getParent()).findViewById(R.id.img_ico).performClick();
        // The content handed to the started activity carries the type 风尚购物.
        assertEquals("风尚购物", ((Content) shadowOf(main).getNextStartedActivity().getSerializableExtra("content")).type);
    }
}
