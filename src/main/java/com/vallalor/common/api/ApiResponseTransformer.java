/*
 * Turns Retrofit RestResponse streams into streams of their data payload, handling transport
 * failures and server codes in one place. Failures are classified first: network-type failures
 * call ConnectionCheckThread.startChecking and, when the request URL is known, replay a cached
 * response for that URL with isCachedData set. Every other failure becomes an ApiException with
 * code 777 and a localized message tagged with the error type. A code 200 response with non-null
 * data is saved to ApiCache unless caching is off, the data came from the cache or the URL is
 * excluded, and then its data is emitted. Any other code becomes an ApiException carrying the
 * server code and message.
 */
package com.vallalor.common.api;

import com.google.gson.JsonParseException;
import com.vallalor.common.R;
import com.vallalor.common.entity.cache.ApiCache;
import com.vallalor.common.entity.response.PageData;
import com.vallalor.common.entity.response.RestResponse;
import com.vallalor.common.media.ConnectionCheckThread;
import com.vallalor.lib.bus.EventBus;
import com.vallalor.lib.cache.AppCache;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import org.json.JSONException;

import retrofit2.HttpException;
import retrofit2.adapter.rxjava2.ThrowableWithUrl;

public class ApiResponseTransformer {

    /**
     * 网络异常时尝试返回缓存数据；code 为 200 时缓存响应并取出 data，否则转为 ApiException
     */
    public static <T> ObservableTransformer<RestResponse<T>, T> restResponseTransformer() {
        // The error handler sits before flatMap, so a replayed cached response goes through the
        // same code switch as a live one, and its isCachedData flag keeps it from being saved
        // again.
        return upstream ->
                upstream
                        //处理请求异常
                        .onErrorResumeNext((Function<Throwable, ObservableSource<RestResponse<T>>>) throwable -> {
                            String url = null;
                            String errorType = "net error";
                            // ThrowableWithUrl pairs the real cause with the request URL;
                            // unwrapping it lets the instanceof checks below see the underlying
                            // exception and gives the cache lookup a key.
                            if (throwable instanceof ThrowableWithUrl) {
                                ThrowableWithUrl withUrl = (ThrowableWithUrl) throwable;
                                throwable = withUrl.cause;
                                url = withUrl.url;
                            } else if (throwable instanceof HttpException) {
                                // The URL is read from the raw OkHttp request; any failure along
                                // that chain leaves url null, which only turns off the cache
                                // fallback.
                                try {
                                    url = ((HttpException) throwable).response().raw().request().url().toString();
                                } catch (Exception e) {
                                    //do nothing
                                }
                            }

                            // Parse failures skip the cache fallback and go straight to the code
                            // 777 error tagged parse error.
                            if (throwable instanceof IllegalStateException || throwable instanceof JsonParseException
                                    || throwable instanceof JSONException
                                    || throwable instanceof ParseException
                                    ) {
                                errorType = "parse error";
                            } else if (throwable instanceof HttpException
                                    || throwable instanceof SSLException
                                    || throwable instanceof ConnectException
                                    //处理没网络的情况
                                    || throwable instanceof UnknownHostException
                                    //请求超时
                                    || throwable instanceof SocketTimeoutException
                                    ) {

                                // Called for every network-type failure, before the cache lookup
                                // and whether or not a cached copy exists.
                                ConnectionCheckThread.startChecking();

                                if (url != null) {
                                    // The lookup key is the full request URL, query string
                                    // included; on a miss control falls through to the code 777
                                    // error.
                                    final RestResponse<T> response = ApiCache.getData(url);
                                    if (response != null) {
                                        response.isCachedData = true;
                                        return Observable.just(response);
                                    }
                                }
                            } else {
                                errorType = "unknown error";
                            }
                            // The message is the localized server-error string followed by the
                            // type in brackets, e.g. a timeout with no cached copy ends in "[net
                            // error]".
                            return Observable.error(new ApiException(777,
                                    AppCache.context.getResources().getString(R.string.invoke_server_error)
                                            + "[" + errorType + "]"));
                        })
                        .flatMap(
                        response -> {
                            // Only 200 counts as success; 4000 and every other code end as errors.
                            switch (response.code) {
                                //成功
                                case 200:
                                    // A 200 with null data is reported as
                                    // DataNullCodeSuccessException instead of emitted, because
                                    // RxJava 2 does not allow null items.
                                    if (response.data == null) {
                                        return Observable.error(new DataNullCodeSuccessException());
                                    }
                                    //缓存
                                    if (AppCache.enabled && !response.isCachedData && response.url != null &&
                                            !isUncachedUrl(response.url)) {
                                        // The cache entry records the payload's class name, and
                                        // for List, ArrayList or PageData also the class of the
                                        // first element, joined by a comma, e.g.
                                        // "java.util.ArrayList,<element class>".
                                        String dataClassName = response.data.getClass().getName();
                                        // Matching is by exact class name, so other List
                                        // implementations fall to the last branch and store only
                                        // their own class name.
                                        if (dataClassName.equals(List.class.getName()) || dataClassName.equals(ArrayList.class.getName())) {
                                            // An empty list is not cached at all, since get(0)
                                            // would have nothing to read; its data is still
                                            // emitted below.
                                            if (((List) response.data).size() > 0) {
                                                String childClassName = ((List) response.data).get(0).getClass().getName();
                                                ApiCache cache = new ApiCache(response.url, response, dataClassName + "," + childClassName);
                                                ApiCache.save(cache);
                                            }
                                        } else if (dataClassName.equals(PageData.class.getName())) {
                                            // For PageData only rows is inspected; null or empty
                                            // rows skip caching.
                                            List list = ((PageData) response.data).rows;
                                            if (list != null && list.size() > 0) {
                                                String childClassName = list.get(0).getClass().getName();
                                                ApiCache cache = new ApiCache(response.url, response, dataClassName + "," + childClassName);
                                                ApiCache.save(cache);
                                            }
                                        } else {
                                            ApiCache.save(new ApiCache(response.url, response, dataClassName));
                                        }
                                    }

                                    return Observable.just(response.data);

                                case 4000:
                                    // Posts event 1000001 on the bus before failing; the message
                                    // is blanked first, so the ApiException carries an empty
                                    // string.
                                    EventBus.getInstance().post(1000001);
                                    //清空错误信息
                                    response.msg = "";
                                    return Observable.error(new ApiException(response.code, response.msg));

                                default:
                                    return Observable.error(new ApiException(response.code, response.msg));
                            }
                        });
    }

    /**
     * Plain substring checks over the whole URL; any match excludes the response from the cache,
     * e.g. getSystemTime, login and getCacheExpireTime, or any URL containing pms/ anywhere.
     */
    private static boolean isUncachedUrl(String url) {
        if (url.contains("system/time") ||
                url.contains("device/v1/login") ||
                url.contains("pms/")||
                url.contains("cache/expire/time")||
                url.contains("dlna/v1/auth")
        ) {
            return true;
        }
        return false;
    }

    /**
     * 切换到主线程观察
     */
    public static <T> ObservableTransformer<T, T> observeOnTransformer() {
        // Only moves delivery of items and errors to the Android main thread; it does not choose
        // the thread the request runs on.
        return upstream -> upstream.observeOn(AndroidSchedulers.mainThread());
    }

}
