/*
 * Extends Glide's RequestBuilder so that chained option calls return ImageRequestBuilder and
 * ImageLoader can chain placeholder, fitCenter, circleCrop and cache settings without casts. The
 * option setters all follow one pattern: take an ImageRequestOptions from the current options, set
 * one value on it, store the result back in requestOptions and return this builder. The remaining
 * overrides only narrow the return type of the base call. Builders are created by
 * ImageRequestManager.asType.
 */
package com.vallalor.lib.util;

import android.content.Context;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;

public class ImageRequestBuilder<TranscodeType> extends com.bumptech.glide.RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Only code in this package can construct it, and ImageRequestManager.asType does so for every
     * builder it hands out.
     */
    ImageRequestBuilder(@NonNull Glide glide, @NonNull com.bumptech.glide.RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> placeholder(@DrawableRes int resourceId) {

        // The base getMutableOptions() is called twice. Its result is reused if it is already an
        // ImageRequestOptions; otherwise a new one is built by applying requestOptions.
        ImageRequestOptions options = getMutableOptions() instanceof ImageRequestOptions
                ? (ImageRequestOptions) getMutableOptions()
                : new ImageRequestOptions().apply(requestOptions);


        // The builder is changed in place and this is returned, not a copy. Even if the result is
        // ignored despite @CheckResult, requestOptions has already been replaced.
        requestOptions = options.placeholder(resourceId);

        return this;
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        // Same steps as placeholder: reuse or convert the mutable options, store the updated
        // result and return this same builder.
        ImageRequestOptions options = getMutableOptions() instanceof ImageRequestOptions
                ? (ImageRequestOptions) getMutableOptions()
                : new ImageRequestOptions().apply(requestOptions);


        requestOptions = options.diskCacheStrategy(strategy);

        return this;
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> skipMemoryCache(boolean skip) {
        // ImageLoader pairs this with DiskCacheStrategy.NONE so that a request bypasses both the
        // memory and the disk cache.
        ImageRequestOptions options = getMutableOptions() instanceof ImageRequestOptions
                ? (ImageRequestOptions) getMutableOptions()
                : new ImageRequestOptions().apply(requestOptions);


        requestOptions = options.skipMemoryCache(skip);

        return this;
    }

    @Override
    @CheckResult
    public com.bumptech.glide.RequestBuilder clone() {
        // Routes the base copy entry point to the typed copy(), which itself calls super.clone() to
        // avoid recursing here.
        return copy();
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> apply(@NonNull com.bumptech.glide.request.RequestOptions requestOptions) {
        // The cast relies on the base apply returning this same builder, which is an
        // ImageRequestBuilder.
        return (ImageRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> transition(@NonNull com.bumptech.glide.TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (ImageRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }


    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> load(@Nullable Object model) {
        return (ImageRequestBuilder<TranscodeType>) super.load(model);
    }

    /**
     * A String argument binds to this overload and any other model binds to load(Object). Both
     * only narrow the base result to this type.
     */
    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> load(@Nullable String url) {
        return (ImageRequestBuilder<TranscodeType>) super.load(url);
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> fitCenter() {
        ImageRequestOptions options = getMutableOptions() instanceof ImageRequestOptions
                ? (ImageRequestOptions) getMutableOptions()
                : new ImageRequestOptions().apply(requestOptions);


        // The options object does the fit-center work. The builder only keeps the returned options
        // so the load uses them.
        requestOptions = options.fitCenter();

        return this;
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> circleCrop() {
        ImageRequestOptions options = getMutableOptions() instanceof ImageRequestOptions
                ? (ImageRequestOptions) getMutableOptions()
                : new ImageRequestOptions().apply(requestOptions);


        requestOptions = options.circleCrop();

        return this;
    }

    /**
     * The typed copy that clone() delegates to. It calls super.clone() directly, so both clone()
     * and copy() reach the base clone exactly once.
     */
    @CheckResult
    public ImageRequestBuilder<TranscodeType> copy() {
        return (ImageRequestBuilder<TranscodeType>) super.clone();
    }
}
