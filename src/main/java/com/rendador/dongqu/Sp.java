package com.rendador.dongqu;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved values (token, the user's fields). Static; MyApplication hands it the context.
 */
public class Sp {

    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getSharedPreferences("dongqu", Context.MODE_PRIVATE);
    }

    /**
     * null when the key was never put
     */
    public static String getString(String key) {
        return sp.getString(key, null);
    }

    public static void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public static void clear() {
        sp.edit().clear().apply();
    }
}
