/*
 * Forwards each received broadcast to at most one listener, kept in a static field shared by every
 * receiver instance.
 */
package com.nortalia.stickers.picchat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives package-added broadcasts and lets the registered screen refresh itself
 */
public class SnapPackageInstallReciever extends BroadcastReceiver {

    private static Refreshable listener;

    public static void registerListener(Refreshable refreshable) {
        // A later registration replaces the earlier one.
        listener = refreshable;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive before any registration are dropped.
        if (listener != null) {
            listener.refresh();
        }
    }
}
