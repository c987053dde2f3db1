/*
 * Request options type whose static factories and return-narrowing overrides keep chains typed as
 * AppRequestOptions instead of the base options class. Twenty static factories each create a new
 * instance and apply one setter, so each call returns an object that nothing else holds. The six
 * preset factories build their instance on the first call, store it in a static field and return
 * that same object to every later caller. Each override forwards to the base implementation and
 * casts the result, which throws ClassCastException if the base returns an object of another
 * class.
 */
package com.peldaria.mhclauncher.library;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import b.a.I;
import b.a.J;
import b.a.q;
import b.a.r;
import b.a.z;

import c.b.a.u.n;

/**
 * Request options whose chained calls return this type, with shared cached
 * instances for the preset option sets.
 */
public final class AppRequestOptions extends c.b.a.y.g_2 implements Cloneable {
    /**
     * Lazily filled caches for the six preset factories at the end of the class; each is null
     * until its factory's first call and is not reset anywhere in this class.
     */
    private static AppRequestOptions centerInsideOptions;
    private static AppRequestOptions centerCropOptions;
    private static AppRequestOptions fitCenterOptions;
    private static AppRequestOptions dontTransformOptions;
    private static AppRequestOptions dontAnimateOptions;
    private static AppRequestOptions dontTransitionOptions;

    public static @I @b.a.j_2 AppRequestOptions signatureOf(
            @I c.b.a.u.h_2 signature) {
        // Unlike the presets, a new instance is made per call, so the caller may keep changing the
        // result without affecting other callers; the overload of a(...) is chosen by the
        // argument's static type.
        return new AppRequestOptions().a(signature);
    }

    public static @I @b.a.j_2 AppRequestOptions fitCenterTransform() {
        // The first call builds the preset by calling h() and then a() on a new instance; because
        // of the null check, every later call returns that stored object.
        if (fitCenterOptions == null) {
            fitCenterOptions = new AppRequestOptions().h().a();
        }

        return fitCenterOptions;
    }

    public static @I @b.a.j_2 AppRequestOptions priorityOf(@I c.b.a.l priority) {
        // The base setters share the letters a to f and are told apart only by parameter type, so
        // each factory's choice of letter and argument type decides which option it sets.
        return new AppRequestOptions().a(priority);
    }

    public static @I @b.a.j_2 AppRequestOptions downsampleOf(
            @I c.b.a.u.r.c.n downsampleStrategy) {
        return new AppRequestOptions().a(downsampleStrategy);
    }

    public static @I @b.a.j_2 AppRequestOptions skipMemoryCacheOf(boolean skipMemoryCache) {
        return new AppRequestOptions().b(skipMemoryCache);
    }

    public static @I @b.a.j_2 AppRequestOptions fallbackOf(@q int fallbackId) {
        // The int setters use different letters: this factory uses b(int), placeholderOf(int) uses
        // e(int), timeoutOf uses d(int), overrideOf(int) uses f(int) and encodeQualityOf uses
        // a(int).
        return new AppRequestOptions().b(fallbackId);
    }

    public static @I @b.a.j_2 AppRequestOptions sizeMultiplierOf(
            @r(from = 0.0, to = 1.0) float sizeMultiplier) {
        return new AppRequestOptions().a(sizeMultiplier);
    }

    public static @I @b.a.j_2 AppRequestOptions formatOf(
            @I c.b.a.u.b_2 format) {
        return new AppRequestOptions().a(format);
    }

    public static @I @b.a.j_2 AppRequestOptions frameOf(@z(from = 0) long frameTimeMicros) {
        // The long parameter makes this call resolve to a(long); an int argument passed to a(...)
        // would bind to a(int), the overload that encodeQualityOf uses, and set a different
        // option.
        return new AppRequestOptions().a(frameTimeMicros);
    }

    public static @I @b.a.j_2 AppRequestOptions encodeQualityOf(
            @z(from = 0, to = 100) int quality) {
        // Same method name as frameOf but a different overload, chosen here because the argument
        // is an int.
        return new AppRequestOptions().a(quality);
    }

