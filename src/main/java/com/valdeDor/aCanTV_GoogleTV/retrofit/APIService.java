/*
 * Declares three HTTP GETs and one shared Retrofit client, which is created the first time the
 * interface is touched. Creating the client reads App's static context, so APIService must not be
 * used before App.onCreate has run.
 */
package com.valdeDor.aCanTV_GoogleTV.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.valdeDor.aCanTV_GoogleTV.App;
import com.valdeDor.aCanTV_GoogleTV.R;
import com.valdeDor.aCanTV_GoogleTV.model.AdResponse;
import com.valdeDor.aCanTV_GoogleTV.model.AppDatas;
import com.valdeDor.aCanTV_GoogleTV.model.channel.ChannelsDetails;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface APIService {

    // The server's address is the api_url setting. Answers are handed to the main thread, where
    // the activities touch their views.
    APIService retrofitApi = new Retrofit.Builder()
            .baseUrl(App.getAppContext().getString(R.string.api_url))
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor(new Handler(Looper.getMainLooper())::post)
            .build()
            .create(APIService.class);

    /**
     * Resolved against api_url, so the tests see the request path /app.
     */
    @GET("app")
    Call<AppDatas> getAppDatas();

    @GET
    Call<ChannelsDetails> getChannelDetails(@Url String url, @Header("Authorization") String accessToken);

    /**
     * userId is appended as a query parameter, for example /ad?userId=1001.
     */
    @GET
    Call<AdResponse> getAd(@Url String url, @Query("userId") String userId);
}
