/*
 * Stand-in for the okhttputils library (com.zhy.http.okhttp), which no registry serves: receives
 * one request's outcome on the main looper. parseNetworkResponse turns a 2xx answer into T on
 * OkHttp's thread; inProgress gets bytes so far of the total (upload or download).
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);

    public void inProgress(float progress, long total, int id) {
    }
}
