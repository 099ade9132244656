// Stand-in for iFlytek speech (com.iflytek.cloud), written from this project's calls; no speech service.
package com.iflytek.cloud;

import android.content.Context;

/** There is no speech service: the utility is made and holds nothing. */
public class SpeechUtility {

    private static SpeechUtility utility;

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility();
        }
        return utility;
    }
}
