/*
 * Opens links through whatever app handles ACTION_VIEW, building a Google Play details URL from a
 * package name when only an app or package is given.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class RateUtil {

    /**
     * Rates the running app by putting its own package name into the Play URL.
     */
    public static void Rate(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(getMarketUri(activity))));
        } catch (Throwable e) {
            // Any failure, including having no app to handle the link, is printed and swallowed,
            // so callers never see an exception.
            e.printStackTrace();
        }
    }
    
    public static void Rate(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(getMarketUri(packageName))));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void download(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static String getMarketUri(Activity activity) {
        return getMarketUri(activity.getPackageName());
    }

    private static String getMarketUri(String packageName) {
        // For example, package com.example.game gives a details page ending in
        // id=com.example.game; the name is appended without encoding.
        return "https://play.google.com/store/apps/details?id=" + packageName;
    }
}
