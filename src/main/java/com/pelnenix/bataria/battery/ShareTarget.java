/*
 * Holds one share option (intent, icon, label and package) along with static package name strings
 * for several social, mail and messaging apps.
 */
package com.pelnenix.bataria.battery;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Arrays;

public class ShareTarget {
    public Intent intent;
    public Drawable icon;
    public String label;
    public String packageName;

    /**
     * Public, static and mutable, so a change made through it is seen by every user of the class.
     */
    public static ArrayList<String> otherSocialPackages = new ArrayList<String>(Arrays.asList("com.facebook.orca", "app.fastfacebook.com", "uk.co.senab.bluenotifyfree", "com.handmark.tweetcaster", "com.levelup.touiteur"));
    public static String facebookPackage = "com.facebook.katana";
    public static String twitterPackage = "com.twitter.android";
    public static String gmailPackage = "com.google.android.gm";
    public static String googlePlusPackage = "com.google.android.apps.plus";
    public static String whatsappPackage = "com.whatsapp";

    /**
     * Leaves all four fields null until a caller assigns them.
     */
    public ShareTarget() {

    }

    public ShareTarget(Intent intent, String label, Drawable icon, String packageName) {
        this.intent = intent;
        this.label = label;
        this.icon = icon;
        this.packageName = packageName;
    }


    /**
     * Returns a new object sharing the same intent and icon references; it calls the four-argument
     * constructor rather than super.clone, so no CloneNotSupportedException can arise although the
     * class does not declare Cloneable.
     */
    @Override
    public ShareTarget clone() {
        return new ShareTarget(intent, label, icon, packageName);
    }
}
