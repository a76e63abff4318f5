/*
 * Handles the downloader's alarm broadcast by building a pending intent to the app's launcher
 * activity and asking the expansion downloader library to start ObbDownloadService, which it does
 * only when files still need downloading.
 */
package com.solrelix.one.obbdownloadlib;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

/**
 * Restarts the downloader service when its alarm fires (ObbDownloadService names this receiver).
 */
public class ObbAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // FLAG_IMMUTABLE is required for pending intents on newer Android versions.
            PendingIntent pIntent = PendingIntent.getActivity(context, 0, launchIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            DownloaderClientMarshaller.startDownloadServiceIfRequired(context, pIntent, ObbDownloadService.class);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
