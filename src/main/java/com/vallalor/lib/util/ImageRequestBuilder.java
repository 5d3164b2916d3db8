package com.vallalor.lib.util;

import android.content.Context;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.e_2;

/**
 * Typed request builder. The base overrides route to the typed methods, and the typed methods call
 * super, so the two never call each other in a loop.
 */
public class ImageRequestBuilder<TranscodeType> extends com.bumptech.glide.h<TranscodeType> implements Cloneable {

    ImageRequestBuilder(@NonNull e_2 glide, @NonNull com.bumptech.glide.i requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    // Base-class entry points, routed to the typed variants below.
    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.h a(@NonNull com.bumptech.glide.d.e requestOptions) {
        return apply(requestOptions);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.h a(@NonNull com.bumptech.glide.j transitionOptions) {
        return transition(transitionOptions);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.h a(@Nullable Object model) {
        return load(model);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.h a(@Nullable String url) {
        return load(url);
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> placeholder(@DrawableRes int resourceId) {

        // The base a() is called twice. Its result is reused if it is already an
        // ImageRequestOptions; otherwise a new one is built by applying b.
        ImageRequestOptions options = a() instanceof ImageRequestOptions
                ? (ImageRequestOptions) a()
                : new ImageRequestOptions().apply(b);


        // The builder is changed in place and this is returned, not a copy. Even if the result is
        // ignored despite @CheckResult, b has already been replaced.
        b = options.placeholder(resourceId);

        return this;
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull com.bumptech.glide.load.engine.i strategy) {
        ImageRequestOptions options = a() instanceof ImageRequestOptions
                ? (ImageRequestOptions) a()
                : new ImageRequestOptions().apply(b);


        b = options.diskCacheStrategy(strategy);

        return this;
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> skipMemoryCache(boolean skip) {
        ImageRequestOptions options = a() instanceof ImageRequestOptions
                ? (ImageRequestOptions) a()
                : new ImageRequestOptions().apply(b);


        b = options.skipMemoryCache(skip);

        return this;
    }

    @Override
    @CheckResult
    public com.bumptech.glide.h b() {
        // Routes the base copy entry point to the typed copy(), which itself calls super.b() to
        // avoid recursing here.
        return copy();
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> apply(@NonNull com.bumptech.glide.d.e requestOptions) {
        return (ImageRequestBuilder<TranscodeType>) super.a(requestOptions);
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> transition(@NonNull com.bumptech.glide.j<?, ? super TranscodeType> transitionOptions) {
        return (ImageRequestBuilder<TranscodeType>) super.a(transitionOptions);
    }


    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> load(@Nullable Object model) {
        return (ImageRequestBuilder<TranscodeType>) super.a(model);
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> load(@Nullable String url) {
        // A null literal argument resolves to this String overload, the more specific of the two.
        return (ImageRequestBuilder<TranscodeType>) super.a(url);
    }

    @Override
    @CheckResult
    public Object clone() {
        // Never calls Object.clone(); copies go through copy().
        return copy();
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> fitCenter() {
        ImageRequestOptions options = a() instanceof ImageRequestOptions
                ? (ImageRequestOptions) a()
                : new ImageRequestOptions().apply(b);


        b = options.fitCenter();

        return this;
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> circleCrop() {
        ImageRequestOptions options = a() instanceof ImageRequestOptions
                ? (ImageRequestOptions) a()
                : new ImageRequestOptions().apply(b);


        b = options.circleCrop();

        return this;
    }

    @CheckResult
    public ImageRequestBuilder<TranscodeType> copy() {
        return (ImageRequestBuilder<TranscodeType>) super.b();
    }
}
