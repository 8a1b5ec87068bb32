/*
 * Retrofit interface that downloads any absolute URL as a raw response body.
 */
package com.a15w.android.net;

import retrofit2.http.GET;
import retrofit2.http.Url;

import retrofit2.Call;
import okhttp3.ResponseBody;

public interface DownloadApi {
    @GET()
    Call<ResponseBody> retrofitDownload(@Url String url);
}
