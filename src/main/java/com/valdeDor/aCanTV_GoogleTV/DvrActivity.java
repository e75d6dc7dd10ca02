package com.valdeDor.aCanTV_GoogleTV;

import android.util.Log;

import androidx.lifecycle.Lifecycle;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.util.MimeTypes;
import com.valdeDor.aCanTV_GoogleTV.model.UserParams;
import com.valdeDor.aCanTV_GoogleTV.model.channel.ChannelsDetails;
import com.valdeDor.aCanTV_GoogleTV.retrofit.APIService;
import com.valdeDor.aCanTV_GoogleTV.utils.SharedPrefManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// Plays a DVR entry (extras Url: its feed URL, Title, Img): its stream is asked for as the TV
// screen asks for a channel's, and played as HLS.
public class DvrActivity extends RadioActivity {

    @Override
    protected void open(String url) {
        // The path is the entry's feed URL plus user id and hash, e.g. feed .../dvr/1 with user
        // 1001 and hash h1 asks for .../dvr/1/1001/h1; the access token goes in the Authorization
        // header.
        UserParams user = SharedPrefManager.getInstance(getApplicationContext()).getUserParams();
        APIService.retrofitApi.getChannelDetails(url + "/" + user.getUserId() + "/" + user.getHash(), user.getAccessToken())
                .enqueue(new Callback<ChannelsDetails>() {
                    @Override
                    public void onResponse(Call<ChannelsDetails> call, Response<ChannelsDetails> response) {
                        ChannelsDetails details = response.body();

                        // With no body or no channel the screen keeps no item and builds no
                        // player.
                        if (details == null || details.getChannels().isEmpty()) {
                            return;
                        }

                        // Only the first channel's stream is played, and as HLS whatever its URL
                        // ends with.
                        MediaItem item = new MediaItem.Builder().setUri(details.getChannels().get(0).getStreamUrl())
                                .setMimeType(MimeTypes.APPLICATION_M3U8).build();
                        // While the screen is paused, the entry is only kept, and onResume plays it.
                        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                            play(item);
                        } else {
                            mediaItem = item;
                        }
                    }

                    @Override
                    public void onFailure(Call<ChannelsDetails> call, Throwable t) {
                        // A failed request is only logged; nothing retries it.
                        Log.e("DvrActivity", "onFailure: " + t.getMessage());
                    }
                });
    }
}
