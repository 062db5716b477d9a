package com.rendador.dongqu;

import android.util.Log;

import com.google.gson.JsonSyntaxException;

import org.json.JSONException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Turns a failure into a short message for the person, and logs it under where it happened.
 */
public class Error {

    public static String code(String where, Exception e) {
        Log.e(where, String.valueOf(e), e);
        if (e instanceof SocketTimeoutException) {
            return "网络连接超时";
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            return "网络连接失败，请检查网络";
        } else if (e instanceof JsonSyntaxException || e instanceof JSONException) {
            return "数据解析错误";
        } else {
            return "未知错误";
        }
    }
}
