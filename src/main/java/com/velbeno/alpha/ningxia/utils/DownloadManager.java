package com.velbeno.alpha.ningxia.utils;

import com.velbeno.alpha.ningxia.model.Download;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloads of this run. One runs at a time (mPause 0); the others wait (2) or are paused (1).
 */
public class DownloadManager {

    /** The app's storage folder with a trailing "/", set at start. */
    public static String basePath = "";
    /** The folder under basePath that downloads are saved in, with a trailing "/". */
    public static String downloadDir = "";
    public static List<Download> downloads = new ArrayList<Download>();

    /** The running download, or null. */
    public static Download getCurrentDownload() {
        for (Download download : downloads) {
            if (download.mPause == 0 && !download.isPause) {
                return download;
            }
        }
        return null;
    }

    /** Called when a download has finished: starts the first waiting one, if any. */
    public static void notifyComplete() {
        for (Download download : downloads) {
            if (download.mPause == 2) {
                download.resumeDownloading();
                return;
            }
        }
    }
}
