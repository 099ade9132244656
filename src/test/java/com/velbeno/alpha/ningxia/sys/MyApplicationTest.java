/*
 * Tests what MyApplication's onCreate sets up under Robolectric: the static instance, the version,
 * screen and channel values in AppGlobals, the download paths, Fresco, and the timeouts on
 * FileDownloader connections. A second test disables the phone-state permission and runs onCreate
 * again to show that start-up still completes. The cache test writes through putCache and reads
 * back through a DataCache opened on the same "datas" directory, then moves Robolectric's clock on
 * to find the edge of the expiry.
 */
package com.velbeno.alpha.ningxia.sys;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.download.CustomComponentHolder;
import com.velbeno.alpha.ningxia.utils.DataCache;
import com.velbeno.alpha.ningxia.utils.DownloadManager;
import com.velbeno.alpha.ningxia.utils.ListUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.net.URLConnection;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// DataCache is instrumented so that its clock is Robolectric's, which the test moves on.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.velbeno.alpha.ningxia.utils.DataCache")
public class MyApplicationTest {

    @Test
    public void startFillsGlobalsAndBringsUpLibraries() throws Exception {
        // Robolectric creates the application and runs its onCreate before the test body starts,
        // so the globals are already filled here.
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertSame(app, MyApplication.instance);
        assertEquals("1.0", AppGlobals.versionName);
        assertEquals(1, AppGlobals.versionCode);
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, AppGlobals.screenWidth);
        assertEquals(app.getResources().getDisplayMetrics().heightPixels, AppGlobals.screenHeight);
        assertTrue(AppGlobals.screenWidth > 0 && AppGlobals.density > 0);
        assertEquals("nx_default", AppGlobals.umengChannel);
        assertEquals("default", AppGlobals.channelName);
        // The expected base path depends on the storage state: the external files dir when
        // mounted, otherwise the internal files dir, with a trailing slash added.
        boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        String dir = (mounted ? app.getExternalFilesDir(null) : app.getFilesDir()).toString();
        assertEquals(dir + "/", DownloadManager.basePath);
        assertTrue(DownloadManager.downloadDir.startsWith(DownloadManager.basePath));

        assertTrue(Fresco.hasBeenInitialized());
        // FileDownloader makes its connections with the 15 s timeouts set at start.
        FileDownloadUrlConnection connection = (FileDownloadUrlConnection)
                CustomComponentHolder.getImpl().createConnection("http://catalog.example/a.mp4");
        // FileDownloadUrlConnection keeps its URLConnection in a private field, which is read
        // through reflection to check the timeouts set on it.
        Field field = FileDownloadUrlConnection.class.getDeclaredField("mConnection");
        field.setAccessible(true);
        URLConnection urlConnection = (URLConnection) field.get(connection);
        assertEquals(15000, urlConnection.getConnectTimeout());
        assertEquals(15000, urlConnection.getReadTimeout());
    }

    @Test
    public void startWithoutThePhoneStatePermissionGoesOn() {
        MyApplication app = MyApplication.instance;
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        // These are cleared so that versionName has to be set again by the second onCreate, and so
        // that any imei read would show up as a change from "".
        AppGlobals.imei = "";
        AppGlobals.versionName = null;
        // A second onCreate on the same instance runs the whole start again, this time without the
        // permission.
        app.onCreate();
        assertEquals("", AppGlobals.imei);
        assertEquals("1.0", AppGlobals.versionName);
    }

    @Test
    public void putCacheKeepsNonEmptyValuesFor28800Seconds() {
        MyApplication app = MyApplication.instance;
        DataCache cache = DataCache.get(ListUtils.getDir(app, "datas"));
        ArrayList<String> list = new ArrayList<String>(Arrays.asList("a", "b"));
        // Only the non-empty list is stored; the empty list and the empty string read back as
        // null.
        app.putCache("jx", list);
        app.putCache("empty", new ArrayList<String>());
        app.putCache("blank", "");

        assertEquals(list, cache.getAsObject("jx"));
        assertNull(cache.getAsObject("empty"));
        assertNull(cache.getAsObject("blank"));

        // 28799 s after the write the value is still there; 2 s more makes 28801 s, past the 28800
        // s lifetime, and the read returns null.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(28799));
        assertEquals(list, cache.getAsObject("jx"));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        assertNull(cache.getAsObject("jx"));
    }
}
