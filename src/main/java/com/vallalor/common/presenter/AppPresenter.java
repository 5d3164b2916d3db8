/*
 * Loads server-side app settings: the cache lifetime, app config, decoder mode, menus and hot
 * apps, each as one request through the shared transformers. Cache and decoder-mode results are
 * written straight into global state (AppCache, ApiCache, AppSettings), and their errors are
 * dropped. Config, menu and hot-app results go to a LoadCallback. The app config is also stored in
 * AppSettings and announced on the EventBus before the callback runs. loadAppSettings starts the
 * config and decoder-mode requests one after the other and passes a no-op callback, so neither
 * result reaches a caller.
 */
package com.vallalor.common.presenter;

import com.vallalor.common.api.ApiException;
import com.vallalor.common.api.ApiResponseTransformer;
import com.vallalor.common.base.LoadCallback;
import com.vallalor.common.entity.cache.ApiCache;
import com.vallalor.common.entity.response.AppConfig;
import com.vallalor.common.entity.response.AppMenu;
import com.vallalor.common.entity.response.DecoderMode;
import com.vallalor.common.entity.response.HotApp;
import com.vallalor.common.prefs.AppSettings;
import com.vallalor.lib.bus.EventBus;
import com.vallalor.lib.cache.AppCache;

import java.util.ArrayList;

import io.reactivex.functions.Consumer;

public class AppPresenter extends BasePresenter {
    /**
     * Sets how long cached API responses live, or turns the cache off. A failure leaves the
     * current cache settings unchanged.
     */
    public void loadCacheSettings() {
        apiService.getCacheExpireTime()
            .compose(ApiResponseTransformer.<Integer>restResponseTransformer())
            .compose(ApiResponseTransformer.<Integer>observeOnTransformer())
            .subscribe(new Consumer<Integer>() {
                @Override public void accept(Integer cacheDays) {
                    applyCacheSetting(cacheDays);
                }
            }, new Consumer<Throwable>() {
                @Override public void accept(Throwable throwable) {
                    ignoreConfigError(throwable);
                }
            });
    }

    /**
     * callback must be non-null, because both delivery paths call it without a check.
     */
    public void loadAppConfig(final LoadCallback<AppConfig> callback) {
        apiService.getAppConfig()
            .compose(ApiResponseTransformer.<AppConfig>restResponseTransformer())
            .compose(ApiResponseTransformer.<AppConfig>observeOnTransformer())
            .subscribe(new Consumer<AppConfig>() {
                @Override public void accept(AppConfig appConfig) {
                    deliverAppConfig(callback, appConfig);
                }
            }, new Consumer<Throwable>() {
                @Override public void accept(Throwable throwable) {
                    deliverAppConfigError(callback, throwable);
                }
            });
    }

    /**
     * Loads the app config (stored, nobody waits for it) and the server's decoder mode.
     */
    public void loadAppSettings() {
        // The callback is empty, yet deliverAppConfig still saves the config and posts the event;
        // only the notification to a caller is discarded.
        loadAppConfig(new LoadCallback<AppConfig>() {
            @Override public void loadSuccess(AppConfig appConfig) {
            }

            @Override public void loadFail(String reason) {
            }
        });
        // Starts right after loadAppConfig returns, and does not depend on the config result.
        loadDecoderMode();
    }

    public void loadDecoderMode() {
        apiService.getDecoderMode()
            .compose(ApiResponseTransformer.<DecoderMode>restResponseTransformer())
            .compose(ApiResponseTransformer.<DecoderMode>observeOnTransformer())
            .subscribe(new Consumer<DecoderMode>() {
                @Override public void accept(DecoderMode decoderMode) {
                    applyDecoderMode(decoderMode);
                }
            }, new Consumer<Throwable>() {
                @Override public void accept(Throwable throwable) {
                    ignoreConfigError(throwable);
                }
            });
    }

    /**
     * On success a null callback is skipped, but deliverMenuError calls the callback directly, so
     * callers must supply one.
     */
    public void loadMenus(final LoadCallback<ArrayList<AppMenu>> callback) {
        apiService.getAppMenu()
            .compose(ApiResponseTransformer.<ArrayList<AppMenu>>restResponseTransformer())
            .compose(ApiResponseTransformer.<ArrayList<AppMenu>>observeOnTransformer())
            .subscribe(new Consumer<ArrayList<AppMenu>>() {
                @Override public void accept(ArrayList<AppMenu> appMenus) {
                    deliverMenus(callback, appMenus);
                }
            }, new Consumer<Throwable>() {
                @Override public void accept(Throwable throwable) {
                    deliverMenuError(callback, throwable);
                }
            });
    }

