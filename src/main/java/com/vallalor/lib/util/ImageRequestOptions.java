/*
 * Extends Glide's RequestOptions as a final class whose option methods return ImageRequestOptions,
 * so chains stay typed. Each method passes straight to the base implementation and casts the
 * result. The casts hold because the base returns either this object or a clone, and clone is
 * routed through copy so that a clone keeps this class. ImageRequestManager and
 * ImageRequestBuilder turn plain RequestOptions into this class with new
 * ImageRequestOptions().apply(...).
 */
package com.vallalor.lib.util;

import android.graphics.Bitmap;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

public final class ImageRequestOptions extends com.bumptech.glide.request.RequestOptions implements Cloneable {
    @CheckResult
    @NonNull
    public final ImageRequestOptions sizeMultiplier(
            @FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // This must call super, not this.sizeMultiplier, or the call would recurse forever. The
        // same holds for every delegation in this class.
        return (ImageRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions placeholder(@DrawableRes int resourceId) {
        return (ImageRequestOptions) super.placeholder(resourceId);
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions override(int width, int height) {
        return (ImageRequestOptions) super.override(width, height);
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions priority(@NonNull Priority priority) {
        return (ImageRequestOptions) super.priority(priority);
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions apply(@NonNull com.bumptech.glide.request.RequestOptions options) {
        // Called on a fresh instance to carry every setting of a plain RequestOptions over into
        // this class.
        return (ImageRequestOptions) super.apply(options);
    }

    @CheckResult
    @NonNull
    public final <T> ImageRequestOptions set(@NonNull com.bumptech.glide.load.Option<T> option, @NonNull T value) {
        // The type parameter ties the value to the option's declared type, so a mismatched value
        // fails at compile time.
        return (ImageRequestOptions) super.set(option, value);
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions transform(@NonNull com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        return (ImageRequestOptions) super.transform(transformation);
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (ImageRequestOptions) super.downsample(strategy);
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions signature(@NonNull com.bumptech.glide.load.Key key) {
        return (ImageRequestOptions) super.signature(key);
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions diskCacheStrategy(@NonNull com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        return (ImageRequestOptions) super.diskCacheStrategy(strategy);
    }

    /**
     * resourceClass and decode lead into each other: this method calls super.decode, and the
     * decode override calls this method. A decode call on this class therefore reaches the base
     * after one hop and does not recurse.
     */
    @CheckResult
    @NonNull
    public final ImageRequestOptions resourceClass(@NonNull Class<?> resourceClass) {
        return (ImageRequestOptions) super.decode(resourceClass);
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions skipMemoryCache(boolean skip) {
        // ImageLoader passes true here through the builder to keep a load out of the memory cache.
        return (ImageRequestOptions) super.skipMemoryCache(skip);
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions useAnimationPool(boolean useAnimationPool) {
        return (ImageRequestOptions) super.useAnimationPool(useAnimationPool);
    }

    @CheckResult
    public final ImageRequestOptions copy() {
        // clone() routes here, so every copy path returns this subclass type.
        return (ImageRequestOptions) super.clone();
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions centerCrop() {
        return (ImageRequestOptions) super.centerCrop();
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions fitCenter() {
        // The builder's fitCenter and circleCrop call these two methods on its options.
        return (ImageRequestOptions) super.fitCenter();
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions centerInside() {
        return (ImageRequestOptions) super.centerInside();
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions circleCrop() {
        return (ImageRequestOptions) super.circleCrop();
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions autoClone() {
        // After this, later option calls change a copy instead of this object. Those copies still
        // come from copy, so they remain ImageRequestOptions and the casts keep holding.
        return (ImageRequestOptions) super.autoClone();
    }

    @NonNull
    public final ImageRequestOptions optionalCenterCrop() {
        return (ImageRequestOptions) super.optionalCenterCrop();
    }

    @NonNull
    public final ImageRequestOptions optionalFitCenter() {
        return (ImageRequestOptions) super.optionalFitCenter();
    }

    // Base-class entry points, routed to the typed variants above.
    @Override
    @CheckResult
    public com.bumptech.glide.request.RequestOptions clone() {
        return copy();
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.request.RequestOptions decode(@NonNull Class resourceClass) {
        return resourceClass(resourceClass);
    }
}
