package com.peldaria.mhclauncher.library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import b.a.I;
import b.a.J;
import b.a.Z;

import java.io.File;

/**
 * Static entry points that delegate to Glide and hand out this app's request managers.
 */
public final class GlideUtils {
    /**
     * Private constructor: the class has only static methods and is never instantiated.
     */
    private GlideUtils() {}

    public static @J File getCacheDir(@I Context context, @I String cacheName){
        return c.b.a.f_2.a(context, cacheName);
    }

    public static @J File getPhotoCacheDir(@I Context context){
        return c.b.a.f_2.c(context);
    }

    /**
     * The cast requires the delegated call to return an AppRequestManager; any other type fails
     * here with ClassCastException. Every getRequests overload below has the same requirement.
     */
    public static @I AppRequestManager getGlideRequests(@I Context context) {
        return (AppRequestManager) c.b.a.f_2.f(context);
    }

    public static @I c.b.a.f_2 getGlide(@I Context context) {
        return c.b.a.f_2.b(context);
    }

    /**
     * Both init overloads and tearDown suppress the VisibleForTests lint check around their
     * delegating calls.
     */
    @Deprecated
    @SuppressLint("VisibleForTests")
    @Z
    public static void init(c.b.a.f_2 glide) {
        c.b.a.f_2.a(glide);
    }

    @SuppressLint("VisibleForTests")
    @Z
    public static void init(@I Context context, @I c.b.a.g_2 builder) {
        c.b.a.f_2.a(context, builder);
    }

    @SuppressLint("VisibleForTests")
    @Z
    public static void tearDown() {
        c.b.a.f_2.k();
    }

    public static @I AppRequestManager getRequests(@I Fragment fragment) {
        return (AppRequestManager) c.b.a.f_2.a(fragment);
    }

    public static @I AppRequestManager getRequests(@I FragmentActivity activity){
        return (AppRequestManager) c.b.a.f_2.a(activity);
    }

    public static @I AppRequestManager getRequests(@I View view) {
        return (AppRequestManager) c.b.a.f_2.a(view);
    }

    public static @I AppRequestManager getRequests(@I Activity activity) {
        return (AppRequestManager) c.b.a.f_2.a(activity);
    }

    /**
     * Takes the platform android.app.Fragment, not the androidx Fragment used by the overload
     * above, and is deprecated along with that platform class.
     */
    @Deprecated
    public static @I AppRequestManager getRequests(@I android.app.Fragment fragment) {
        return (AppRequestManager) c.b.a.f_2.a(fragment);
    }
}
