package com.zentetec.android.Driver.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zentetec.android.Driver.ApplicationClass;
import com.zentetec.android.Driver.R;
import com.zentetec.android.Driver.utils.SharedPrefUtils;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Holds the one Retrofit instance the API interfaces are created from. The base URL is the
 * server_url setting, read on every getRetrofit(); the instance is rebuilt when it has changed.
 */
public class RetrofitAdapter {

    private static RetrofitAdapter instance;
    private Retrofit retrofit;
    private String baseUrl;

    public static synchronized RetrofitAdapter getInstance() {
        if (instance == null)
            instance = new RetrofitAdapter();
        return instance;
    }

    /**
     * The default SharedPreferences value "server_url" when set, otherwise the string resource.
     */
    public static String serverUrl(Context context) {
        String url = SharedPrefUtils.getStringPref(context, "server_url");
        return (url == null || url.isEmpty()) ? context.getString(R.string.server_url) : url;
    }

    public synchronized Retrofit getRetrofit() {
        String url = serverUrl(ApplicationClass.mContext);
        if (retrofit == null || !url.equals(baseUrl)) {
            // Scalars first, so Call<String> replies are read as plain text; everything else is
            // Gson, which reads fields with or without @Expose.
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks on the main thread, as on a device.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
            baseUrl = url;
        }
        return retrofit;
    }
}
