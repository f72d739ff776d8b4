/*
 * Retrofit implements this interface: fetchVideos sends GET videos, relative to the base URL, with
 * page, pageSize and package as query parameters, and emits the parsed FlashAllBean on an RxJava 1
 * Observable.
 */
package com.video.player.vclplayer.ui.utils;

import com.video.player.vclplayer.ui.bean.FlashAllBean;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The online video feed's API: one page of videos of the given size for an app package.
 */
public interface ThemeApiService {
    @GET("videos")
    Observable<FlashAllBean> fetchVideos(@Query("page") String page, @Query("pageSize") String pageSize,
            @Query("package") String packageName);
}
