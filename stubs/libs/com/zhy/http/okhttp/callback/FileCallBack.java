/*
 * Stand-in for the okhttputils library (com.zhy.http.okhttp), which no registry serves: writes the
 * answer's body to dir/name, reporting inProgress(bytes so far, total, id) on the main looper while
 * writing, then hands the file.
 */
package com.zhy.http.okhttp.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

public abstract class FileCallBack extends Callback<File> {

    private final String dir;
    private final String name;

    public FileCallBack(String dir, String name) {
        this.dir = dir;
        this.name = name;
    }

    @Override
    public File parseNetworkResponse(Response response, final int id) throws IOException {
        final long total = response.body().contentLength();
        File folder = new File(dir);
        folder.mkdirs();
        File file = new File(folder, name);
        InputStream in = response.body().byteStream();
        FileOutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[2048];
            long sum = 0;
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                sum += len;
                final long done = sum;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        inProgress(done, total, id);
                    }
                });
            }
            out.flush();
        } finally {
            in.close();
            out.close();
        }
        return file;
    }
}
