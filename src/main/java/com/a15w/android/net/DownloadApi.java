package com.a15w.android.net;

import retrofit2.http.GET;
import retrofit2.http.Url;

import unnamed.Call;
import unnamed.ResponseBody;

public interface DownloadApi {
    @GET()
    Call<ResponseBody> retrofitDownload(@Url String url);
}
