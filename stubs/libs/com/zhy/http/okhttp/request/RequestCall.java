/*
 * Stand-in for the okhttputils library (com.zhy.http.okhttp), which no registry serves: sends a
 * built request on one shared OkHttpClient (per-call timeouts in ms), reports upload progress, and
 * delivers every callback on the main looper. A non-2xx answer is an error.
 */
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class RequestCall {

    private static final OkHttpClient client = new OkHttpClient();

    private final Request request;
    private long connTimeOut, readTimeOut, writeTimeOut;

    public RequestCall(Request request) {
        this.request = request;
    }

    public RequestCall connTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
        return this;
    }

    public RequestCall readTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return this;
    }

    public RequestCall writeTimeOut(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
        return this;
    }

    public void execute(final Callback callback) {
        OkHttpClient.Builder builder = client.newBuilder();
        if (connTimeOut > 0) builder.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
        if (readTimeOut > 0) builder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
        if (writeTimeOut > 0) builder.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);

        Request sent = request;
        if (request.body() != null)
            sent = request.newBuilder().method(request.method(), new ProgressBody(request.body(), callback)).build();

        builder.build().newCall(sent).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                error(callback, call, e);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (!response.isSuccessful())
                        throw new IOException("request failed, response code is " + response.code());
                    // Every callback here gets id 0. The real library passes the id set on its
                    // request builder, which this stub gives no way to set.
                    final Object result = callback.parseNetworkResponse(response, 0);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, 0);
                        }
                    });
                } catch (Exception e) {
                    error(callback, call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void error(final Callback callback, final Call call, final Exception e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, 0);
            }
        });
    }

    /**
     * Passes the body through and reports the bytes written so far, of its whole length, to
     * inProgress.
     */
    private static class ProgressBody extends RequestBody {
        private final RequestBody body;
        private final Callback callback;

        ProgressBody(RequestBody body, Callback callback) {
            this.body = body;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    final long done = written;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // This stub passes the bytes written so far as the progress. The real
                            // library passes the fraction done, which is the bytes written divided
                            // by the total.
                            callback.inProgress(done, total, 0);
                        }
                    });
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }
}