    /**
     * As with loadMenus, only the success path tolerates a null callback.
     */
    public void loadHotApps(final LoadCallback<ArrayList<HotApp>> callback) {
        apiService.getHotApps()
            .compose(ApiResponseTransformer.<ArrayList<HotApp>>restResponseTransformer())
            .compose(ApiResponseTransformer.<ArrayList<HotApp>>observeOnTransformer())
            .subscribe(new Consumer<ArrayList<HotApp>>() {
                @Override public void accept(ArrayList<HotApp> hotApps) {
                    deliverHotApps(callback, hotApps);
                }
            }, new Consumer<Throwable>() {
                @Override public void accept(Throwable throwable) {
                    deliverHotAppError(callback, throwable);
                }
            });
    }

    private static void deliverHotApps(LoadCallback<ArrayList<HotApp>> callback, ArrayList<HotApp> hotApps) {
        if (callback != null) {
            callback.loadSuccess(hotApps);
        }
    }

    private static void deliverHotAppError(LoadCallback<ArrayList<HotApp>> callback, Throwable throwable) {
        // A non-API error yields an empty message rather than a string resource.
        String errorMessage = "";
        if (throwable instanceof ApiException) {
            errorMessage = ((ApiException) throwable).errorMessage;
        }
        callback.loadFail(errorMessage);
    }

    private static void applyDecoderMode(DecoderMode model) {
        // A decoder choice the user made wins over the server value; the server mode is stored
        // only while the user has not changed it.
        if (!AppSettings.isDecoderModeChangedByUser()) {
            AppSettings.setDecoderMode(model);
        }
    }

    private static void applyCacheSetting(Integer cacheDays) {
        // A null value changes nothing, so the current cache state is kept.
        if (cacheDays != null) {
            // Zero or negative days disable caching and delete every cached API entry through
            // ApiCache.deleteAll.
            if (cacheDays <= 0) {
                AppCache.enabled = false;
                ApiCache.deleteAll();
            } else {
                AppCache.enabled = true;
                // Converts days to milliseconds with long arithmetic forced by 24L. For example, 7
                // days gives 604,800,000 ms. In int arithmetic, 25 days (2,160,000,000 ms) would
                // already overflow.
                AppCache.setApiCacheExpiredTime(cacheDays * 24L * 3600 * 1000);
            }
        }
    }

    /**
     * Shared error sink for the cache and decoder-mode requests. Its body is empty, so a failure
     * keeps the existing settings.
     */
    private static void ignoreConfigError(Throwable throwable) {
        // errors are ignored
    }

    private static void deliverMenuError(LoadCallback<ArrayList<AppMenu>> callback, Throwable throwable) {
        String errorMessage = "";
        if (throwable instanceof ApiException) {
            errorMessage = ((ApiException) throwable).errorMessage;
        }
        callback.loadFail(errorMessage);
    }

    private static void deliverMenus(LoadCallback<ArrayList<AppMenu>> callback, ArrayList<AppMenu> appMenus) {
        if (null != callback) {
            callback.loadSuccess(appMenus);
        }
    }

    private static void deliverAppConfigError(LoadCallback<AppConfig> callback, Throwable throwable) {
        // A non-API error reaches the caller as an empty message.
        String message = "";
        if (throwable instanceof ApiException) {
            message = ((ApiException) throwable).errorMessage;
        }
        callback.loadFail(message);
    }

    private static void deliverAppConfig(LoadCallback<AppConfig> callback, AppConfig appConfig) {
        if (appConfig != null) {
            // Stores the config before posting an event array that holds one fixed code, and both
            // happen before the caller's loadSuccess.
            AppSettings.setAppConfig(appConfig);
            EventBus.getInstance().post(new Object[]{3000008});
            callback.loadSuccess(appConfig);
        } else {
            // For a null config, nothing is stored or posted, and the caller gets loadFail with an
            // empty message.
            callback.loadFail("");
        }
    }
}
