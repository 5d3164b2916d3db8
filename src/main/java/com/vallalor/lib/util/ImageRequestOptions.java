package com.vallalor.lib.util;

import android.graphics.Bitmap;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * Typed facade over the base options class. Every typed method delegates to the matching base
 * overload and casts the result. Every base overload is overridden to call the typed method back,
 * so either API hands back an ImageRequestOptions, or a ClassCastException.
 */
public final class ImageRequestOptions extends com.bumptech.glide.d.e implements Cloneable {
    @CheckResult
    @NonNull
    public final ImageRequestOptions sizeMultiplier(
            @FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // This must call super, not this.a. The override of a(float) below calls sizeMultiplier,
        // so an unqualified call would recurse forever. The same holds for every delegation in
        // this class.
        return (ImageRequestOptions) super.a(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions placeholder(@DrawableRes int resourceId) {
        // An int argument selects a(int), not a(float), so keep parameter types exact when editing
        // these delegations or a call lands on the wrong option.
        return (ImageRequestOptions) super.a(resourceId);
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions override(int width, int height) {
        return (ImageRequestOptions) super.a(width, height);
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions priority(@NonNull Priority priority) {
        return (ImageRequestOptions) super.a(priority);
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions apply(@NonNull com.bumptech.glide.d.e options) {
        return (ImageRequestOptions) super.a(options);
    }

    @CheckResult
    @NonNull
    public final <T> ImageRequestOptions set(@NonNull com.bumptech.glide.load.d<T> option, @NonNull T value) {
        return (ImageRequestOptions) super.a(option, value);
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions transform(@NonNull com.bumptech.glide.load.h<Bitmap> transformation) {
        return (ImageRequestOptions) super.a(transformation);
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (ImageRequestOptions) super.a(strategy);
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions signature(@NonNull com.bumptech.glide.load.c key) {
        // signature, diskCacheStrategy, resourceClass and skipMemoryCache go through the b
        // overloads, and the rest through a. Swapping the prefix selects a different base method.
        return (ImageRequestOptions) super.b(key);
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions diskCacheStrategy(@NonNull com.bumptech.glide.load.engine.i strategy) {
        return (ImageRequestOptions) super.b(strategy);
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions resourceClass(@NonNull Class<?> resourceClass) {
        return (ImageRequestOptions) super.b(resourceClass);
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions skipMemoryCache(boolean skip) {
        // skipMemoryCache uses b(boolean) and useAnimationPool uses a(boolean). Both take a single
        // boolean, so exchanging a and b silently swaps the two settings.
        return (ImageRequestOptions) super.b(skip);
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions useAnimationPool(boolean useAnimationPool) {
        return (ImageRequestOptions) super.a(useAnimationPool);
    }

    @CheckResult
    public final ImageRequestOptions copy() {
        // clone() and the base a() both route here, so every copy path returns this subclass type.
        return (ImageRequestOptions) super.a();
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions centerCrop() {
        return (ImageRequestOptions) super.d();
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions fitCenter() {
        return (ImageRequestOptions) super.e();
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions centerInside() {
        return (ImageRequestOptions) super.f();
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions circleCrop() {
        return (ImageRequestOptions) super.g();
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions autoClone() {
        return (ImageRequestOptions) super.h();
    }

    @NonNull
    public final ImageRequestOptions optionalCenterCrop() {
        return (ImageRequestOptions) super.i();
    }

    @NonNull
    public final ImageRequestOptions optionalFitCenter() {
        return (ImageRequestOptions) super.j();
    }

    // Base-class entry points, routed to the typed variants above.
    @Override
    @CheckResult
    public com.bumptech.glide.d.e a() {
        return copy();
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.d.e a(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return sizeMultiplier(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.d.e a(@DrawableRes int resourceId) {
        return placeholder(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.d.e a(int width, int height) {
        return override(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.d.e a(@NonNull Priority priority) {
        return priority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.d.e a(@NonNull com.bumptech.glide.d.e options) {
        return apply(options);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.d.e a(@NonNull com.bumptech.glide.load.d option, @NonNull Object value) {
        // Raw parameter types mean option and value are not type-matched here. set() receives them
        // through an unchecked conversion.
        return set(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.d.e a(@NonNull com.bumptech.glide.load.h transformation) {
        return transform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.d.e a(@NonNull DownsampleStrategy strategy) {
        return downsample(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.d.e a(boolean useAnimationPool) {
        return useAnimationPool(useAnimationPool);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.d.e b(@NonNull com.bumptech.glide.load.c key) {
        return signature(key);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.d.e b(@NonNull com.bumptech.glide.load.engine.i strategy) {
        return diskCacheStrategy(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.d.e b(@NonNull Class resourceClass) {
        return resourceClass(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.d.e b(boolean skip) {
        return skipMemoryCache(skip);
    }

    @Override
    @CheckResult
    public Object clone() {
        // Never calls Object.clone(), so CloneNotSupportedException cannot arise. Cloneable only
        // marks the type.
        return copy();
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.d.e d() {
        return centerCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.d.e e() {
        return fitCenter();
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.d.e f() {
        return centerInside();
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.d.e g() {
        return circleCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.d.e h() {
        return autoClone();
    }

    @Override
    @NonNull
    public com.bumptech.glide.d.e i() {
        return optionalCenterCrop();
    }

    @Override
    @NonNull
    public com.bumptech.glide.d.e j() {
        return optionalFitCenter();
    }
}
