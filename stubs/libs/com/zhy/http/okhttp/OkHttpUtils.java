/*
 * Stand-in for the okhttputils library (com.zhy.http.okhttp), which no registry serves: builds
 * OkHttp 3 requests (form or multipart POST, GET) and hands every answer to the main looper.
 */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

public class OkHttpUtils {

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }
}
