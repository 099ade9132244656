package com.velbeno.alpha.ningxia.utils;

import android.content.Context;

import java.io.File;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;

public class ListUtils {

    /** The named folder under the app's files folder, made when missing. */
    public static File getDir(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** True for null, an empty text, collection or map. */
    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() == 0;
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        return false;
    }

    /** Free space where downloads go, in GB with two decimals, e.g. "12.50". */
    public static String getFreeSpace() {
        double gb = new File(DownloadManager.basePath).getUsableSpace() / (1024.0 * 1024 * 1024);
        return String.format(Locale.US, "%.2f", gb);
    }
}
