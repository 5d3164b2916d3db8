/*
 * Fetches the current weather and keeps it in the shared SessionState, also using the city as
 * SessionState.systemName. The optional callback is told the outcome.
 */
package com.vallalor.common.presenter;

import android.text.TextUtils;

import com.vallalor.common.api.ApiResponseTransformer;
import com.vallalor.common.base.LoadCallback;
import com.vallalor.common.entity.response.Weather;
import com.vallalor.common.prefs.SessionState;

public class WeatherPresenter extends BasePresenter {

    private static void applyWeather(LoadCallback<Weather> callback, Weather weather) {
        // A result counts only with a non-empty city. Otherwise both the stored weather and
        // systemName are cleared, so earlier data is not kept.
        if (weather != null && !TextUtils.isEmpty(weather.city)) {
            SessionState.getInstance().setWeather(weather);
            SessionState.systemName = weather.city;
            if (callback != null) {
                callback.loadSuccess(weather);
            }
        } else {
            SessionState.getInstance().setWeather(null);
            SessionState.systemName = null;
            if (callback != null) {
                callback.loadFail("");
            }
        }

    }

    /**
     * A request error leaves the stored weather unchanged and, if a callback was given, reports an
     * empty message.
     */
    private static void reportWeatherError(LoadCallback<Weather> callback, Throwable error) {
        if (callback != null) {
            callback.loadFail("");
        }

    }

    /**
     * callback may be null, and both handlers check for that.
     */
    public void loadWeather(LoadCallback<Weather> callback) {
        this.apiService.getWeather().compose(ApiResponseTransformer.restResponseTransformer()).compose(ApiResponseTransformer.observeOnTransformer()).subscribe((weather) -> {
            applyWeather(callback, weather);
        }, (error) -> {
            reportWeatherError(callback, error);
        });
    }
}
