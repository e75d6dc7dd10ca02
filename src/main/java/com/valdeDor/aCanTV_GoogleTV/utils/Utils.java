/*
 * Wraps a context and paints a window's status bar with the colorPrimaryDark colour resource.
 */
package com.valdeDor.aCanTV_GoogleTV.utils;

import android.content.Context;
import android.view.Window;

import androidx.core.content.ContextCompat;

import com.valdeDor.aCanTV_GoogleTV.R;

public class Utils {

    private final Context context;

    public Utils(Context context) {
        this.context = context;
    }

    public void setStatusColor(Window window) {
        // The colour is resolved through the wrapped context at each call.
        window.setStatusBarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
    }
}