    public static @I @b.a.j_2 AppRequestOptions errorOf(@J Drawable drawable) {
        // Drawables also go to several letters: this factory uses a(Drawable), while
        // placeholderOf(Drawable) uses c(Drawable).
        return new AppRequestOptions().a(drawable);
    }

    public static @I @b.a.j_2 AppRequestOptions encodeFormatOf(
            @I Bitmap.CompressFormat format
    ) {
        return new AppRequestOptions().a(format);
    }

    public static @I @b.a.j_2 AppRequestOptions placeholderOf(@q int resourceId) {
        // The resource-id placeholder goes through e(int), not through c(Drawable) like the
        // overload below, so the two forms reach different base methods.
        return new AppRequestOptions().e(resourceId);
    }

    public static @I @b.a.j_2 AppRequestOptions placeholderOf(@J Drawable drawable) {
        return new AppRequestOptions().c(drawable);
    }

    public static @I @b.a.j_2 AppRequestOptions timeoutOf(
            @z(from = 0) int timeout) {
        return new AppRequestOptions().d(timeout);
    }

    public static @I @b.a.j_2 AppRequestOptions overrideOf(
            @z(from = 0) int width,
            @z(from = 0) int height) {
        // The two-argument form uses a(int, int), while the one-size overload below uses the
        // separate f(int) setter.
        return new AppRequestOptions().a(width, height);
    }

    public static @I @b.a.j_2 AppRequestOptions overrideOf(@z(from = 0) int size) {
        return new AppRequestOptions().f(size);
    }

    public static @I @b.a.j_2 AppRequestOptions decodeTypeOf(
            @I Class<?> clazz) {
        return new AppRequestOptions().a(clazz);
    }

    public static @I @b.a.j_2 AppRequestOptions diskCacheStrategyOf(
            @I c.b.a.u.p.i_2 strategy) {
        return new AppRequestOptions().a(strategy);
    }

    public static @I @b.a.j_2 <T> AppRequestOptions optionOf(
            @I c.b.a.u.j_2<T> option,
            @I T value
    ) {
        // The type parameter T ties the value's type to the option's type at compile time, so a
        // mismatched pair does not compile.
        return new AppRequestOptions().a(option, value);
    }

    public static @I @b.a.j_2 AppRequestOptions transformOf(
            @I n<Bitmap> transformation
    ) {
        // Uses b(n<Bitmap>); a separate single-transformation overload a(n<Bitmap>) also exists
        // further down, so choose the letter on purpose.
        return new AppRequestOptions().b(transformation);
    }

    // The overrides below only narrow the return type so that chained calls keep this type.

    @Override
    public final @I @b.a.j_2 AppRequestOptions d(boolean flag) {
        return (AppRequestOptions) super.d(flag);
    }

    @Override
    public final @I @b.a.j_2 AppRequestOptions a(
            @I c.b.a.u.h_2 signature) {
        return (AppRequestOptions) super.a(signature);
    }

    @Override
    public final @I @b.a.j_2 AppRequestOptions h() {
        // h() is the first step of the fitCenterTransform preset above.
        return (AppRequestOptions) super.h();
    }

    @Override
    public final @I @b.a.j_2 AppRequestOptions c(@J Drawable drawable) {
        return (AppRequestOptions) super.c(drawable);
    }

    @Override
    public final @I @b.a.j_2 AppRequestOptions c(boolean flag) {
        return (AppRequestOptions) super.c(flag);
    }

    @Override
    public final @I @b.a.j_2 AppRequestOptions c(@q int value) {
        return (AppRequestOptions) super.c(value);
    }

    @Override
    public final @I @b.a.j_2 <T> AppRequestOptions a(
            @I c.b.a.u.j_2<T> option, @I T value) {
        return (AppRequestOptions) super.a(option, value);
    }

    @Override
    public final @I @b.a.j_2 AppRequestOptions a(@I c.b.a.l priority) {
        return (AppRequestOptions) super.a(priority);
    }

