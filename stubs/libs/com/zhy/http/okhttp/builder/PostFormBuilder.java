/*
 * Stand-in for the okhttputils library (com.zhy.http.okhttp), which no registry serves: a POST
 * request, sent as a form, or as multipart once a file has been added.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFormBuilder {

    private final Request.Builder builder = new Request.Builder();
    private final Map<String, String> params = new LinkedHashMap<>();
    private final List<Object[]> files = new ArrayList<>();

    public PostFormBuilder url(String url) {
        builder.url(url);
        return this;
    }

    public PostFormBuilder addParams(String key, String value) {
        params.put(key, value);
        return this;
    }

    public PostFormBuilder addHeader(String key, String value) {
        builder.addHeader(key, value);
        return this;
    }

    public PostFormBuilder addFile(String key, String filename, File file) {
        files.add(new Object[]{key, filename, file});
        return this;
    }

    public RequestCall build() {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet())
                form.add(entry.getKey(), entry.getValue());
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> entry : params.entrySet())
                multipart.addFormDataPart(entry.getKey(), entry.getValue());
            // Every file part here is sent as application/octet-stream. The real library guesses
            // each part's type from its file name.
            for (Object[] file : files)
                multipart.addFormDataPart((String) file[0], (String) file[1],
                        RequestBody.create(MediaType.parse("application/octet-stream"), (File) file[2]));
            body = multipart.build();
        }
        return new RequestCall(builder.post(body).build());
    }
}
