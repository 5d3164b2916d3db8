/*
 * Static helpers load an image from a URL through Glide into an ImageView, into a View background,
 * or only into the cache. Each public method first picks an ImageRequestManager for the owner
 * object with requestManagerFor and gets an ImageRequestBuilder from loadString. It then chains
 * options such as placeholder, fit-center, circle crop or cache bypass. Finally it passes the
 * builder to loadInto or setFadedBackground, which may add a 200 ms cross-fade and start the load.
 * No state is kept between calls.
 */
package com.vallalor.lib.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.vallalor.lib.cache.AppCache;

public class ImageLoader {
    /**
     * The owner is tested against each supported type in the order written, and the first match
     * picks the GlideUtils call. Anything else, including null (for which every instanceof is
     * false), logs a warning and uses AppCache.context.
     */
    private static ImageRequestManager requestManagerFor(Object context) {
        if (context instanceof Context) {
            return GlideUtils.withContext((Context) context);
        } else if (context instanceof Activity) {
            return GlideUtils.with((Activity) context);
        } else if (context instanceof Fragment) {
            return GlideUtils.with((Fragment) context);
        } else if (context instanceof FragmentActivity) {
            return GlideUtils.with((FragmentActivity) context);
        } else if (context instanceof View) {
            return GlideUtils.with((View) context);
        } else {
            Log.w("wsxt", "load 第一个参数必须为Context Activity  Fragment FragmentActivity View的实例,当前为" + context);
            // Unsupported owner: fall back to the cached application context.
            return GlideUtils.withContext(AppCache.context);
        }

    }

    /**
     * Loads into a custom target instead of the view itself, because the image becomes the view's
     * background rather than an ImageView source. The cross-fade factory is built with a 200 ms
     * duration and with cross-fade enabled.
     */
    private static void setFadedBackground(com.bumptech.glide.RequestBuilder requestBuilder, final View view, final int errorId) {

        requestBuilder
                .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(
                        new com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder(200)
                                .setCrossFadeEnabled(true)
                                .build()))

                .into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
                    @Override
                    public void onLoadFailed(@Nullable Drawable placeholder) {
                        // An errorId of 0 or below leaves the background as it was when a load
                        // fails. loadBackground always passes 0, so its failed loads change
                        // nothing.
                        if (errorId > 0) {
                            view.setBackgroundResource(errorId);
                        }
                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                        view.setBackground(resource);
                    }
                });
    }


    /**
     * The flag only decides whether the cross-fade is attached. In both branches the request
     * starts at into(view), which makes the ImageView the target of this load.
     */
    private static void loadInto(com.bumptech.glide.RequestBuilder requestBuilder, ImageView view, boolean transition) {
        if (transition) {
            // Uses the same Builder(200) setup as setFadedBackground before targeting the view.
            // Without transition, the request goes straight to the view.
            requestBuilder.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(
                    new com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder(200)
                            .setCrossFadeEnabled(true)
                            .build())).into(view);
        } else {
            requestBuilder.into(view);
        }
    }


    /**
     * preload() fetches and decodes the image without any target, so a later load of the same URL
     * can be served from Glide's cache.
     */
    public static void load(Object context, String url) {
        requestManagerFor(context).loadString(url).preload();
    }

    /**
     * Background loads always cross-fade and pass errorId 0, so nothing is shown on failure.
     */
    public static void loadBackground(Object context, String url, View view) {
        setFadedBackground(requestManagerFor(context).loadString(url), view, 0);
    }

    /**
     * Plain load with no placeholder, no scaling option and no fade.
     */
    public static void loadImage(Object context, String url, ImageView view) {
        loadInto(requestManagerFor(context).loadString(url), view, false);
    }

    public static void loadWithPlaceholder(Object context, String url, ImageView view, int placeholderId) {
        ImageRequestBuilder requestBuilder;
        // A placeholderId of 0 or less means no placeholder is set.
        if (placeholderId > 0) {
            requestBuilder = requestManagerFor(context).loadString(url).placeholder(placeholderId);
        } else {
            requestBuilder = requestManagerFor(context).loadString(url);
        }
        // Both branches end here, so the cross-fade is applied whether or not a placeholder was
        // set.
        loadInto(requestBuilder, view, true);
    }

    /**
     * fitCenter scales the image to fit within the view while keeping its aspect ratio, then it
     * cross-fades in.
     */
    public static void loadFitCenter(Object context, String url, ImageView view) {
        loadInto(requestManagerFor(context).loadString(url).fitCenter(), view, true);
    }

    /**
     * Both branches skip the memory cache and use DiskCacheStrategy.NONE, so each call fetches the
     * URL again instead of reusing a cached copy. With placeholderId 0 the only difference is that
     * no placeholder shows while loading.
     */
    public static void loadFitCenterWithPlaceholder(Object context, String url, ImageView view, int placeholderId) {
        ImageRequestBuilder requestBuilder;
        if (placeholderId > 0) {
            requestBuilder = requestManagerFor(context).loadString(url).skipMemoryCache(true).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).placeholder(placeholderId);

        } else {
            requestBuilder = requestManagerFor(context).loadString(url).skipMemoryCache(true).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);
        }
        loadInto(requestBuilder, view, true);
    }

    /**
     * Same fit-center request as loadFitCenter, but passed with transition false, so the image
     * appears without a fade.
     */
    public static void loadNoFade(Object context, String url, ImageView view) {
        loadInto(requestManagerFor(context).loadString(url).fitCenter(), view, false);
    }

    public static void loadNoFadeWithPlaceholder(Object context, String url, ImageView view, int placeholderId) {
        ImageRequestBuilder requestBuilder;
        if (placeholderId > 0) {
            requestBuilder = requestManagerFor(context).loadString(url).fitCenter().placeholder(placeholderId);
        } else {
            requestBuilder = requestManagerFor(context).loadString(url).fitCenter();
        }
        loadInto(requestBuilder, view, false);
    }

    /**
     * circleCrop crops the image to a circle before it is shown. With placeholderId -1 or 0 the
     * placeholder branch is skipped and nothing shows while loading.
     */
    public static void loadCircleWithPlaceholder(Object context, String url, ImageView view, int placeholderId) {
        ImageRequestBuilder requestBuilder;
        if (placeholderId > 0) {
            requestBuilder = requestManagerFor(context).loadString(url).circleCrop().placeholder(placeholderId);

        } else {
            requestBuilder = requestManagerFor(context).loadString(url).circleCrop();
        }
        loadInto(requestBuilder, view, true);
    }
}
