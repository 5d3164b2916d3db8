package retrofit2.adapter.rxjava2;

import com.vallalor.common.entity.response.RestResponse;

import io.reactivex.Observable;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * RxJava2's call adapter, with the URL of each request kept: an answer in the envelope carries it
 * in RestResponse.url and a failure comes wrapped in a ThrowableWithUrl, so that the offline API
 * cache can store answers by URL and replay them when the server cannot be reached.
 */
public final class UrlCallAdapterFactory extends CallAdapter.Factory {
    private final CallAdapter.Factory rxJava2 = RxJava2CallAdapterFactory.createAsync();

    public static UrlCallAdapterFactory createAsync() {
        return new UrlCallAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        @SuppressWarnings("unchecked")
        CallAdapter<Object, ?> adapter = (CallAdapter<Object, ?>) rxJava2.get(returnType, annotations, retrofit);
        if (adapter == null || getRawType(returnType) != Observable.class) {
            return adapter;
        }
        return new CallAdapter<Object, Observable<?>>() {
            @Override
            public Type responseType() {
                return adapter.responseType();
            }

            @Override
            public Observable<?> adapt(Call<Object> call) {
                return ((Observable<?>) adapter.adapt(call)).map(answer -> {
                    if (answer instanceof RestResponse) {
                        ((RestResponse<?>) answer).url = call.request().url().toString();
                    }
                    return answer;
                }).onErrorResumeNext((Throwable error) -> Observable.error(new ThrowableWithUrl(call.request().url().toString(), error)));
            }
        };
    }
}
