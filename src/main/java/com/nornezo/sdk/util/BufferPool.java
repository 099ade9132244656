/*
 * Gives each thread its own reusable StringBuilder through a ThreadLocal, avoiding a new builder
 * for every string that is assembled.
 */
package com.nornezo.sdk.util;

/**
 * One StringBuilder per thread, emptied on each obtain.
 */
public class BufferPool {
    private static final ThreadLocal<StringBuilder> buffers = new ThreadLocal<StringBuilder>() {
        @Override
        protected StringBuilder initialValue() {
            return new StringBuilder();
        }
    };

    public static StringBuilder obtain() {
        StringBuilder sb = buffers.get();
        // setLength(0) keeps the capacity, so the buffer is reused; a caller must be done with it
        // before the same thread calls obtain again.
        sb.setLength(0);
        return sb;
    }
}
