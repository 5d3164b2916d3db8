/*
 * Thin wrappers over Glide's static entry points. Each with overload passes its host to
 * Glide.with, which ties requests to that host's lifecycle, and casts the returned manager to
 * ImageRequestManager.
 */
package com.vallalor.lib.util;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;

import java.io.File;

public final class GlideUtils {

    @NonNull
    public static ImageRequestManager with(@NonNull Activity activity) {
        // The cast succeeds only when Glide is set up to produce ImageRequestManager; otherwise it
        // throws ClassCastException.
        return (ImageRequestManager) Glide.with(activity);
    }

    @NonNull
    public static ImageRequestManager with(@NonNull Fragment fragment) {
        return (ImageRequestManager) Glide.with(fragment);
    }

    @NonNull
    public static ImageRequestManager with(@NonNull FragmentActivity activity) {
        return (ImageRequestManager) Glide.with(activity);
    }

    @NonNull
    public static ImageRequestManager with(@NonNull View view) {
        return (ImageRequestManager) Glide.with(view);
    }

    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context) {
        return Glide.getPhotoCacheDir(context);
    }

    @NonNull
    public static Glide getGlide(@NonNull Context context) {
        return Glide.get(context);
    }

    @NonNull
    public static ImageRequestManager withContext(@NonNull Context context) {
        // A non-Activity context binds requests to the application lifecycle.
        return (ImageRequestManager) Glide.with(context);
    }

}
