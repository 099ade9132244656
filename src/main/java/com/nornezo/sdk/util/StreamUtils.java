/*
 * Small helpers to turn a string into a UTF-8 byte stream and to take a file name from a path.
 */
package com.nornezo.sdk.util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

public class StreamUtils {

    public static InputStream toStream(String s) {
        return new ByteArrayInputStream(s.getBytes(Charset.forName("UTF-8")));
    }

    /**
     * The part of the path after its last '/'.
     */
    public static String getFileName(String path) {
        // "a/b/c.mp4" gives "c.mp4"; with no '/' the index is -1, so the whole string comes back.
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
