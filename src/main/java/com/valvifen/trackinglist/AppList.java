/*
 * Holds one row's data for AppListAdapter, which reads the three final package-private fields
 * directly when it binds a row.
 */
package com.valvifen.trackinglist;

import android.graphics.drawable.Drawable;

/**
 * One installed app in a list: its icon, label and package name.
 */
public class AppList {

    final Drawable appIcon;
    final String appName;
    final String appPackage;

    public AppList(Drawable appIcon, String appName, String appPackage) {
        this.appIcon = appIcon;
        this.appName = appName;
        this.appPackage = appPackage;
    }
}
