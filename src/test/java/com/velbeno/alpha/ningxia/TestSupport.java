package com.velbeno.alpha.ningxia;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import java.time.Duration;

import java.util.concurrent.Callable;

import catalog.server.CatalogServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: the catalog stand-in with the start's data, reached through the JVM proxy
 * setting, a wait that lets the main looper run until a condition holds, and frames for pagers.
 */
public final class TestSupport {

    private static CatalogServer catalog;

    private TestSupport() {
    }

    /** The catalog stand-in serving stubs/data, started once; the app's catalog URLs reach it. */
    public static synchronized CatalogServer catalog() throws Exception {
        if (catalog == null) {
            catalog = CatalogServer.start(CatalogServer.DEFAULT_DATA);
        }
        catalog.useAsProxy();
        return catalog;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            Thread.sleep(20);
        }
    }

    /** Runs the clock for millis in 16 ms frames, scrolling the pagers each frame (Robolectric draws none); the furthest the last one scrolled. */
    public static int frames(long millis, ViewPager... pagers) {
        int furthest = 0;
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            for (ViewPager pager : pagers)
                pager.computeScroll();
            furthest = Math.max(furthest, pagers[pagers.length - 1].getScrollX());
        }
        return furthest;
    }
}
