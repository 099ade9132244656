/*
 * Gson target for the user centre's answer: a code, a message, and a result holding content and
 * download ids.
 */
package com.nornezo.sdk.models.userCenter;

import com.nornezo.sdk.models.catalog.BaseBean;

/**
 * The user centre's JSON answer: {"code":"0","msg":"...","result":{"content_id":"...","download_id":"..."}}.
 */
public class UCCheakJsonObjResponse extends BaseBean {
    public String code;
    public String msg;
    public Result result;

    /**
     * code "0" is success.
     */
    public boolean isSuccess() {
        return "0".equals(code);
    }

    /**
     * The nested result object; Gson leaves it null when the JSON has no result.
     */
    public static class Result extends BaseBean {
        public String content_id;
        public String download_id;
    }
}
