/*
 * Stores each list as a Gson JSON string under its key in the default shared preferences. The
 * favourites use four keys in parallel, and index i across the four lists describes one channel.
 * Writers must therefore keep all four lists the same length.
 */
package com.valdeDor.aCanTV_GoogleTV.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdeDor.aCanTV_GoogleTV.model.channel.ChannelsItem;

import java.util.ArrayList;
import java.util.List;

// Lists of strings kept in the app's preferences. The favourites are four such lists in step:
// logo, title, feed URL and number.
public class TinyDB {

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public TinyDB(Context appContext) {
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    /**
     * A missing key yields a new empty list, not null.
     */
    public ArrayList<String> getListString(String key) {
        String json = preferences.getString(key, null);
        if (json == null) {
            return new ArrayList<>();
        }
        // The TypeToken keeps the ArrayList<String> element type, which type erasure would
        // otherwise lose.
        return gson.fromJson(json, new TypeToken<ArrayList<String>>() {}.getType());
    }

    public void putListFavChannel(String imgKey, String titleKey, String urlKey, String numeroKey,
                                  List<String> imgList, List<String> titleList, List<String> urlList, List<String> numeroList) {
        // One editor and one apply write all four keys together. apply saves to disk later, but
        // the new values are visible in memory at once.
        preferences.edit()
                .putString(imgKey, gson.toJson(imgList))
                .putString(titleKey, gson.toJson(titleList))
                .putString(urlKey, gson.toJson(urlList))
                .putString(numeroKey, gson.toJson(numeroList))
                .apply();
    }

    public List<ChannelsItem> getListFaveChannel(String imgKey, String titleKey, String urlKey, String numeroKey) {
        List<String> imgList = getListString(imgKey);
        List<String> titleList = getListString(titleKey);
        List<String> urlList = getListString(urlKey);
        List<String> numeroList = getListString(numeroKey);

        List<ChannelsItem> channels = new ArrayList<>();
        // The title list sets the count. For example, titles ["Two"] with numbers ["2"] give one
        // item. Any other list shorter than the titles makes get throw IndexOutOfBoundsException.
        for (int i = 0; i < titleList.size(); i++) {
            // The constructor takes number, title, logo and URL, which differs from the order of
            // the keys.
            channels.add(new ChannelsItem(numeroList.get(i), titleList.get(i), imgList.get(i), urlList.get(i)));
        }
        return channels;
    }
}
