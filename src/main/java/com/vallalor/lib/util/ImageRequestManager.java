package com.vallalor.lib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.e_2;

/**
 * Manager whose builder-producing base methods are overridden to return ImageRequestBuilder.
 */
public class ImageRequestManager extends com.bumptech.glide.i {
    public ImageRequestManager(@NonNull e_2 glide, @NonNull com.bumptech.glide.manager.h lifecycle,
            @NonNull com.bumptech.glide.manager.m treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    // Makes the base manager create ImageRequestBuilder instances.
    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.h a(@NonNull Class resourceClass) {
        return asType(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.h a(@Nullable String string) {
        return loadString(string);
    }

    @Override
    protected void a(@NonNull com.bumptech.glide.d.e requestOptions) {
        // Any other options type is wrapped in a fresh ImageRequestOptions, so the base only ever
        // receives this subclass.
        if (!(requestOptions instanceof ImageRequestOptions)) {
            requestOptions = new ImageRequestOptions().apply(requestOptions);
        }
        super.a(requestOptions);
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> loadString(@Nullable String string) {
        // This calls the base a(String), not the override above, which would loop back here. The
        // cast fails if the base returns another builder type.
        ImageRequestBuilder<Drawable> builder = (ImageRequestBuilder<Drawable>) super.a(string);
        return builder;
    }

    @CheckResult
    @NonNull
    public <ResourceType> ImageRequestBuilder<ResourceType> asType(@NonNull Class<ResourceType> resourceClass) {
        return new ImageRequestBuilder<>(a, this, resourceClass, b);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.h f() {
        return asBitmap();
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.h g() {
        return asDrawable();
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<Bitmap> asBitmap() {
        // The cast holds only if the base result is an ImageRequestBuilder.
        return (ImageRequestBuilder<Bitmap>) super.f();
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> asDrawable() {
        return (ImageRequestBuilder<Drawable>) super.g();
    }

}
