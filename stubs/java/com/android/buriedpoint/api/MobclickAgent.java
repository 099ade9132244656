// Stand-in for the analytics and sign-in ticket service (com.android.buriedpoint.api), written from this project's calls.
package com.android.buriedpoint.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Records folder clicks in memory; there is no sign-in service, so there is no ticket. */
public class MobclickAgent {

    /** Each click's codes and name, in the order reported. */
    public static final List<List<String>> folderClicks = new ArrayList<List<String>>();

    public static void onFolderClick(Context context, String folderCode, String folderName) {
        folderClicks.add(Arrays.asList(folderCode, folderName));
    }

    public static void onFolderClick(Context context, String parentCode, String folderCode, String folderName) {
        folderClicks.add(Arrays.asList(parentCode, folderCode, folderName));
    }

    public static String getTicketId(Context context) {
        return null;
    }
}
