/*
 * Turns a received broadcast into a single notification that launches SnapHomeScreen when tapped
 * and then dismisses itself.
 */
package com.nortalia.stickers.picchat;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

/**
 * Receives the reminder alarm set by SnapHomeScreen and posts a notification that opens the app
 */
public class SnapAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent homeIntent = new Intent(context, SnapHomeScreen.class);
        // With request code 0 and flags 0, any matching PendingIntent the system already holds is
        // reused, not replaced.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, homeIntent, 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("New stickers are waiting for you, share them now!")
                .setContentIntent(pIntent)
                .setAutoCancel(true);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 means each new reminder replaces the previous one instead of stacking
        // several notifications.
        manager.notify(0, builder.build());
    }
}
