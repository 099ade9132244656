/*
 * Tests offline downloads of HLS episodes, whose playlist is parsed into segment URLs and fetched
 * into a directory per content code, and of mp4 items fetched through FileDownloader. Tests open a
 * play page with Play.open, wait for the download panel's episode buttons and tap them, then read
 * the DownloadingDO rows that Download keeps updated (curr, pause, process, localUrl) through
 * Play.row. DownloadManager's static downloads list, current download and downloadDir are shared
 * by the tests. User-centre calls are read by slicing the catalog's request log from a size taken
 * before the action.
 */
package com.velbeno.alpha.ningxia.ui.play;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.TestSupport;
import com.velbeno.alpha.ningxia.event.ProgressEvent;
import com.velbeno.alpha.ningxia.model.Download;
import com.velbeno.alpha.ningxia.model.DownloadingDO;
import com.velbeno.alpha.ningxia.ui.activity.DownloadListActivity;
import com.velbeno.alpha.ningxia.ui.wasuplayer.VideoPlayerActivity;
import com.velbeno.alpha.ningxia.utils.DbHelper;
import com.velbeno.alpha.ningxia.utils.DownloadManager;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Offline downloads: the play page's panel, the downloads page and the rules of Download. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class DownloadTest {

    /**
     * Appending a code gives each item its own playlist URL; nameAndUrlRules shows the name
     * "index" and the base directory taken from it.
     */
    private static final String M3U8 = "http://media.example/hls/v1/index.m3u8?c=";

    @Before
    public void setUp() throws Exception {
        // Every test relies on Play.setUp having run before any Play or DownloadManager call.
        Play.setUp();
    }

    @Test
    public void anEpisodeDownloadsItsSegmentsAndTheLookButtonListsIt() throws Exception {
        // episode 3 waits, paused, from an earlier start
        DownloadManager.downloads.add(new Download(DownloadManager.downloadDir + "3000603", M3U8 + "3000603",
                segments("3000603"), "2000601", "3000603", 1, "", "第3集", "", "3"));
        VideoPlayerActivity activity = Play.open(Play.content("2000601", "电视剧"), "1002088");
        final View panel = activity.findViewById(R.id.layout_download);
        // Waits until the panel has built all 23 episode buttons, as later taps look them up by
        // their text.
        TestSupport.waitUntil(() -> Play.views(panel, R.id.text).size() == 23);
        // The pattern takes any decimal figure, as the free space differs from run to run.
        assertTrue(Play.texts(panel, R.id.tv_size).get(0).matches("剩余[0-9.]+GB"));

        // Episode 3 shows its icon because a Download for it is already in the list.
        assertEquals(View.VISIBLE, icon(panel, "3"));
        // Tapping an episode that already has a Download only shows the started toast; no second
        // one is added.
        Play.text(panel, R.id.text, "3").performClick();
        assertEquals("已开始下载，请在“离线下载”里查看", ShadowToast.getTextOfLatestToast());

        // Episode 2 has no Download yet, so the tap starts one, and the wait lasts until its row
        // reads done.
        Play.text(panel, R.id.text, "2").performClick();
        TestSupport.waitUntil(() -> Play.row("3000602") != null && "下载已完成".equals(Play.row("3000602").process));

        String dir = DownloadManager.downloadDir + "3000602";
        // The local playlist refers to segments by relative path, while the fetched segments are
        // stored in the content's directory as files 0, 1 and 2, compared byte for byte with the
        // served ones.
        assertTrue(Files.readAllLines(new File(dir + ".m3u8").toPath()).contains("./3000602/s1.ts"));
        for (int i = 0; i < 3; i++) {
            assertArrayEquals(Files.readAllBytes(new File("stubs/data/media/hls/v1/s" + i + ".ts").toPath()),
                    Files.readAllBytes(new File(dir, String.valueOf(i)).toPath()));
        }
        // curr ends at 2, the index of the last of the three segments.
        assertEquals(2, Play.row("3000602").curr);
        assertEquals(View.VISIBLE, icon(panel, "2"));
        assertEquals(View.GONE, icon(panel, "4"));
        Play.text(panel, R.id.text, "2").performClick();
        // A finished episode gives the done toast; the list holds only the paused episode 3, as
        // finished downloads leave it.
        assertEquals("已下载完成", ShadowToast.getTextOfLatestToast());
        assertEquals(1, DownloadManager.downloads.size());

        panel.findViewById(R.id.tv_look).performClick();
        Intent look = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownloadListActivity.class.getName(), look.getComponent().getClassName());
        // The downloads page is built from the very intent the look button started.
        View list = Robolectric.buildActivity(DownloadListActivity.class, look).setup().get().findViewById(R.id.listview);
        assertEquals(Arrays.asList("第3集", "第2集"), Play.texts(list, R.id.tv_name));
        assertEquals(Arrays.asList("3", "2"), Play.texts(list, R.id.tv_episode));
        // The paused episode 3 shows 0% while episode 2 shows its done text.
        assertEquals(Arrays.asList("0%", "下载已完成"), Play.texts(list, R.id.tv_progress));
    }

    @Test
    public void downloadAllStartsEachNewOneInTurnAndTellsTheUserCentre() throws Exception {
        // Snapshot of the request log; userCentre reads only requests made after it.
        List<String> before = TestSupport.catalog().getRequests();
        downloadAll();
        // Each of the three episodes ends at curr 2, the last index of its three segments.
        for (String code : new String[]{"3003001", "3003002", "3003003"}) {
            assertEquals(2, Play.row(code).curr);
        }
        List<String> commands = userCentre(before);
        assertEquals(3, Collections.frequency(commands, "identificationDownload"));
        assertEquals(3, Collections.frequency(commands, "addDownload"));
        // The first identification request comes before the first add.
        assertTrue(commands.indexOf("identificationDownload") < commands.indexOf("addDownload"));

        // the same items again, the stored rows gone: the user centre knows them, so they are modified
        DbHelper.getDatabase(RuntimeEnvironment.getApplication()).delete(DownloadingDO.class, WhereBuilder.b("id", ">", 0));
        DownloadManager.downloads.clear();
        before = TestSupport.catalog().getRequests();
        downloadAll();
        commands = userCentre(before);
        // Three modify requests and no add: the second run reports the same items only as
        // modified.
        assertEquals(3, Collections.frequency(commands, "modifyDownload"));
        assertEquals(0, Collections.frequency(commands, "addDownload"));
    }

    @Test
    public void offWifiANewDownloadIsPaused() throws Exception {
        VideoPlayerActivity activity = Play.open(Play.content("2000601", "电视剧"), "1002088");
        final View panel = activity.findViewById(R.id.layout_download);
        TestSupport.waitUntil(() -> Play.views(panel, R.id.text).size() == 23);
        // Switched to mobile before the taps, so every new download starts off Wi-Fi.
        Play.network(ConnectivityManager.TYPE_MOBILE);
        // each tap starts its first segment and pauses it at once: no later segment follows
        for (int episode = 4; episode <= 11; episode++) {
            Play.text(panel, R.id.text, String.valueOf(episode)).performClick();
        }
        // Eight rows, one for each tapped episode from 4 to 11.
        TestSupport.waitUntil(() -> Play.rows().size() == 8);
        // About half a second of real time with idling in between, so a later segment would have
        // been fetched by now if one were going to be.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            Play.idle();
        }
        for (DownloadingDO row : Play.rows()) {
            assertEquals(1, row.pause);
            // Segment file 1 never appears, so no download went past its first segment.
            assertFalse(new File(DownloadManager.downloadDir + row.cid, "1").exists());
        }
    }

    @Test
    public void mp4ItemsDownloadThroughFileDownloaderToTheRowsLocalUrl() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The FileDownloader service is built in this process and its binder is handed to
        // bindService, with a receiver set for its message snapshots, so FileDownloader callbacks
        // come back in this process.
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(new Intent()));
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());

        // Robolectric's storage reports no free space: FileDownloader checks it once the length is known
        ShadowStatFs.registerStats(DownloadManager.downloadDir, 1000, 1000, 1000);
        // Registered before any download starts, so every ProgressEvent is recorded.
        Progress progress = new Progress();
        EventBus.getDefault().register(progress);
        VideoPlayerActivity activity = Play.open(Play.content("2000701", "电影"), "1002078");
        final View panel = activity.findViewById(R.id.layout_download);
        TestSupport.waitUntil(() -> Play.views(panel, R.id.text).size() == 2);
        // tv_all starts both of the panel's two items.
        panel.findViewById(R.id.tv_all).performClick();
        // FileDownloader hands its callbacks to the main looper in batches 10 ms apart: let the clock run
        TestSupport.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return done("3001001") && done("3001002");
        });
        for (String code : new String[]{"3001001", "3001002"}) {
            DownloadingDO row = Play.row(code);
            // mp4 rows store their file path in localUrl and end at curr 100, where the
            // three-segment HLS rows end at 2.
            assertEquals(DownloadManager.downloadDir + code + ".mp4", row.localUrl);
            assertEquals(100, row.curr);
            assertArrayEquals(Files.readAllBytes(new File("stubs/data/media/files/f1.mp4").toPath()),
                    Files.readAllBytes(new File(row.localUrl).toPath()));
        }
        // Unregistered before the checks, so no later event changes the list.
        EventBus.getDefault().unregister(progress);
        // each progress step stored a percent
        assertTrue(progress.percents.size() > 0);
        for (int percent : progress.percents) {
            assertTrue(String.valueOf(percent), percent >= 0 && percent <= 100);
        }

        // a paused mp4 row rebuilt at a later start stays paused
        DownloadingDO paused = Play.row("3001001");
        // id reset to 0 with a new cid and path, so saveOrUpdate stores a second row under r4 next
        // to the finished one.
        paused.id = 0;
        paused.cid = "r4";
        paused.localUrl = DownloadManager.downloadDir + "r4.mp4";
        paused.curr = 0;
        paused.process = "";
        paused.pause = 1;
        DbHelper.getDatabase(app).saveOrUpdate(paused);
        // The rebuilt Download is not kept; its effect is read back only from the r4 row and file.
        new Download(paused);
        // One second of clock and real time, long enough for a start to show in the row or on
        // disk.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertEquals(0, Play.row("r4").curr);
        assertFalse(new File(paused.localUrl).exists());
    }

    /** The percents that the mp4 downloads store, one a progress step. */
    public static class Progress {
        /**
         * Percents in arrival order, one per ProgressEvent.
         */
        final List<Integer> percents = new ArrayList<>();

        /**
         * EventBus finds this handler by its name onEvent, and both the method and the class must
         * be public for it to be called.
         */
        public void onEvent(ProgressEvent event) {
            percents.add(event.progress);
        }
    }

    @Test
    public void nameAndUrlRules() throws Exception {
        // getFlipName keeps the text between '@' and ".ts"; without ".ts" it returns "".
        assertEquals("seg12", Download.getFlipName("http://media.example/hls/v1/a@seg12.ts"));
        assertEquals("", Download.getFlipName("http://media.example/hls/v1/a@seg12"));
        // From .../index.m3u8?c=1 the playlist name is "index".
        assertEquals("index", Download.getName_m3u8(M3U8 + "1"));
        // The download URL is the playlist URL up to and including its last '/', and "" when there
        // is no '/'.
        assertEquals("http://media.example/hls/v1/", Download.getDownloadUrl(M3U8 + "1"));
        assertEquals("", Download.getDownloadUrl("index.m3u8"));
        // Segment entries resolve against that base, giving three absolute URLs s0 to s2.
        assertEquals(Arrays.asList("http://media.example/hls/v1/s0.ts", "http://media.example/hls/v1/s1.ts",
                "http://media.example/hls/v1/s2.ts"), segments("r0"));
    }

    @Test
    public void pauseWaitAndResumeAreStoredInTheRowAndTheWaitingOneFollows() throws Exception {
        String dir = DownloadManager.downloadDir;
        // The sixth argument matches the pause value stored in the row: first starts at 0, second
        // at 2, the value waitDownloading stores, so second waits behind first.
        Download first = new Download(dir + "r1", M3U8 + "r1", segments("r1"), "p", "r1", 0, "", "A", "", "1");
        Download second = new Download(dir + "r2", M3U8 + "r2", segments("r2"), "p", "r2", 2, "", "B", "", "2");
        DownloadManager.downloads.addAll(Arrays.asList(first, second));
        first.pauseDownloading();
        assertEquals(1, Play.row("r1").pause);
        first.waitDownloading();
        assertEquals(2, Play.row("r1").pause);
        // While first waits, no download is current.
        assertEquals(null, DownloadManager.getCurrentDownload());
        first.resumeDownloading();
        assertEquals(0, Play.row("r1").pause);
        assertEquals(first, DownloadManager.getCurrentDownload());
        // Once first finishes, the waiting second runs to done with pause 0, and both leave the
        // downloads list.
        TestSupport.waitUntil(() -> done("r1") && done("r2"));
        assertEquals(0, Play.row("r2").pause);
        assertTrue(DownloadManager.downloads.isEmpty());
    }

    @Test
    public void aSegmentThatKeepsFailingPausesTheDownload() throws Exception {
        // A single segment at a URL that is never served, so every attempt fails.
        DownloadManager.downloads.add(new Download(DownloadManager.downloadDir + "r3", M3U8 + "r3",
                Arrays.asList("http://media.example/hls/v1/gone.ts"), "p", "r3", 0, "", "C", "", "3"));
        TestSupport.waitUntil(() -> Play.row("r3").pause == 1);
        // Pausing on failure also clears the current download.
        assertEquals(null, DownloadManager.getCurrentDownload());
    }

    private void downloadAll() throws Exception {
        // This content has three episodes, so the panel shows three buttons and tv_all starts all
        // three.
        VideoPlayerActivity activity = Play.open(Play.content("2001001", "综艺"), "1002185");
        final View panel = activity.findViewById(R.id.layout_download);
        TestSupport.waitUntil(() -> Play.views(panel, R.id.text).size() == 3);
        panel.findViewById(R.id.tv_all).performClick();
        TestSupport.waitUntil(() -> done("3003001") && done("3003002") && done("3003003"));
    }

    private static int icon(View panel, String episode) {
        // The icon is the img view next to the episode's text, under their shared parent.
        return ((View) Play.text(panel, R.id.text, episode).getParent()).findViewById(R.id.img).getVisibility();
    }

    private static boolean done(String cid) throws Exception {
        DownloadingDO row = Play.row(cid);
        // A missing row counts as not done, so waits may begin before the row is stored.
        return row != null && "下载已完成".equals(row.process);
    }

    /** The user-centre commands received since the requests before. */
    private static List<String> userCentre(List<String> before) throws Exception {
        List<String> commands = new ArrayList<>();
        List<String> all = TestSupport.catalog().getRequests();
        // Assumes the log only grows, so entries from before.size() on are the new requests.
        for (String request : all.subList(before.size(), all.size())) {
            if (request.startsWith("{\"cmd\":\"")) {
                // The prefix {"cmd":" is 8 characters long, so the name runs from index 8 to the
                // next quote; {"cmd":"addDownload",...} gives addDownload.
                commands.add(request.substring(8, request.indexOf('"', 8)));
            }
        }
        return commands;
    }

    /** The segment URLs of the stand-in's playlist, saved as code's local playlist. */
    private static List<String> segments(String code) throws Exception {
        final List<String> urls = new ArrayList<>();
        // A one-element array lets the handler lambda pass the reply back out.
        final Message[] reply = new Message[1];
        Download.parseStringFromUrl(M3U8 + code, urls, new Handler(Looper.getMainLooper(), msg -> {
            // The message is copied with Message.obtain, as the looper recycles the original after
            // handling it.
            reply[0] = Message.obtain(msg);
            return true;
        }), code);
        TestSupport.waitUntil(() -> reply[0] != null);
        // The parse is taken as good only when the reply's what is 9999; urls has been filled by
        // then.
        assertEquals(9999, reply[0].what);
        return urls;
    }
}
