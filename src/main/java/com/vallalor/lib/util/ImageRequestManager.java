/*
 * Extends Glide's RequestManager so that every request builder it hands out is an
 * ImageRequestBuilder and its stored default options are ImageRequestOptions. The base entry
 * points as and load(String) are redirected to asType and loadString, which return the typed
 * builders ImageLoader chains on.
 */
package com.vallalor.lib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;

public class ImageRequestManager extends com.bumptech.glide.RequestManager {
    public ImageRequestManager(@NonNull Glide glide, @NonNull com.bumptech.glide.manager.Lifecycle lifecycle,
            @NonNull com.bumptech.glide.manager.RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    // Makes the base manager create ImageRequestBuilder instances.
    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.RequestBuilder as(@NonNull Class resourceClass) {
        // The base asBitmap and asDrawable build their requests through as, so redirecting it here
        // is what makes their casts further down hold.
        return asType(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.RequestBuilder load(@Nullable String string) {
        return loadString(string);
    }

    @Override
    protected void setRequestOptions(@NonNull com.bumptech.glide.request.RequestOptions requestOptions) {
        // Plain RequestOptions are copied into a new ImageRequestOptions through apply, and
        // options already of the subclass are kept as they are. This lets the builders' instanceof
        // checks reuse the options instead of converting them.
        if (!(requestOptions instanceof ImageRequestOptions)) {
            requestOptions = new ImageRequestOptions().apply(requestOptions);
        }
        super.setRequestOptions(requestOptions);
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> loadString(@Nullable String string) {
        // This calls the base load(String), not the override above, which would loop back here. The
        // cast fails if the base returns another builder type.
        return (ImageRequestBuilder<Drawable>) super.load(string);
    }

    @CheckResult
    @NonNull
    public <ResourceType> ImageRequestBuilder<ResourceType> asType(@NonNull Class<ResourceType> resourceClass) {
        // Each builder receives this manager along with its Glide and context, so the load follows
        // this manager's lifecycle.
        return new ImageRequestBuilder<>(glide, this, resourceClass, context);
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<Bitmap> asBitmap() {
        return (ImageRequestBuilder<Bitmap>) super.asBitmap();
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> asDrawable() {
        return (ImageRequestBuilder<Drawable>) super.asDrawable();
    }

}
