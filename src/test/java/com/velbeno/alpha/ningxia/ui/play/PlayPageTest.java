/*
 * Drives the play page under Robolectric on an h1600dp screen. A live channel tapped on the main
 * page's second tab opens the player, which lists its sibling channels and switches among them. A
 * series splits its episodes into tabs of ten, and a variety show lists its items. The alarm
 * receiver turns one stored programme into a notification and deletes that programme's row. Each
 * test begins with Play.setUp, and reads views only after TestSupport.waitUntil or Play.idle has
 * let queued work finish.
 */
package com.velbeno.alpha.ningxia.ui.play;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.TestSupport;
import com.velbeno.alpha.ningxia.model.LiveProgramDO;
import com.velbeno.alpha.ningxia.receiver.AlarmNotificationReceiver;
import com.velbeno.alpha.ningxia.ui.activity.ActivityMain;
import com.velbeno.alpha.ningxia.ui.fragemnt.CategoryProgramsFragment;
import com.velbeno.alpha.ningxia.ui.wasuplayer.VideoPlayerActivity;
import com.velbeno.alpha.ningxia.utils.DbHelper;
import com.nornezo.sdk.models.catalog.Content;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The play page: live channels, series and variety episodes, and the live-programme alarm. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class PlayPageTest {

    @Before
    public void setUp() throws Exception {
        Play.setUp();
    }

    @Test
    public void liveChannelFromTheLivePageShowsItsSiblingsAndSwitches() throws Exception {
        // Moves the main ViewPager to its second page, whose CategoryProgramsFragment the wait
        // below looks for.
        final ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ((ViewPager) main.findViewById(R.id.main_viewPager)).setCurrentItem(1);
        // A one-element array lets the lambda hand the found view back, because a local captured
        // by a lambda must be effectively final.
        final View[] zb = new View[1];
        TestSupport.waitUntil(() -> {
            // The fragments are searched again on every poll, and the last
            // CategoryProgramsFragment found wins.
            for (Fragment page : main.getSupportFragmentManager().getFragments()) {
                if (page instanceof CategoryProgramsFragment) {
                    zb[0] = page.getView();
                }
            }
            // The wait ends only when a tv_title1 under that view reads 宁夏公共, not merely when the
            // view exists.
            return zb[0] != null && Play.texts(zb[0], R.id.tv_title1).contains("宁夏公共");
        });
        // Clicks every layout1 row whose titles include that channel, so a single matching row
        // records a single start.
        for (View row : Play.views(zb[0], R.id.layout1)) {
            if (Play.texts(row, R.id.tv_title1).contains("宁夏公共")) {
                row.performClick();
            }
        }
        // Robolectric does not start the player on a click; the shadow records the Intent, and
        // that Intent is used below to build the activity by hand.
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("2000102", ((Content) play.getSerializableExtra("content")).code);

        final VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get();
        final View live = activity.findViewById(R.id.layout_live);
        // Waits for a stream URI, exactly three sibling rows, and a non-empty tv_name1 in each, so
        // the names are in place before the asserts.
        TestSupport.waitUntil(() -> Play.uri(activity) != null && Play.views(live, R.id.tv_name1).size() == 3
                && !Play.texts(live, R.id.tv_name1).contains(""));
        assertEquals(Arrays.asList("宁夏卫视", "宁夏公共", "宁夏经济"), Play.texts(live, R.id.tv_title1));
        // The tapped channel sits in the middle and is labelled 当前播放, while the other two keep
        // 直播中; every row uses the img_live1 id for its label.
        assertEquals(Arrays.asList("直播中", "当前播放", "直播中"), Play.texts(live, R.id.img_live1));
        assertFalse(Play.texts(live, R.id.tv_name1).get(0).isEmpty());
        assertTrue(Play.uri(activity).endsWith("c=2000102"));

        // Tapping the third row switches the stream, and the URI ending in c=2000103 shows the
        // player took that row's code.
        Play.views(live, R.id.layout1).get(2).performClick();
        TestSupport.waitUntil(() -> Play.uri(activity).endsWith("c=2000103"));
        assertEquals(Arrays.asList("直播中", "直播中", "当前播放"), Play.texts(live, R.id.img_live1));

        // Counts the detail requests for 2000103 before tapping the already-playing row again, to
        // show that the repeat tap sends none.
        int details = detailQueries("2000103");
        Play.views(live, R.id.layout1).get(2).performClick();
        // A real sleep followed by idle gives any background request and its posted callback time
        // to run, so an unchanged count means no request was made rather than that it has not
        // happened yet.
        Thread.sleep(300);
        Play.idle();
        assertEquals(details, detailQueries("2000103"));
        assertEquals(Arrays.asList("直播中", "直播中", "当前播放"), Play.texts(live, R.id.img_live1));
    }

    @Test
    public void seriesShowsRangeTabsOfTenAndPlaysThePickedEpisode() throws Exception {
        // The series opens under folder 1002088 and starts on its first episode, whose code
        // 3000601 appears in the URI.
        VideoPlayerActivity activity = Play.open(Play.content("2000601", "电视剧"), "1002088");
        assertTrue(Play.uri(activity).endsWith("c=3000601"));
        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.llAnthology);
        View episodes = activity.findViewById(R.id.flAnthology);
        Play.idle();
        // 23 episodes cut into tabs of ten give 1-10 and 11-20, and the last tab holds only the
        // rest, 21-23.
        assertEquals(Arrays.asList("1-10", "11-20", "21-23"), tabTexts(tabs, false));
        // Only the first tab is checked, its ten numbers fill the grid, and episode 1 is selected.
        assertEquals(Arrays.asList("1-10"), tabTexts(tabs, true));
        assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "10"), Play.texts(episodes, R.id.text));
        assertTrue(Play.text(episodes, R.id.text, "1").isSelected());

        // Child 2 is the third tab, 21-23, so the grid then shows just three numbers.
        tabs.getChildAt(2).performClick();
        Play.idle();
        assertEquals(Arrays.asList("21-23"), tabTexts(tabs, true));
        assertEquals(Arrays.asList("21", "22", "23"), Play.texts(episodes, R.id.text));

        Play.text(episodes, R.id.text, "22").performClick();
        Play.idle();
        // Picking 22 plays code 3000622, and the selected mark moves to 22 alone.
        assertTrue(Play.uri(activity).endsWith("c=3000622"));
        assertTrue(Play.text(episodes, R.id.text, "22").isSelected());
        assertFalse(Play.text(episodes, R.id.text, "21").isSelected());
    }

    @Test
    public void varietyListsItsItemsAndPlaysThePickedOne() throws Exception {
        // A variety content under folder 1002185 plays its first item, code 3003001, as soon as it
        // opens.
        VideoPlayerActivity activity = Play.open(Play.content("2001001", "综艺"), "1002185");
        View items = activity.findViewById(R.id.flVarietyAnthology);
        Play.idle();
        assertEquals(Arrays.asList("欢乐周末 第1期", "欢乐周末 第2期", "欢乐周末 第3期"), Play.texts(items, R.id.text));
        assertTrue(Play.uri(activity).endsWith("c=3003001"));

        // Picking the second item plays 3003002 and moves the selected mark to it from the first.
        Play.text(items, R.id.text, "欢乐周末 第2期").performClick();
        Play.idle();
        assertTrue(Play.uri(activity).endsWith("c=3003002"));
        assertTrue(Play.text(items, R.id.text, "欢乐周末 第2期").isSelected());
        assertFalse(Play.text(items, R.id.text, "欢乐周末 第1期").isSelected());
    }

    @Test
    public void alarmForAStoredProgrammeNotifiesAndDeletesItsRow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Two programmes of channel 2000101 are stored, and the alarm below names only the first
        // of them.
        DbHelper.getDatabase(app).saveOrUpdate(program("朝闻天下", 60000));
        DbHelper.getDatabase(app).saveOrUpdate(program("上午剧场", 90000));
        Content channel = Play.content("2000101", "直播");
        // The schedule JSON's name and begin_time match the fields program() set for the first
        // row, with 60000 written as 060000.
        Intent alarm = new Intent(app, AlarmNotificationReceiver.class)
                .putExtra("schedule", "{\"name\":\"朝闻天下\",\"begin_date\":\"20261217\",\"begin_time\":\"060000\"}")
                .putExtra("content", channel);
        // Calls onReceive directly instead of sending a broadcast, so the receiver's body runs
        // right here.
        new AlarmNotificationReceiver().onReceive(app, alarm);

        List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, notifications.size());
        // The notification's title is the channel name stored in the row, not the programme name.
        assertEquals("宁夏卫视", notifications.get(0).extras.getString(Notification.EXTRA_TITLE));
        Intent[] intents = shadowOf(notifications.get(0).contentIntent).getSavedIntents();
        // The last saved Intent of the PendingIntent is the one it opens, here the player for
        // channel 2000101.
        Intent open = intents[intents.length - 1];
        assertEquals(VideoPlayerActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2000101", ((Content) open.getSerializableExtra("content")).code);
        // The wait allows the deletion to finish after onReceive returns; the one row left must be
        // the programme the alarm did not name.
        TestSupport.waitUntil(() -> DbHelper.getDatabase(app).findAll(LiveProgramDO.class).size() == 1);
        assertEquals("上午剧场", DbHelper.getDatabase(app).findAll(LiveProgramDO.class).get(0).nameSchedule);
    }

    private static int detailQueries(String code) throws Exception {
        int count = 0;
        for (String request : TestSupport.catalog().getRequests()) {
            // Requests are plain strings, so a substring match on CONTENT_QUERY and the <code> tag
            // picks out the detail queries for one code.
            if (request.contains("CONTENT_QUERY") && request.contains("<code>" + code + "</code>")) {
                count++;
            }
        }
        return count;
    }

    private static LiveProgramDO program(String name, int time) {
        LiveProgramDO program = new LiveProgramDO();
        program.code = "2000101";
        program.name = "宁夏卫视";
        program.type = "直播";
        program.nameSchedule = name;
        program.beginDate = 20261217;
        program.beginTime = time;
        program.beginDateString = "20261217";
        // Pads the time to six digits, so 60000 becomes 060000 and 90000 becomes 090000.
        program.beginTimeString = String.format("%06d", time);
        return program;
    }

    private static List<String> tabTexts(ViewGroup tabs, boolean checkedOnly) {
        List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Every child must be a ToggleButton or the cast throws; with checkedOnly true only
            // checked tabs are kept, in child order.
            ToggleButton tab = (ToggleButton) tabs.getChildAt(i);
            if (!checkedOnly || tab.isChecked()) {
                texts.add(tab.getText().toString());
            }
        }
        return texts;
    }
}
