package com.velbeno.alpha.ningxia.ui.main;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.TestSupport;
import com.velbeno.alpha.ningxia.model.enums.PlayFrom;
import com.velbeno.alpha.ningxia.ui.activity.ActivityMain;
import com.velbeno.alpha.ningxia.ui.activity.TopicActivity;
import com.velbeno.alpha.ningxia.ui.components.recyclerrefreshlayout.PullRecyclerView;
import com.velbeno.alpha.ningxia.ui.wasuplayer.VideoPlayerActivity;
import com.nornezo.sdk.https.HttpHelper;
import com.nornezo.sdk.models.catalog.Content;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Channel home pages (CategoryListFragmentPro) on the main screen, on a screen tall enough for every row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class ChannelHomeTest {

    @After
    public void tearDown() {
        HttpHelper.failed = false;
    }

    @Test
    public void jxHeadFillsTheBannerAndEachSectionItsRowInOrder() throws Exception {
        View page = Screens.page(Screens.startMain());
        // The banner loops over its 3 contents: it starts on the first, each turn (3 s) shows the
        // next, the third comes back to the first, and a swipe right from the first shows the last.
        ViewPager banner = (ViewPager) page.findViewById(R.id.bv_viewPager);
        assertEquals("年度口碑佳作 0", bannerShows(banner));
        int first = banner.getScrollX();
        assertEquals("Banner B 1", nextTurn(banner));
        assertEquals("正在直播 2", nextTurn(banner));
        assertEquals("年度口碑佳作 0", nextTurn(banner));
        // ... going on through its copy of the first, so the first is in place as its caption shows
        assertEquals(first, banner.getScrollX());
        TestSupport.frames(1000, banner);
        banner.beginFakeDrag();
        banner.fakeDragBy(banner.getWidth() * 0.8f);
        banner.endFakeDrag();
        TestSupport.frames(1000, banner);
        assertEquals("正在直播 2", bannerShows(banner));
        // Banner, live row (order 0), 热门推荐 (1), then 电视剧 (2) holding both its ad reply and its list reply.
        assertEquals(4, Screens.list(page).getAdapter().getItemCount());
        List<String> texts = Screens.texts(page);
        assertEquals(Arrays.asList("正在直播", "宁夏卫视"), texts.subList(0, 2));
        assertEquals(texts.subList(texts.indexOf("热门推荐"), texts.indexOf("热门推荐") + 8),
                Arrays.asList("热门推荐", "Hot 1", "Hot 2", "Hot 3", "Hot 4", "Ad Drama", "电视剧", "更多热剧"));
        assertTrue(texts.containsAll(Arrays.asList("23集全", "长河", "更新至12集", "山海")));
        // The live row shows its channel's programme on now (bindTags): begin time and name.
        assertTrue(texts.get(2).matches("\\d\\d:\\d\\d"));
        assertTrue(texts.get(3).length() > 0);
    }

    /** What the banner shows after its next turn, which comes within 3 s of the last settling. */
    private static String nextTurn(ViewPager banner) {
        String before = bannerShows(banner);
        for (long t = 0; t < 4000 && bannerShows(banner).equals(before); t += 16)
            TestSupport.frames(16, banner);
        return bannerShows(banner);
    }

    /** The banner's caption and the index of its highlighted dot. */
    private static String bannerShows(ViewPager banner) {
        ViewGroup dots = (ViewGroup) ((View) banner.getParent()).findViewById(R.id.ll_viewGroup);
        int lit = -1;
        for (int i = 0; i < dots.getChildCount(); i++)
            if (((ColorDrawable) dots.getChildAt(i).getBackground()).getColor() == 0xFFFF9800)
                lit = i;
        return ((TextView) ((View) banner.getParent()).findViewById(R.id.tv_name)).getText() + " " + lit;
    }

    @Test
    public void failedSectionsStillEndTheRoundWithTheEmptyViewAndAPullReloads() throws Exception {
        HttpHelper.failed = true;
        final View page = Screens.page(Screens.startMain());
        assertEquals("数据请求失败", ((TextView) page.findViewById(R.id.tv_empty)).getText().toString());
        assertNull(page.findViewById(R.id.bv_viewPager));

        HttpHelper.failed = false;
        Screens.pull((PullRecyclerView) page.findViewById(R.id.pullrecyclerview));
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.find(page, "Hot 1") != null;
            }
        });
        assertNull(page.findViewById(R.id.tv_empty));
        assertNotNull(page.findViewById(R.id.bv_viewPager));
    }

    @Test
    public void itemTapsDispatchPlayWithParentCodeOrTheLiveForm() throws Exception {
        ActivityMain main = Screens.startMain();
        View page = Screens.page(main);

        ((View) Screens.find(page, "Hot 2").getParent()).findViewById(R.id.img_ico).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("1002199", play.getStringExtra("parent_code"));
        assertEquals("1", play.getStringExtra("position"));
        assertEquals("Hot 2", ((Content) play.getSerializableExtra("content")).name);

        ((View) Screens.find(page, "宁夏公共").getParent()).performClick();
        play = shadowOf(main).getNextStartedActivity();
        assertEquals("1002170", play.getStringExtra("parent_code"));
        assertEquals(PlayFrom.Live.value(), play.getIntExtra("from", -1));
        assertEquals("1002170", ((Content) play.getSerializableExtra("content")).folder_code);

        // The banner's second picture is a 专题: it opens the topic page, under the channel's head code.
        // The pager adds the page shown, then the copy before it, then the next one.
        ((ViewPager) page.findViewById(R.id.bv_viewPager)).getChildAt(2).performClick();
        play = shadowOf(main).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("Banner B", ((Content) play.getSerializableExtra("content")).name);
        assertEquals("1002197", play.getStringExtra("parent_code"));
    }

    @Test
    public void moreRoutesByChannelAndFilterOpensTheCategory() throws Exception {
        ActivityMain main = Screens.startMain();
        // jx 电视剧's 更多 opens the 电视剧 channel's folders (event 3).
        ((View) Screens.find(Screens.page(main), "更多热剧").getParent()).performClick();
        assertEquals("1002077", Screens.pushed(main));
        main.onBackPressed();
        assertNull(Screens.pushed(main));

        ((ViewPager) main.findViewById(R.id.main_viewPager)).setCurrentItem(2);
        final View dsj = Screens.page(main);
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.find(dsj, "剧鲜透") != null;
            }
        });
        assertEquals(View.VISIBLE, dsj.findViewById(R.id.filter_layout).getVisibility());
        // 剧鲜透's 更多 opens that folder's programme list (event 12 without isSecond).
        View row = (View) Screens.find(dsj, "剧鲜透").getParent();
        row.findViewById(R.id.more_layout).performClick();
        assertEquals("1002078", Screens.pushed(main));
        final View programmes = main.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
        TestSupport.waitUntil(() -> Screens.texts(programmes).containsAll(Arrays.asList("样片", "归途", "活动")));
        main.onBackPressed();

        dsj.findViewById(R.id.tv_filter).performClick();
        assertEquals("1002077", Screens.pushed(main));
        main.onBackPressed();

        // A content with activity "1" is a web page (event 21).
        ((View) Screens.find(dsj, "活动").getParent()).findViewById(R.id.img_ico).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://static.example/activity.html", web.getDataString());

        // 综艺热播 (最火)'s 更多 opens the 综艺 channel's folder tabs on that folder (event 12 with isSecond).
        ((ViewPager) main.findViewById(R.id.main_viewPager)).setCurrentItem(4);
        final View zy = Screens.page(main);
        TestSupport.waitUntil(() -> Screens.find(zy, "最火") != null);
        ((View) Screens.find(zy, "最火").getParent()).findViewById(R.id.more_layout).performClick();
        assertEquals("1002175", Screens.pushed(main));
        TestSupport.waitUntil(() -> Screens.folderList(main) != null && Screens.find(Screens.folderList(main), "欢乐周末") != null);
    }
}
