/*
 * Checks that the REST response transformer answers a network failure from the offline cache. An
 * answer is saved under a URL, and a ConnectException wrapped with that URL must come out as the
 * cached data followed by completion.
 */
package com.vallalor.common.api;

import com.vallalor.common.entity.cache.ApiCache;
import com.vallalor.common.entity.response.RestResponse;

import io.reactivex.Observable;

import java.net.ConnectException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.adapter.rxjava2.ThrowableWithUrl;

@RunWith(RobolectricTestRunner.class)
public class ApiResponseTransformerTest {

    @Test
    public void aNetworkErrorGivesTheCachedAnswerAndCompletes() {
        String url = "https://127.0.0.1:8443/wsxt/system/weather";
        RestResponse<String> answer = new RestResponse<>();
        answer.code = 200;
        answer.data = "sunny";
        ApiCache.save(new ApiCache(url, answer, String.class.getName()));
        // assertResult requires exactly one value, sunny, then a normal completion and no error.
        Observable.<RestResponse<String>>error(new ThrowableWithUrl(url, new ConnectException()))
                .compose(ApiResponseTransformer.<String>restResponseTransformer())
                .test().assertResult("sunny");
    }
}
