package catalog.server;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.ui.activity.ActivityMain;
import com.velbeno.alpha.ningxia.ui.activity.GuideActivity;
import com.velbeno.alpha.ningxia.ui.activity.WelcomeActivity;
import com.velbeno.alpha.ningxia.ui.fragemnt.CategoryBaseFragment;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app in its host, Robolectric, from WelcomeActivity with the catalog stand-in
 * serving stubs/data, lets the splash and the guide lead to the main screen, and prints what the
 * screen shows. Not a test (Surefire skips it by its name); README names the command.
 */
public class AppStart {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The app's run, on a tall screen so that the whole channel page is laid out. */
    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w400dp-h2400dp")
    public static class Run {

        @Test
        public void start() throws Exception {
            CatalogServer.start(CatalogServer.DEFAULT_DATA).useAsProxy();

            ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
            TextView tick = (TextView) welcome.get().findViewById(R.id.tv_tick);
            Intent next = null;
            String shown = "";
            while (next == null) {
                if (!shown.equals(tick.getText().toString()))
                    System.out.println("splash: " + (shown = tick.getText().toString()));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                next = shadowOf(welcome.get()).getNextStartedActivity();
            }
            if (next.getComponent().getClassName().equals(GuideActivity.class.getName())) {
                System.out.println("guide: first start, tapping 立即体验");
                GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
                guide.findViewById(R.id.btn_enter).performClick();
                next = shadowOf(guide).getNextStartedActivity();
            }

            ActivityMain main = Robolectric.buildActivity(ActivityMain.class, next).setup().get();
            View loading = main.findViewById(R.id.loading_view);
            long end = System.currentTimeMillis() + 15000;
            while (loading != null && loading.getVisibility() == View.VISIBLE && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // Lets the programmes on now arrive and the banner turn once.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                Thread.sleep(20);
            }

            List<String> tabs = new ArrayList<>();
            texts(((ViewGroup) main.findViewById(R.id.main_indicator)).getChildAt(0), tabs);
            System.out.println("main screen tabs: " + String.join(" | ", tabs));
            ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewPager);
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof CategoryBaseFragment && ((CategoryBaseFragment) fragment).position == pager.getCurrentItem()) {
                    System.out.println("page " + ((CategoryBaseFragment) fragment).title + ":");
                    ViewPager banner = (ViewPager) fragment.getView().findViewById(R.id.bv_viewPager);
                    if (banner != null && banner.getAdapter() != null) {
                        // less the two copies that the looping pager adds to two or more pictures
                        int pictures = banner.getAdapter().getCount();
                        System.out.println("  banner: " + (pictures > 1 ? pictures - 2 : pictures) + " pictures");
                    }
                    List<String> lines = new ArrayList<>();
                    texts(fragment.getView(), lines);
                    for (String line : lines)
                        System.out.println("  " + line);
                }
            }
        }

        /** The shown texts under view, in layout order. */
        private static void texts(View view, List<String> out) {
            if (view == null || view.getVisibility() != View.VISIBLE)
                return;
            if (view instanceof TextView && ((TextView) view).getText().length() > 0)
                out.add(((TextView) view).getText().toString());
            if (view instanceof ViewGroup)
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                    texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
