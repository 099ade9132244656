/*
 * Streams the response body into a file on OkHttp's thread, posting a progress update to the main
 * looper after each chunk is written, and returns the file for onResponse.
 */
package com.nornezo.okhttp.callback;

import com.nornezo.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;

/**
 * Saves the body as destFileName in destDir and hands back the file.
 */
public abstract class FileCallBack extends Callback<File> {
    private final String destDir;
    private final String destFileName;

    public FileCallBack(String destDir, String destFileName) {
        this.destDir = destDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, final int id) throws Exception {
        File dir = new File(destDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, destFileName);
        final long total = response.body().contentLength();
        long sum = 0;
        // Reads in 2048-byte chunks; a 10240-byte body gives five reads and five posts, with
        // progress 0.2, 0.4, 0.6, 0.8 and 1.0.
        byte[] buf = new byte[2048];
        InputStream is = response.body().byteStream();
        FileOutputStream fos = new FileOutputStream(file);
        try {
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                // A final copy is taken for each chunk, so each posted runnable reports its own
                // value rather than the latest one.
                final float progress = sum * 1.0f / total;
                OkHttpUtils.deliver(new Runnable() {
                    @Override
                    public void run() {
                        inProgress(progress, total, id);
                    }
                });
            }
        } finally {
            // Both streams are closed even when a read or write fails; the exception then reaches
            // onError through OkHttpUtils.
            fos.close();
            is.close();
        }
        return file;
    }
}