    @Override
    public final @I @b.a.j_2 AppRequestOptions a(
            @I c.b.a.u.p.i_2 strategy) {
        return (AppRequestOptions) super.a(strategy);
    }

    @Override
    public final @I @b.a.j_2 AppRequestOptions a(@J Resources.Theme theme) {
        return (AppRequestOptions) super.a(theme);
    }

    @Override
    public final @I @b.a.j_2 AppRequestOptions a(
            @I Class<?> resourceClass) {
        return (AppRequestOptions) super.a(resourceClass);
    }

    @Override
    public final @I @b.a.j_2 AppRequestOptions d(int value) {
        return (AppRequestOptions) super.d(value);
    }

    @Override
    public final @I @b.a.j_2 AppRequestOptions a(
            @r(
                    from = 0, to = 1) float value) {
        return (AppRequestOptions) super.a(value);
    }

    @Override
    public final @I @b.a.j_2 AppRequestOptions a(@z(from = 0) long value) {
        return (AppRequestOptions) super.a(value);
    }

    @Override
    public final @I @b.a.j_2 AppRequestOptions a(@I c.b.a.u.b_2 format) {
        return (AppRequestOptions) super.a(format);
    }

    @Override
    public final @I @b.a.j_2 AppRequestOptions a(
            @I c.b.a.u.r.c.n downsampleStrategy) {
        return (AppRequestOptions) super.a(downsampleStrategy);
    }

    @Override
    public final @I @b.a.j_2 AppRequestOptions e(
            @q int value) {
        return (AppRequestOptions) super.e(value);
    }

    @Override
    public final @I @b.a.j_2 AppRequestOptions a(
            @J Drawable drawable) {
        return (AppRequestOptions) super.a(drawable);
    }

    @Override
    public final @I @b.a.j_2 AppRequestOptions a(
            int width, int height) {
        return (AppRequestOptions) super.a(width, height);
    }

    @Override
    public final @I @b.a.j_2 AppRequestOptions b(@q int value) {
        return (AppRequestOptions) super.b(value);
    }

    @Override
    public final @I @b.a.j_2 AppRequestOptions b(
            @J Drawable drawable) {
        return (AppRequestOptions) super.b(drawable);
    }

    @Override
    public final @I @b.a.j_2 AppRequestOptions b(boolean flag) {
        return (AppRequestOptions) super.b(flag);
    }

    @Override
    public final @I @b.a.j_2 AppRequestOptions a(boolean flag) {
        return (AppRequestOptions) super.a(flag);
    }

    @Override
    public final @I @b.a.j_2 AppRequestOptions b(
            @I n<Bitmap> transformation) {
        return (AppRequestOptions) super.b(transformation);
    }

    @Override
    @SafeVarargs
    public final @I @b.a.j_2 AppRequestOptions a(
            @I n<Bitmap>... transformations) {
        // @SafeVarargs is only allowed on methods that cannot be overridden, which this override
        // satisfies by being final.
        return (AppRequestOptions) super.a(transformations);
    }

    @Override
    public final @I @b.a.j_2 AppRequestOptions a(
            @I n<Bitmap> transformation) {
        return (AppRequestOptions) super.a(transformation);
    }

    @Override
    public final @I @b.a.j_2 AppRequestOptions a(
            @z(from = 0, to = 100) int value) {
        return (AppRequestOptions) super.a(value);
    }

    @Override
    public final @I @b.a.j_2 AppRequestOptions a(
            @I Bitmap.CompressFormat format) {
        return (AppRequestOptions) super.a(format);
    }

    @Override
    public final @I @b.a.j_2 AppRequestOptions f() {
        // The no-argument f() is the first step of the centerCropTransform preset; it is a
        // different method from f(int), which overrideOf(int) uses.
        return (AppRequestOptions) super.f();
    }

    @Override
    public final @I @b.a.j_2 <Y> AppRequestOptions a(
            @I Class<Y> resourceClass, @I n<Y> transformation) {
        return (AppRequestOptions) super.a(resourceClass, transformation);
    }

