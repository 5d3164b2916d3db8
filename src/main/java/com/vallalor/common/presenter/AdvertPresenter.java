/*
 * Fetches adverts and reports advert statistics through the inherited apiService. Each public
 * method sends one request, composes it through the two shared ApiResponseTransformer steps, and
 * subscribes with a success Consumer and a failure Consumer. Results reach the caller's
 * LoadCallback through small static helpers. Those helpers turn an ApiException into its
 * errorMessage and any other error into the invoke_server_error string resource. Statistics
 * submission takes no callback; on success, and on a DataNullCodeSuccessException failure, it
 * clears the statistic list held in AppSettings.
 */
package com.vallalor.common.presenter;

import com.vallalor.common.R;
import com.vallalor.common.api.ApiException;
import com.vallalor.common.api.ApiResponseTransformer;
import com.vallalor.common.api.DataNullCodeSuccessException;
import com.vallalor.common.base.LoadCallback;
import com.vallalor.common.entity.request.AdvertStatisticBody;
import com.vallalor.common.entity.response.Advert;
import com.vallalor.common.prefs.AppSettings;
import com.vallalor.lib.cache.AppCache;

import java.util.Arrays;
import java.util.List;

import io.reactivex.functions.Consumer;

public class AdvertPresenter extends BasePresenter {
    /**
     * Error handler for submitStatistics. A DataNullCodeSuccessException is handled like success,
     * by clearing the stored statistic list. Any other error leaves the list in AppSettings as it
     * was.
     */
    private static Consumer<Throwable> handleStatisticsError() {
        return new Consumer<Throwable>() {
            @Override public void accept(Throwable throwable) {
                if (throwable instanceof DataNullCodeSuccessException) {
                    AppSettings.setAdvertStatisticList(null);
                }
            }
        };
    }

    /**
     * 根据宽高和位置获取广告
     */
    public void loadAdvert(int width, int height, String position, final LoadCallback<Advert> callback) {
        // The resolution key is the width and height joined by 'x'; for example, 1920 and 1080
        // give "1920x1080".
        String resolution = width + "x" + height;
        apiService.getAdvert(resolution, position)
            .compose(ApiResponseTransformer.<Advert>restResponseTransformer())
            .compose(ApiResponseTransformer.<Advert>observeOnTransformer())
            .subscribe(new Consumer<Advert>() {
                @Override public void accept(Advert advert) {
                    deliverAdvert(callback, advert);

                }
            }, new Consumer<Throwable>() {
                @Override public void accept(Throwable throwable) {
                    deliverAdvertError(callback, throwable);
                }
            });
    }

    /**
     * 加载广告
     *
     * @param callback 回调
     */
    @Deprecated
    public void loadAdvertList(final LoadCallback<List<Advert>> callback) {
        // The start-advert endpoint yields a single Advert, which deliverAdvertArray wraps into a
        // one-element list for the list-typed callback.
        apiService.getStartAdvert()
            .compose(ApiResponseTransformer.<Advert>restResponseTransformer())
            .compose(ApiResponseTransformer.<Advert>observeOnTransformer())
            .subscribe(new Consumer<Advert>() {
                @Override
                public void accept(Advert advert) {
                    deliverAdvertArray(callback, advert);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    deliverAdvertFailure(callback, throwable);
                }
            });
    }

    /**
     * 静默提交广告统计数据
     *
     * @param advertStatisticList 待提交广告统计数据
     */
    public void submitStatistics(final List<AdvertStatisticBody> advertStatisticList) {
        // Nothing is reported back to the caller. The outcome only affects the stored list,
        // through handleStatisticsSuccess or handleStatisticsError.
        apiService.reportAdvertStatistics(advertStatisticList)
            .compose(ApiResponseTransformer.<Void>restResponseTransformer())
            .compose(ApiResponseTransformer.<Void>observeOnTransformer())
            .subscribe(new Consumer<Void>() {
                @Override
                public void accept(Void aVoid) {
                    handleStatisticsSuccess(aVoid);
                }
            }, handleStatisticsError());
    }

    /**
     * 加载字幕广告
     * @param callback 回调
     */
    public void loadAdverts(final LoadCallback<List<Advert>> callback) {
        apiService.getMarquee()
                .compose(ApiResponseTransformer.<List<Advert>>restResponseTransformer())
                .compose(ApiResponseTransformer.<List<Advert>>observeOnTransformer())
                .subscribe(new Consumer<List<Advert>>() {
                    @Override
                    public void accept(List<Advert> advertList) {
                        deliverAdvertList(callback, advertList);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        deliverError(callback, throwable);
                    }
                });
    }

    /**
     * Passes the marquee list straight to the callback, with no null or empty check.
     */
    private static void deliverAdvertList(LoadCallback<List<Advert>> callback, List<Advert> adverts) {
        callback.loadSuccess(adverts);
    }

    /**
     * Clears the stored statistic list once the report request has succeeded.
     */
    private static void handleStatisticsSuccess(Void aVoid) {
        AppSettings.setAdvertStatisticList(null);
    }

    /**
     * Arrays.asList gives a fixed-size list of exactly one element, so callers cannot add or
     * remove items.
     */
    private static void deliverAdvertArray(LoadCallback<List<Advert>> callback, Advert advert) {
        callback.loadSuccess(Arrays.asList(advert));
    }

    /**
     * A null advert is reported as loadFail with an empty message rather than as a success.
     */
    private static void deliverAdvert(LoadCallback<Advert> callback, Advert advert) {
        if (advert != null) {
            callback.loadSuccess(advert);
        } else {
            callback.loadFail("");
        }
    }

    /**
     * Message choice: an ApiException supplies its own errorMessage, and any other throwable gets
     * the localized invoke_server_error text from the app context.
     */
    private static void deliverAdvertError(LoadCallback<Advert> callback, Throwable throwable) {
        String errorMessage;
        if (throwable instanceof ApiException) {
            errorMessage = ((ApiException) throwable).errorMessage;
        } else {
            errorMessage = AppCache.context.getString(R.string.invoke_server_error);
        }
        callback.loadFail(errorMessage);
    }

    /**
     * Uses the same error-to-message mapping as deliverAdvertError, typed for the list callback of
     * loadAdvertList.
     */
    private static void deliverAdvertFailure(LoadCallback<List<Advert>> callback, Throwable throwable) {
        String errorMessage;
        if (throwable instanceof ApiException) {
            errorMessage = ((ApiException) throwable).errorMessage;
        } else {
            errorMessage = AppCache.context.getString(R.string.invoke_server_error);
        }
        callback.loadFail(errorMessage);
    }

    /**
     * Uses the same error-to-message mapping again, here for the marquee callback of loadAdverts.
     */
    private static void deliverError(LoadCallback<List<Advert>> callback, Throwable throwable) {
        String errorMessage;
        if (throwable instanceof ApiException) {
            errorMessage = ((ApiException) throwable).errorMessage;
        } else {
            errorMessage = AppCache.context.getString(R.string.invoke_server_error);
        }
        callback.loadFail(errorMessage);
    }
}
