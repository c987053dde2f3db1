/*
 * Static facade over Glide: cache-directory lookups, the singleton instance and the test-only init
 * and teardown pass straight through to Glide. Each with(...) result is cast to AppRequestManager,
 * which holds only when Glide hands back request managers of that class; otherwise the cast throws
 * ClassCastException. Each getRequests overload picks the Glide.with variant for its host type, so
 * request lifetimes follow that host.
 */
package com.peldaria.mhclauncher.library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

/**
 * Static entry points that delegate to Glide and hand out this app's request managers.
 */
public final class GlideUtils {
    /**
     * Private constructor, because the class has only static members.
     */
    private GlideUtils() {}

    public static @Nullable File getCacheDir(@NonNull Context context, @NonNull String cacheName){
        // The result may be null, so callers must check it before using the directory.
        return Glide.getPhotoCacheDir(context, cacheName);
    }

    public static @Nullable File getPhotoCacheDir(@NonNull Context context){
        return Glide.getPhotoCacheDir(context);
    }

    public static @NonNull AppRequestManager getGlideRequests(@NonNull Context context) {
        // With a Context, Glide ties the manager to the host that context belongs to, or to the
        // application when it is not an activity.
        return (AppRequestManager) Glide.with(context);
    }

    public static @NonNull Glide getGlide(@NonNull Context context) {
        return Glide.get(context);
    }

    @Deprecated
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void init(Glide glide) {
        Glide.init(glide);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void init(@NonNull Context context, @NonNull GlideBuilder builder) {
        // Replaces Glide's global instance with one built from this builder; pair it with tearDown
        // between tests so later lookups do not see a stale instance.
        Glide.init(context, builder);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void tearDown() {
        Glide.tearDown();
    }

    public static @NonNull AppRequestManager getRequests(@NonNull Fragment fragment) {
        return (AppRequestManager) Glide.with(fragment);
    }

    public static @NonNull AppRequestManager getRequests(@NonNull FragmentActivity activity){
        return (AppRequestManager) Glide.with(activity);
    }

    public static @NonNull AppRequestManager getRequests(@NonNull View view) {
        return (AppRequestManager) Glide.with(view);
    }

    public static @NonNull AppRequestManager getRequests(@NonNull Activity activity) {
        return (AppRequestManager) Glide.with(activity);
    }

    @Deprecated
    public static @NonNull AppRequestManager getRequests(@NonNull android.app.Fragment fragment) {
        return (AppRequestManager) Glide.with(fragment);
    }
}
