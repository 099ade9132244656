package com.velbeno.alpha.ningxia.ui.main;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.TestSupport;
import com.velbeno.alpha.ningxia.event.EventCenter;
import com.velbeno.alpha.ningxia.ui.activity.ActivityMain;
import com.velbeno.alpha.ningxia.ui.components.recyclerrefreshlayout.PullRecyclerView;
import com.velbeno.alpha.ningxia.ui.fragemnt.CategoryBaseFragment;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the main-path tests read off the screen.
 */
final class Screens {

    private Screens() {
    }

    /** The main screen, once its first page has loaded. */
    static ActivityMain startMain() throws Exception {
        TestSupport.catalog();
        final ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page(main).findViewById(R.id.loading_view).getVisibility() == View.GONE;
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return main;
    }

    /** The shown texts under view, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), out);
    }

    /** The shown view under root whose text is text, or null. */
    static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE)
            return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
            return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The shown page of the main screen's pager. */
    static View page(ActivityMain main) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewPager);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments())
            if (fragment instanceof CategoryBaseFragment && ((CategoryBaseFragment) fragment).position == pager.getCurrentItem())
                return fragment.getView();
        return null;
    }

    /** The category code (a folder list: its folder code) of the page pushed over the screen, or null. */
    static String pushed(FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        return fragment == null ? null : fragment.getArguments().getString("categoryCode", fragment.getArguments().getString("folderCode"));
    }

    /**
     * A pull down on the list. The spinner's animation, at whose end SwipeRefreshLayout calls its
     * listener, never runs here (Robolectric draws nothing), so the listener is called directly,
     * with the spinner shown as a pull shows it.
     */
    static void pull(PullRecyclerView view) throws Exception {
        ((SwipeRefreshLayout) view.getChildAt(0)).setRefreshing(true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(view.getChildAt(0))).onRefresh();
    }

    /** The folders page that event 12 opens over the main screen, once its answer is shown. */
    static View openFolders(final ActivityMain main, String categoryCode, String curFolderCode) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("categoryCode", categoryCode);
        bundle.putBoolean("isSecond", true);
        if (curFolderCode != null)
            bundle.putString("curFolderCode", curFolderCode);
        EventCenter.getInstance().dispatch(12, bundle);
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View view = main.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
                return view.findViewById(R.id.program_indicator).getVisibility() == View.VISIBLE
                        || view.findViewById(R.id.emptyview).getVisibility() == View.VISIBLE;
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return main.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
    }

    /** The list of the folder tab shown on the folders page on top. */
    static RecyclerView folderList(ActivityMain main) {
        Fragment folders = main.getSupportFragmentManager().findFragmentById(android.R.id.content);
        int current = ((ViewPager) folders.getView().findViewById(R.id.program_viewPager)).getCurrentItem();
        for (Fragment fragment : folders.getChildFragmentManager().getFragments())
            if (((CategoryBaseFragment) fragment).position == current)
                return list(fragment.getView());
        return null;
    }

    static RecyclerView list(View root) {
        return ((PullRecyclerView) root.findViewById(R.id.pullrecyclerview)).getRecyclerView();
    }
}
