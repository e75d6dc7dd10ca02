/*
 * Reads the three user strings from the private preferences file user_params on every call. The
 * values themselves are never cached; only the manager object is.
 */
package com.valdeDor.aCanTV_GoogleTV.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.valdeDor.aCanTV_GoogleTV.model.UserParams;

// Reads the signed-in user's params, which the sign-in (outside this app) keeps in these
// preferences.
public class SharedPrefManager {

    public static final String SHARED_PREF_NAME = "user_params";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_HASH = "hash";
    public static final String KEY_ACCESS_TOKEN = "access_token";

    private static SharedPrefManager mInstance;
    private final Context mCtx;

    private SharedPrefManager(Context context) {
        mCtx = context;
    }

    public static synchronized SharedPrefManager getInstance(Context context) {
        // A different Context object replaces the instance, so the manager always holds the last
        // context passed in. The comparison uses identity, not equality.
        if (mInstance == null || mInstance.mCtx != context) {
            mInstance = new SharedPrefManager(context);
        }
        return mInstance;
    }

    public UserParams getUserParams() {
        // Reading again on each call means values written since the last call are seen.
        SharedPreferences prefs = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // A missing key yields null for that field.
        return new UserParams(prefs.getString(KEY_USER_ID, null), prefs.getString(KEY_HASH, null),
                prefs.getString(KEY_ACCESS_TOKEN, null));
    }

    public String getUserId() {
        // Reads all three preferences to return one of them.
        return getUserParams().getUserId();
    }
}
