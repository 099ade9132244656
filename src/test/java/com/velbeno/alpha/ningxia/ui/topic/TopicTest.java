/*
 * Checks TopicActivity and the pages it shows for a topic content. open builds the activity for a
 * code in folder 1002999 and waits until a fragment is attached or the empty view shows. The tests
 * then check which fragment was chosen, which requests reached the catalog through
 * TestSupport.catalog().getRequests(), and what the views hold. They also tap views and read the
 * Intent each tap started. played and opened each take the next started Intent from the activity's
 * shadow, so every tap is checked before the next one, or a check would read another tap's Intent.
 */
package com.velbeno.alpha.ningxia.ui.topic;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.TestSupport;
import com.velbeno.alpha.ningxia.model.enums.PlayFrom;
import com.velbeno.alpha.ningxia.ui.activity.TopicActivity;
import com.velbeno.alpha.ningxia.ui.components.BannerViewTo;
import com.velbeno.alpha.ningxia.ui.components.TopicBannerView;
import com.velbeno.alpha.ningxia.ui.components.TopicHeaderView;
import com.velbeno.alpha.ningxia.ui.components.TopicItemView;
import com.velbeno.alpha.ningxia.ui.fragemnt.TopicHorizontalFragment;
import com.velbeno.alpha.ningxia.ui.fragemnt.TopicNewFragment;
import com.velbeno.alpha.ningxia.ui.fragemnt.TopicVerticalFragment;
import com.velbeno.alpha.ningxia.ui.fragemnt.TopicsFragment;
import com.velbeno.alpha.ningxia.ui.wasuplayer.VideoPlayerActivity;
import com.nornezo.sdk.https.HttpHelper;
import com.nornezo.sdk.models.catalog.Content;
import com.nornezo.sdk.req.ResponseResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The topic pages: TopicActivity choosing its page from the detail, and the four pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class TopicTest {

    @Test
    public void detailRequestPicksThePageByTemplateAndTopics() throws Exception {
        // The four codes line up, index by index, with the four fragment classes expected for
        // them.
        String[] codes = {"2001201", "2001202", "2001203", "2001204"};
        List<Class<?>> pages = Arrays.asList(TopicNewFragment.class, TopicVerticalFragment.class,
                TopicHorizontalFragment.class, TopicsFragment.class);
        for (int i = 0; i < codes.length; i++) {
            TopicActivity activity = open(codes[i]);
            // The regex needs the content code before the folder code 1002999 in the same request,
            // with anything in between.
            assertTrue(asked("CONTENT_QUERY.*<code>" + codes[i] + "</code>.*<folder-code>1002999<"));
            assertEquals(pages.get(i), page(activity).getClass());
            assertEquals(View.GONE, activity.findViewById(R.id.emptyview).getVisibility());
        }
    }

    @Test
    public void emptyUnparsableFailedOrOfflineDetailShowsTheEmptyViewAndATapAsksAgain() throws Exception {
        // The answer for 2001205 leaves no page, and the empty view reads 网络请求失败.
        assertEmpty(open("2001205"), "网络请求失败");

        // Setting the static HttpHelper.failed flag leads to 网络请求超时. The finally clears it even if
        // open throws, so the retry below and later tests run with it false.
        HttpHelper.failed = true;
        final TopicActivity failed;
        try {
            failed = open("2001204");
        } finally {
            HttpHelper.failed = false;
        }
        assertEmpty(failed, "网络请求超时");
        // Tapping the empty view asks again, and with the flag cleared a TopicsFragment replaces
        // the empty view.
        failed.findViewById(R.id.emptyview).performClick();
        TestSupport.waitUntil(() -> page(failed) instanceof TopicsFragment);
        assertEquals(View.GONE, failed.findViewById(R.id.emptyview).getVisibility());

        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network gives 网络访问失败 without any answer from the catalog.
        shadowOf(network).setActiveNetworkInfo(null);
        TopicActivity offline = open("2001204");
        assertEmpty(offline, "网络访问失败");
        // A message with what 85, the SUCCESS code in arg1 and an HTML body as obj moves the empty
        // view from the offline text to 网络请求失败.
        offline.handleMessage(Message.obtain(null, 85, ResponseResult.SUCCESS.getCode(), 0, "<html>"));
        assertEmpty(offline, "网络请求失败");
    }

    @Test
    public void newTemplateAsksEachTopicByColumnTypeAndFillsItsRows() throws Exception {
        View page = page(open("2001201")).getView();
        // Each pair is a topics code and the page-items its request must carry, for example 8 for
        // 4001201 and 20 for 4001205.
        String[][] modes = {{"4001201", "8"}, {"4001202", "4"}, {"4001203", "1"}, {"4001211", "10"},
                {"4001212", "10"}, {"4001205", "20"}};
        for (String[] mode : modes) {
            assertTrue(mode[0], asked("<topicsCode>" + mode[0] + "</topicsCode>.*<page-items>" + mode[1] + "<"));
        }
        // No request goes out for 4001204, while each code in modes above gets one.
        assertFalse(asked("<topicsCode>4001204<"));

        final RecyclerView rows = (RecyclerView) page.findViewById(R.id.recyclerView);
        // Waits until five rows are bound and the lists in rows 1, 3 and 4 have filled, because
        // each of those is filled by its own topic request.
        TestSupport.waitUntil(() -> rows.getChildCount() == 5
                && names(rows.getChildAt(1), R.id.recycler_view, R.id.tv_desc).size() == 2
                && names(rows.getChildAt(3), R.id.about_rv_count, R.id.tv_name).size() == 2
                && ((ViewGroup) rows.getChildAt(4).findViewById(R.id.lunbo_empty)).getChildCount() == 1);
        TopicBannerView banner = (TopicBannerView) ((ViewGroup) rows.getChildAt(0).findViewById(R.id.bglb_ll)).getChildAt(0);
        // The banner's adapter holds two pages.
        assertEquals(2, banner.getmViewPager().getViewPager().getAdapter().getCount());
        assertEquals("Hot 1", text(banner, R.id.tv_name));
        assertEquals(Arrays.asList("Hot 2", "Hot 3"), names(rows.getChildAt(1), R.id.recycler_view, R.id.tv_desc));
        // image() turns the Drawee controller into a string, and that string must mention
        // 4001203.jpg.
        assertTrue(image(rows.getChildAt(2).findViewById(R.id.char_ad)).contains("4001203.jpg"));

        View about = rows.getChildAt(3);
        // With -1, names reads the tab texts themselves rather than views inside rows.
        assertEquals(Arrays.asList("剧集", "电影"), names(about, R.id.about_tablayout, -1));
        assertEquals(Arrays.asList("晚风", "远方"), names(about, R.id.about_rv_count, R.id.tv_name));
        ((ViewGroup) ((ViewGroup) about.findViewById(R.id.about_tablayout)).getChildAt(0)).getChildAt(1).performClick();
        TestSupport.waitUntil(() -> names(about, R.id.about_rv_count, R.id.tv_name).equals(Arrays.asList("样片", "归途")));

        // Both banners turn every 3 s, and from their last page on to their first: the carousel
        // forward, through its copy of the first.
        banner = (TopicBannerView) ((ViewGroup) rows.getChildAt(0).findViewById(R.id.bglb_ll)).getChildAt(0);
        View live = ((ViewGroup) rows.getChildAt(4).findViewById(R.id.lunbo_empty)).getChildAt(0);
        ViewPager livePager = (ViewPager) live.findViewById(R.id.bv_viewPager);
        // The live carousel's scroll before any turn, compared at the end to show it comes back to
        // the same place.
        int first = livePager.getScrollX();
        // 4000 ms of frames covers one 3 s turn but not two, so each banner moves exactly one
        // page.
        TestSupport.frames(4000, banner.getmViewPager().getViewPager(), livePager);
        assertEquals("Hot 2", text(banner, R.id.tv_name));
        assertEquals("宁夏公共", text(live, R.id.tv_name));
        int last = livePager.getScrollX();
        // The value frames returns must exceed the scroll reached after the first turn, and the
        // final scroll must equal the starting one.
        assertTrue(TestSupport.frames(4000, banner.getmViewPager().getViewPager(), livePager) > last);
        assertEquals("Hot 1", text(banner, R.id.tv_name));
        assertEquals("宁夏卫视", text(live, R.id.tv_name));
        assertEquals(first, livePager.getScrollX());

        assertEquals("直播", text(rows.getChildAt(4), R.id.tv_column_titl));
        BannerViewTo carousel = (BannerViewTo) ((ViewGroup) rows.getChildAt(4).findViewById(R.id.lunbo_empty)).getChildAt(0);
        // its 2 pages at 1 and 2, the copies at 0 and 3
        assertEquals(4, ((ViewGroup) carousel.findViewById(R.id.bv_viewPager)).getChildCount());
    }

    @Test
    public void newTemplateGivesEachRowOfATypeItsOwnItemsAndAnAdWithoutItemsOpensNothing() throws Exception {
        // 2001206 repeats column types, so its nine rows show whether each row of a type gets its
        // own items instead of sharing another row's.
        TopicActivity activity = open("2001206");
        final RecyclerView rows = (RecyclerView) page(activity).getView().findViewById(R.id.recyclerView);
        TestSupport.waitUntil(() -> rows.getChildCount() == 9
                && names(rows.getChildAt(2), R.id.recycler_view, R.id.tv_desc).size() == 2
                && names(rows.getChildAt(5), R.id.about_rv_count, R.id.tv_name).size() == 2
                && ((ViewGroup) rows.getChildAt(7).findViewById(R.id.lunbo_empty)).getChildCount() == 1);
        assertEquals("Hot 1", text(rows.getChildAt(0), R.id.tv_name));
        assertEquals("Hot 3", text(rows.getChildAt(1), R.id.tv_name));
        assertEquals(Arrays.asList("Hot 4"), names(rows.getChildAt(3), R.id.recycler_view, R.id.tv_desc));
        assertEquals(Arrays.asList("晚风", "远方"), names(rows.getChildAt(6), R.id.about_rv_count, R.id.tv_name));
        // The ad in row 4 has no item, so tapping it starts nothing and the started queue stays
        // empty.
        rows.getChildAt(4).findViewById(R.id.char_ad).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("宁夏卫视", text(rows.getChildAt(7), R.id.tv_name));
        ((ViewGroup) rows.getChildAt(8).findViewById(R.id.bv_viewPager)).getChildAt(0).performClick();
        // Row 8's first carousel page plays Hot 1 with the folder code, not from live.
        assertEquals("Hot 1", played(activity, "1002999").name);
    }

    @Test
    public void newTemplateTapsPlayWithTheFolderOrFromLive() throws Exception {
        TopicActivity activity = open("2001201");
        final RecyclerView rows = (RecyclerView) page(activity).getView().findViewById(R.id.recyclerView);
        TestSupport.waitUntil(() -> rows.getChildCount() == 5
                && names(rows.getChildAt(1), R.id.recycler_view, R.id.tv_desc).size() == 2
                && ((ViewGroup) rows.getChildAt(4).findViewById(R.id.lunbo_empty)).getChildCount() == 1);

        TopicBannerView banner = (TopicBannerView) ((ViewGroup) rows.getChildAt(0).findViewById(R.id.bglb_ll)).getChildAt(0);
        // The banner page tagged 1 plays Hot 2, the second item.
        banner.getmViewPager().findViewWithTag(1).findViewById(R.id.img_ico).performClick();
        assertEquals("Hot 2", played(activity, "1002999").name);

        ((ViewGroup) rows.getChildAt(1).findViewById(R.id.recycler_view)).getChildAt(1).findViewById(R.id.img_ico).performClick();
        assertEquals("Hot 3", played(activity, "1002999").name);
        rows.getChildAt(2).findViewById(R.id.char_ad).performClick();
        assertEquals("Hot 4", played(activity, "1002999").name);

        View carousel = rows.getChildAt(4).findViewById(R.id.bv_viewPager);
        ((ViewGroup) carousel).getChildAt(0).performClick();
        // The live carousel's first child plays the channel from live: there is no parent_code,
        // and from is PlayFrom.Live.
        assertEquals("宁夏卫视", played(activity, null).name);
    }

    @Test
    public void topicListShowsHeaderAndFoldingItemsAndItsCoverOpensTheStaticUrl() throws Exception {
        TopicActivity activity = open("2001204");
        View page = page(activity).getView();
        assertEquals("topic-list", text(page, R.id.tv_name));
        final ViewGroup list = (ViewGroup) page.findViewById(R.id.list_layout);
        // Three children: the header first, then two TopicItemViews, each with its own tv_name
        // title.
        assertEquals(3, list.getChildCount());
        assertEquals(TopicHeaderView.class, list.getChildAt(0).getClass());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            titles.add(text(list.getChildAt(i), R.id.tv_name));
        }
        assertEquals(Arrays.asList("列表 1", "列表 2", "列表 3"), titles);

        TopicItemView item = (TopicItemView) list.getChildAt(1);
        // Waits for the item's grid to hold two entries before tapping them.
        TestSupport.waitUntil(() -> names(item, R.id.recycler_view, R.id.tv_name).size() == 2);
        // The first entry plays a channel from live, and the second hands a web page to the
        // platform through ACTION_VIEW.
        grid(item).getChildAt(0).findViewById(R.id.img_ico).performClick();
        assertEquals("宁夏卫视", played(activity, null).name);
        grid(item).getChildAt(1).findViewById(R.id.img_ico).performClick();
        assertEquals("http://static.example/activity.html", opened(activity));

        // Tapping an item's title folds its grid, and tapping it again unfolds it.
        item.findViewById(R.id.tv_name).performClick();
        assertEquals(View.GONE, grid(item).getVisibility());
        item.findViewById(R.id.tv_name).performClick();
        assertEquals(View.VISIBLE, grid(item).getVisibility());

        // img_fold folds every item but the header, whose grid stays visible.
        page.findViewById(R.id.img_fold).performClick();
        assertEquals(View.VISIBLE, grid(list.getChildAt(0)).getVisibility());
        assertEquals(View.GONE, grid(list.getChildAt(1)).getVisibility());
        assertEquals(View.GONE, grid(list.getChildAt(2)).getVisibility());

        // The first img_ico found under the page is the cover, and it opens the topic's own web
        // page.
        page.findViewById(R.id.img_ico).performClick();
        assertEquals("http://static.example/topic.html", opened(activity));
    }

    @Test
    public void singleTopicPagesShowTheirCoverAndFirstTopicAndGoBack() throws Exception {
        // Each case lists a code, part of the cover image name, the header title, and the grid's
        // span count: 3 for 2001202 and 2 for 2001203.
        String[][] cases = {{"2001202", "2001202-9.jpg", "竖版", "3"}, {"2001203", "2001203-4.jpg", "横版", "2"}};
        for (String[] c : cases) {
            TopicActivity activity = open(c[0]);
            View page = page(activity).getView();
            assertTrue(image(page.findViewById(R.id.img_ico)).contains(c[1]));
            View header = ((ViewGroup) page.findViewById(R.id.layout)).getChildAt(0);
            assertEquals(c[2], text(header, R.id.tv_name));
            assertEquals(Integer.parseInt(c[3]), ((GridLayoutManager) grid(header).getLayoutManager()).getSpanCount());
            TestSupport.waitUntil(() -> grid(header).getChildCount() == 2);
            grid(header).getChildAt(0).findViewById(R.id.img_ico).performClick();
            assertEquals("Hot 1", played(activity, "1002999").name);

            // On these pages the cover starts nothing, unlike the topic list's cover.
            page.findViewById(R.id.img_ico).performClick();
            assertNull(shadowOf(activity).getNextStartedActivity());
            // The back button finishes the activity.
            page.findViewById(R.id.btnBackP).performClick();
            assertTrue(activity.isFinishing());
        }
    }

    /** TopicActivity for the 专题 content code, once it shows its page or its empty view. */
    private static TopicActivity open(String code) throws Exception {
        // Called before every build; asked() reads its requests from the same
        // TestSupport.catalog().
        TestSupport.catalog();
        Content content = new Content();
        content.code = code;
        content.type = "专题";
        // 1002999 is the folder code the detail request must carry, and the parent_code that
        // folder plays pass on.
        content.folder_code = "1002999";
        final TopicActivity activity = Robolectric.buildActivity(TopicActivity.class,
                new Intent().putExtra("content", content)).setup().get();
        // The wait ends on either outcome, so cases that end on the empty view also return an
        // activity.
        TestSupport.waitUntil(() -> page(activity) != null
                || activity.findViewById(R.id.emptyview).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static Fragment page(TopicActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // The first attached fragment is taken as the page; the result is null until one is
        // attached.
        return fragments.isEmpty() ? null : fragments.get(0);
    }

    private static void assertEmpty(TopicActivity activity, String message) {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyview).getVisibility());
        assertEquals(message, text(activity.findViewById(R.id.emptyview), R.id.tv_empty));
    }

    private static boolean asked(String regex) throws Exception {
        Pattern pattern = Pattern.compile(regex);
        for (String request : TestSupport.catalog().getRequests()) {
            // find rather than matches, so the pattern may match anywhere within a request.
            if (pattern.matcher(request).find())
                return true;
        }
        return false;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String image(View view) {
        return String.valueOf(((SimpleDraweeView) view).getController());
    }

    private static RecyclerView grid(View topic) {
        return (RecyclerView) topic.findViewById(R.id.recycler_view);
    }

    /** The texts of view id in each row of the list listId under root (of the tabs themselves for -1). */
    private static List<String> names(View root, int listId, int id) {
        ViewGroup list = (ViewGroup) root.findViewById(listId);
        // With -1, each child of the strip is read directly as a TextView instead of looking up id
        // inside it.
        if (id == -1)
            list = (ViewGroup) list.getChildAt(0); // the tab row's strip
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            names.add(((TextView) (id == -1 ? row : row.findViewById(id))).getText().toString());
        }
        return names;
    }

    /** The url the last tap handed to the platform (events 20 and 21). */
    private static String opened(TopicActivity activity) {
        // Takes the next started Intent off the queue; if the tap started nothing, the result is
        // null and getAction throws NullPointerException.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    /** The content the last tap played (event 4): with the parent code, or from live without one. */
    private static Content played(TopicActivity activity, String parentCode) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // Live plays carry no parent_code, while folder plays carry the folder code.
        assertEquals(parentCode, intent.getStringExtra("parent_code"));
        // from must be PlayFrom.Live.value() when parentCode is null, and otherwise 0, the default
        // getIntExtra returns when the extra is absent.
        assertEquals(parentCode == null ? PlayFrom.Live.value() : 0, intent.getIntExtra("from", 0));
        return (Content) intent.getSerializableExtra("content");
    }
}
