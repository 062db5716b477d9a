package com.rendador.dongqu;

import android.app.Application;

/**
 * The manifest's application class. Sp is static and reaches its SharedPreferences through the
 * context handed to it here.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Sp.init(this);
    }
}
