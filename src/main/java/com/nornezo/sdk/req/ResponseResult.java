package com.nornezo.sdk.req;

/**
 * Outcome of a request, carried in Message.arg1 by HttpHelper.
 */
public enum ResponseResult {
    SUCCESS(1), FAILURE(2), NOTNEWWORK(3);

    private final int code;

    ResponseResult(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * The result with this code; any other code counts as FAILURE.
     */
    public static ResponseResult fromCode(int code) {
        for (ResponseResult result : values()) {
            if (result.code == code) {
                return result;
            }
        }
        return FAILURE;
    }
}
