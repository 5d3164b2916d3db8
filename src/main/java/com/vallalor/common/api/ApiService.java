/*
 * Declares the backend endpoints as a Retrofit interface whose methods return RxJava Observables,
 * with relative paths resolved against the base URL of the RetrofitClient that creates the
 * service. All methods but downloadFile return a RestResponse around a payload type, which
 * ApiResponseTransformer.restResponseTransformer unwraps into the payload, caches by URL or turns
 * into an ApiException. downloadFile instead yields a File and takes a full URL of its own.
 */
package com.vallalor.common.api;

import com.vallalor.common.entity.request.AdvertStatisticBody;
import com.vallalor.common.entity.request.LoginBody;
import com.vallalor.common.entity.request.VideoListBody;
import com.vallalor.common.entity.response.AccountInfo;
import com.vallalor.common.entity.response.Advert;
import com.vallalor.common.entity.response.AppConfig;
import com.vallalor.common.entity.response.AppMenu;
import com.vallalor.common.entity.response.ChannelGroup;
import com.vallalor.common.entity.response.DecoderMode;
import com.vallalor.common.entity.response.HotApp;
import com.vallalor.common.entity.response.LoginInfo;
import com.vallalor.common.entity.response.Organization;
import com.vallalor.common.entity.response.PageData;
import com.vallalor.common.entity.response.Program;
import com.vallalor.common.entity.response.RestResponse;
import com.vallalor.common.entity.response.Version;
import com.vallalor.common.entity.response.VideoCategory;
import com.vallalor.common.entity.response.VideoInfo;
import com.vallalor.common.entity.response.VideoSummary;
import com.vallalor.common.entity.response.VodConfig;
import com.vallalor.common.entity.response.Weather;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * Its URL contains device/v1/login, so ApiResponseTransformer never caches its response.
     */
    @POST("device/v1/login")
    Observable<RestResponse<LoginInfo>> login(@Body LoginBody body);

    @GET("device/v1/logout")
    Observable<RestResponse<Void>> logout();

    /**
     * 获取开机广告
     */
    @GET("advert/v1/start")
    Observable<RestResponse<Advert>> getStartAdvert();

    /**
     * Both values become query parameters and so part of the URL the transformer uses for cache
     * lookups.
     */
    @GET("advert/v2")
    Observable<RestResponse<Advert>> getAdvert(@Query("ratio") String ratio, @Query("mediaType") String mediaType);

    @POST("advert/v2/callback")
    Observable<RestResponse<Void>> reportAdvertStatistics(@Body List<AdvertStatisticBody> body);

    /**
     * 获取跑马灯广告
     */
    @GET("marquee/v1/random")
    Observable<RestResponse<List<Advert>>> getMarquee();

    /**
     * Excluded from the response cache by the system/time substring check.
     */
    @GET("device/v1/system/time")
    Observable<RestResponse<Long>> getSystemTime();

    @GET("device/v1/app/setting")
    Observable<RestResponse<AppConfig>> getAppConfig();

    @GET("device/v1/app/version")
    Observable<RestResponse<Version>> getAppVersion();

    @POST("device/v1/app/crash")
    Observable<RestResponse<Void>> reportCrashes(@Body List<String> body);

    @GET("device/v1/organization")
    Observable<RestResponse<ArrayList<Organization>>> getOrganizations();

    @GET(value = "channel/v1/list")
    Observable<RestResponse<ArrayList<ChannelGroup>>> getChannelGroups();

    /**
     * date and channelId go into the query string, so each day and channel pair is a distinct URL
     * for the response cache.
     */
    @GET(value = "channel/v1/program")
    Observable<RestResponse<ArrayList<Program>>> getPrograms(@Query("date") String date, @Query("channelId") String channelId);

    @GET
    Observable<File> downloadFile(@Url String url, @Header("cachedSavePath") String directory,
                         @Header("cachedFileName") String fileName);

    @GET(value = "account/v1/profile")
    Observable<RestResponse<AccountInfo>> getAccountProfile();

    /**
     * id fills the path segment and isPay goes into the query string.
     */
    @GET(value = "stream/v1/{id}/address")
    Observable<RestResponse<String>> getStreamAddress(@Path(value = "id") long videoId, @Query("isPay") String isPay);

    @GET("video/v1/detail/{videoId}")
    Observable<RestResponse<VideoInfo>> getVideoDetail(@Path("videoId") long videoId);

    @POST(value = "video/v1/recommendation")
    Observable<RestResponse<List<VideoSummary>>> getRecommendations(@Body VideoListBody body);

    @POST(value = "video/v1/title/video")
    Observable<RestResponse<PageData<VideoSummary>>> getTitleVideos(@Body VideoListBody body);

    @GET(value = "video/v1/categories")
    Observable<RestResponse<List<VideoCategory>>> getVideoCategories();

    @POST(value = "video/v1/category/label/video")
    Observable<RestResponse<PageData<VideoSummary>>> getLabelVideos(@Body VideoListBody body);

    @GET(value = "partner/v1/weather/hefeng")
    Observable<RestResponse<Weather>> getWeather();

    @GET(value = "partner/v2/vod")
    Observable<RestResponse<VodConfig>> getVodConfig();

    @GET("channel/v1/program/address")
    Observable<RestResponse<String>> getProgramAddress(@Query(value = "epgId") String epgId);

    @GET(value = "device/v1/decoder/mode")
    Observable<RestResponse<DecoderMode>> getDecoderMode();

    @GET(value = "device/v2/app/menu")
    Observable<RestResponse<ArrayList<AppMenu>>> getAppMenu();

    /**
     * Excluded from the response cache by the cache/expire/time substring check.
     */
    @GET("device/v2/cache/expire/time")
    Observable<RestResponse<Integer>> getCacheExpireTime();

    @GET(value = "device/v2/apps")
    Observable<RestResponse<ArrayList<HotApp>>> getHotApps();
}
