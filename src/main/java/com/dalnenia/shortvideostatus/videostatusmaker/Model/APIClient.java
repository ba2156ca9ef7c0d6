/*
 * Builds, on each call, a new OkHttp client with request logging and a new Retrofit instance, and
 * returns the ApiInterface proxy for it. The base URL is read from Splash_act.baseUrl at the
 * moment of the call, so a value set after a proxy was made only reaches proxies made later.
 */
package com.dalnenia.shortvideostatus.videostatusmaker.Model;

import com.dalnenia.shortvideostatus.videostatusmaker.activity.Splash_act;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClient{
    public static ApiInterface getClient() {

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // BASIC logs the request line and the response code, size and timing, but no headers or
        // bodies.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(httpLoggingInterceptor);
        OkHttpClient okHttpClient = builder.build();

        // Retrofit's builder throws if the base URL is null, or if it has a path that does not end
        // in a slash.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Splash_act.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        return retrofit.create(ApiInterface.class);
    }
}
