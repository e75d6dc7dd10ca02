/*
 * Fetches the app data once, when the activity is created. The answer is published in static
 * fields that the other screens read. A usable answer starts TvActivity with the first channel's
 * extras. An empty answer or a failed call shows a toast and starts nothing.
 */
package com.valdeDor.aCanTV_GoogleTV;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valdeDor.aCanTV_GoogleTV.model.AppDatas;
import com.valdeDor.aCanTV_GoogleTV.model.channel.ChannelsItem;
import com.valdeDor.aCanTV_GoogleTV.retrofit.APIService;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// The launcher: loads the app's data from the API server, then opens the TV screen on the first
// channel.
public class MenuActivity extends AppCompatActivity {

    /**
     * These lists are static and shared between screens. A successful load replaces each reference
     * as a whole, so code that still holds an old list keeps seeing that old list.
     */
    public static List<ChannelsItem> channel_list = new ArrayList<>();
    public static List<ChannelsItem> dvr_list = new ArrayList<>();
    public static List<ChannelsItem> radio_list = new ArrayList<>();
    /**
     * Stays null until the first answer that passes the channel check.
     */
    public static AppDatas appDatas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The callback runs on the main thread, through APIService's callback executor, so it may
        // show toasts and start activities directly.
        APIService.retrofitApi.getAppDatas().enqueue(new Callback<AppDatas>() {
            @Override
            public void onResponse(Call<AppDatas> call, Response<AppDatas> response) {
                AppDatas datas = response.body();

                // This check runs before any field is assigned, so a rejected answer leaves the
                // previous static data untouched. For example, {"channels":[]} only shows the
                // toast. A non-2xx status also lands here, because Retrofit passes it to
                // onResponse with a null body.
                if (datas == null || datas.getChannels() == null || datas.getChannels().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "No channels available", Toast.LENGTH_LONG).show();
                    return;
                }

                appDatas = datas;
                channel_list = datas.getChannels();
                dvr_list = datas.getDvrs();
                radio_list = datas.getRadios();

                // Index 0 exists because the check above rejected an empty list.
                ChannelsItem channel = channel_list.get(0);
                Intent tv = new Intent(getApplicationContext(), TvActivity.class);
                tv.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The TV screen reads these four extras: Title, Img, Url and Numero. Numero
                // carries the channel ID string, for example "7".
                tv.putExtra("Title", channel.getTitle());
                tv.putExtra("Img", channel.getThumbUrl());
                tv.putExtra("Url", channel.getFeedUrl());
                tv.putExtra("Numero", channel.getChannelID());
                startActivity(tv);
            }

            @Override
            public void onFailure(Call<AppDatas> call, Throwable t) {
                // Only calls that got no usable HTTP answer come here, such as a network error or
                // JSON that Gson cannot parse.
                Log.e("MenuActivity", "onFailure: " + t.getMessage());
                Toast.makeText(getApplicationContext(), "Could not load the channels", Toast.LENGTH_LONG).show();
            }
        });
    }
}
