// Stand-in for the Play APK Expansion Downloader library, which no registry serves: called members only.
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/** Starts the downloader service and connects an app's IDownloaderClient to it. */
public class DownloaderClientMarshaller {
    public static final int MSG_ONDOWNLOADSTATE_CHANGED = 10;
    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int LVL_CHECK_REQUIRED = 1;

    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
                                                     Class<?> serviceClass) throws NameNotFoundException {
        return DownloaderService.startDownloadServiceIfRequired(context, notificationClient, serviceClass);
    }

    public static IStub CreateStub(final IDownloaderClient client, final Class<?> serviceClass) {
        final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), message -> {
            // Only state changes reach the client; the library's stub also delivers progress
            // messages.
            if (message.what == MSG_ONDOWNLOADSTATE_CHANGED) client.onDownloadStateChanged(message.arg1);
            return true;
        }));
        return new IStub() {
            private boolean connected;

            public Messenger getMessenger() {
                return messenger;
            }

            public void connect(Context c) {
                // Looks up a running service where the library binds to one; with none running,
                // nothing is called.
                DownloaderService service = DownloaderService.running(serviceClass);
                if (service != null && !connected) {
                    connected = true;
                    client.onServiceConnected(service.getMessenger());
                }
            }

            public void disconnect(Context c) {
                connected = false;
            }
        };
    }
}
