package com.velbeno.alpha.ningxia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.velbeno.alpha.ningxia.sys.MyApplication;

/**
 * The app's stored settings, as text, in the application's shared preferences.
 */
public class PrefsManager {

    private static final PrefsManager instance = new PrefsManager();

    public static PrefsManager getInstance() {
        return instance;
    }

    /** null when the key was never stored. */
    public String getString(String key) {
        return prefs().getString(key, null);
    }

    public boolean putString(String key, String value) {
        return prefs().edit().putString(key, value).commit();
    }

    private SharedPreferences prefs() {
        return MyApplication.instance.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }
}