    @Override
    public final @I @b.a.j_2 <Y> AppRequestOptions b(
            @I Class<Y> resourceClass, @I n<Y> transformation) {
        return (AppRequestOptions) super.b(resourceClass, transformation);
    }

    @Override
    public final @I @b.a.j_2 AppRequestOptions f(@z(from = 0) int value) {
        return (AppRequestOptions) super.f(value);
    }

    @Override
    public final @I @b.a.j_2 AppRequestOptions c() {
        // The no-argument c() is the first step of the dontAnimate preset.
        return (AppRequestOptions) super.c();
    }

    @Override
    public final @I @b.a.j_2 AppRequestOptions b() {
        // The no-argument b() is the first step of the noTransform preset.
        return (AppRequestOptions) super.b();
    }

    @Override
    public final @I @b.a.j_2 AppRequestOptions W() {
        return (AppRequestOptions) super.W();
    }

    @Override
    public final @I @b.a.j_2 AppRequestOptions d() {
        // The no-argument d() is the first step of the dontTransition preset; d(boolean) and
        // d(int) are separate overloads.
        return (AppRequestOptions) super.d();
    }

    @Override
    public final @I @b.a.j_2 AppRequestOptions g() {
        // The no-argument g() is the first step of the centerInsideTransform preset.
        return (AppRequestOptions) super.g();
    }

    @Override
    public final @I @b.a.j_2 AppRequestOptions e() {
        return (AppRequestOptions) super.e();
    }

    @Override
    public final @b.a.j_2 AppRequestOptions clone() {
        // The cast succeeds only if the base clone returns an object of this runtime class; this
        // class implements Cloneable for that call.
        return (AppRequestOptions) super.clone();
    }

    @Override
    public final @I @b.a.j_2 AppRequestOptions U() {
        return (AppRequestOptions) super.U();
    }

    @Override
    public final @I @b.a.j_2 AppRequestOptions V() {
        return (AppRequestOptions) super.V();
    }

    @Override
    public final @I @b.a.j_2 AppRequestOptions T() {
        return (AppRequestOptions) super.T();
    }

    @Override
    public final @I AppRequestOptions S() {
        return (AppRequestOptions) super.S();
    }

    @Override
    public final @I @b.a.j_2 AppRequestOptions a(
            @I c.b.a.y.g_2 other) {
        // Accepts any base-type options, AppRequestOptions included, and returns this narrowed
        // type.
        return (AppRequestOptions) super.a(other);
    }

    @Override
    public final @I AppRequestOptions a() {
        // a() is the last call in every preset chain below, so the object it returns is the one
        // each static cache stores and every caller of that preset shares.
        return (AppRequestOptions) super.a();
    }

    public static @I @b.a.j_2 AppRequestOptions centerInsideTransform() {
        // Built once from g() followed by a(); later calls return the stored instance.
        if (centerInsideOptions == null) {
            centerInsideOptions = new AppRequestOptions().g().a();
        }

        return centerInsideOptions;
    }

    public static @I @b.a.j_2 AppRequestOptions centerCropTransform() {
        // Built once from the no-argument f() followed by a(); later calls return the stored
        // instance.
        if (centerCropOptions == null) {
            centerCropOptions = new AppRequestOptions().f().a();
        }

        return centerCropOptions;
    }

    public static @I @b.a.j_2 AppRequestOptions noTransform() {
        // Cached in dontTransformOptions, built from the no-argument b() followed by a().
        if (dontTransformOptions == null) {
            dontTransformOptions = new AppRequestOptions().b().a();
        }

        return dontTransformOptions;
    }

    public static @I @b.a.j_2 AppRequestOptions dontAnimate() {
        // Built once from the no-argument c() followed by a().
        if (dontAnimateOptions == null) {
            dontAnimateOptions = new AppRequestOptions().c().a();
        }
        return dontAnimateOptions;
    }

    public static @I @b.a.j_2 AppRequestOptions dontTransition() {
        // Built once from the no-argument d() followed by a().
        if (dontTransitionOptions == null) {
            dontTransitionOptions = new AppRequestOptions().d().a();
        }
        return dontTransitionOptions;
    }
}
