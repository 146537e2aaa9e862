package com.nortalia.stickers.picchat.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceUtils {

    /**
     * Checks if the Play Store app is installed on the device
     */
    public static boolean isPlayStoreInstalled(Context context) {
        return isPackageInstalled(context, "com.android.vending");
    }

    /**
     * Returns the width of the screen in pixels
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Checks if the app with the given package name is installed
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
