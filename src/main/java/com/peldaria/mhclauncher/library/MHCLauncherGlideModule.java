/*
 * Empty AppGlideModule subclass that leaves Glide's default configuration unchanged.
 */
package com.peldaria.mhclauncher.library;

public class MHCLauncherGlideModule extends com.bumptech.glide.module.AppGlideModule {
}
