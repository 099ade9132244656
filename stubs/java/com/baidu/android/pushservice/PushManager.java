// Stand-in for Baidu push (com.baidu.android.pushservice), written from this project's calls; no push service.
package com.baidu.android.pushservice;

import android.content.Context;

/** There is no push service: starting it does nothing. */
public class PushManager {

    public static void startWork(Context context, int loginType, String apiKey) {
    }
}
