package com.nornezo.sdk.models.userCenter;

import com.nornezo.sdk.models.catalog.BaseBean;

/**
 * Sent as the verification of a user-centre command (Gson); timestamp also keys PayloadCipher.
 */
public class Verification extends BaseBean {
    public String token;
    public long timestamp;

    public Verification(String token, long timestamp) {
        this.token = token;
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
