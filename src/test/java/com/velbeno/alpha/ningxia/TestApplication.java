package com.velbeno.alpha.ningxia;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.velbeno.alpha.ningxia.sys.MyApplication;

/**
 * The app under Robolectric: does the device's part for Fresco's native loader (Robolectric leaves
 * nativeLibraryDir null), and drops the previous test's Fresco, then starts as the app does.
 */
public class TestApplication extends MyApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        Fresco.shutDown();
        super.onCreate();
    }
}
