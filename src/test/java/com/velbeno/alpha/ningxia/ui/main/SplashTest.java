/*
 * Runs WelcomeActivity on Robolectric's paused main looper, stepping its clock 100 ms at a time
 * and noting each countdown text until the splash starts another activity or 10 s of clock pass.
 * With no isFirstIn preference the splash shows 3, 2, 1 and opens the guide, whose enter button
 * stores "FALSE" under isFirstIn and opens the main screen. With that preference and an ad image
 * path stored, the main screen opens within 1.2 s. runSplash fills the fields ticks, waited and
 * welcome, which the tests then read.
 */
package com.velbeno.alpha.ningxia.ui.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.sys.MyApplication;
import com.velbeno.alpha.ningxia.ui.activity.ActivityMain;
import com.velbeno.alpha.ningxia.ui.activity.GuideActivity;
import com.velbeno.alpha.ningxia.ui.activity.WelcomeActivity;
import com.velbeno.alpha.ningxia.utils.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash (WelcomeActivity) and the first-start guide. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * Keeps first-seen order and skips repeats, so a text shown over several steps is recorded
     * once.
     */
    private final List<String> ticks = new ArrayList<>();
    /**
     * Milliseconds of looper clock, 100 per step; the increment runs once more after the step that
     * finds the next intent, so if the start comes after the first idleFor, waited is 100.
     */
    private long waited;
    private WelcomeActivity welcome;

    /** Runs the splash until it opens the next page, noting the ticks shown and the time taken. */
    private Intent runSplash() {
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TextView tick = (TextView) welcome.findViewById(R.id.tv_tick);
        Intent next = null;
        for (waited = 0; next == null && waited < 10000; waited += 100) {
            // Read before idling, so the first entry is the text shown right after setup.
            if (!ticks.contains(tick.getText().toString()))
                ticks.add(tick.getText().toString());
            // Back does not leave the splash.
            assertTrue(welcome.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            assertFalse(welcome.isFinishing());
            // Advancing the clock runs whatever the splash has posted to fire within these 100 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // getNextStartedActivity removes the intent it returns, so a later call sees only
            // newer starts, as the check after the wait relies on.
            next = shadowOf(welcome).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void firstStartCountsDown321ThenTheGuideOpensTheMainScreen() {
        Intent next = runSplash();
        assertEquals(Arrays.asList("3", "2", "1"), ticks);
        // At least 40 steps of 100 ms passed before the guide was started.
        assertTrue(waited >= 4000);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        guide.findViewById(R.id.btn_enter).performClick();
        // The same "FALSE" string that the second test stores to mark a later start.
        assertEquals("FALSE", PrefsManager.getInstance().getString("isFirstIn"));
        assertEquals(ActivityMain.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void laterStartOpensTheMainScreenAndAnAdImageShortensTheWait() throws Exception {
        // Stored before runSplash builds the splash, so the splash sees a later start from its
        // first frame.
        PrefsManager.getInstance().putString("isFirstIn", "FALSE");
        File ad = new File(MyApplication.instance.getCacheDir(), "ad.png");
        FileOutputStream out = new FileOutputStream(ad);
        // An 8 by 8 PNG is written to the cache dir and its path stored under ad_img.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        PrefsManager.getInstance().putString("ad_img", ad.getPath());

        Intent next = runSplash();
        // At most 12 steps of 100 ms, against at least 40 on a first start.
        assertTrue(waited <= 1200);
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
        // Finished but not yet destroyed, the splash opens nothing more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The earlier call already took the main-screen intent, so null means no further start
        // during the extra second.
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }
}
