/*
 * Keeps the application context in a static field once the process starts, so code that has no
 * context of its own, such as APIService, can read resources. getAppContext returns null until
 * onCreate has run.
 */
package com.valdeDor.aCanTV_GoogleTV;

import android.app.Application;
import android.content.Context;

public class App extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getAppContext() {
        return context;
    }
}
