/*
 * Shows a short toast of the given text through the application instance's context.
 */
package com.velbeno.alpha.ningxia.utils;

import android.widget.Toast;

import com.velbeno.alpha.ningxia.sys.MyApplication;

public class ToastUtils {

    public static void show(String text) {
        Toast.makeText(MyApplication.instance, text, Toast.LENGTH_SHORT).show();
    }
}
