/*
 * Holds one share target (its send intent, icon, label and package name), plus the package
 * constants and preferred-package list that ShareDialog uses to sort resolved apps into top,
 * preferred and remaining groups.
 */
package com.pelnenix.bataria.utils;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Arrays;

public class ShareIntent {

    public ShareIntent() {

    }

    public Intent sendIntent;
    public Drawable icon;
    public String label;
    public String packageName;

    public static String facebookPackage = "com.facebook.katana";
    public static String twitterPackage = "com.twitter.android";
    public static String gmailPackage = "com.google.android.gm";
    public static String googlePlusPackage = "com.google.android.apps.plus";
    public static String whatsAppPackage = "com.whatsapp";

    /**
     * Looked up with lowercased package names, so its entries must be lowercase. It is a static,
     * mutable list shared by every caller.
     */
    public static ArrayList<String> importantIntentsPackages = new ArrayList<String>(Arrays.asList(new String[]{
            "com.facebook.orca",
            "app.fastfacebook.com",
            "uk.co.senab.bluenotifyfree",
            "com.handmark.tweetcaster",
            "com.levelup.touiteur"}));

    public ShareIntent(Intent intent, String label, Drawable icon, String name) {
        this.sendIntent = intent;
        this.label = label;
        this.icon = icon;
        this.packageName = name;
    }

    @Override
    public ShareIntent clone() {
        // This is a shallow copy: the new holder shares the same Intent and Drawable, so changing
        // the copy's intent changes the original's too.
        return new ShareIntent(this.sendIntent, this.label, this.icon, this.packageName);
    }
}
