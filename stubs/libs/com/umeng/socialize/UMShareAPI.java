/*
 * Stand-in for the UMeng share and sign-in library (com.umeng.socialize), which no registry
 * serves. Sign-in is a service of the platform's own app, so this stand-in authorizes one fixed
 * WeChat account: onStart, then onComplete on the main looper with "uid" = UID.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static final String UID = "wx-standin-uid-1";
    private static final int ACTION_GET_PROFILE = 2;
    private static final UMShareAPI api = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return api;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        final Map<String, String> map = new HashMap<>();
        map.put("uid", UID);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, ACTION_GET_PROFILE, map);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
