// Stand-in for the Play APK Expansion Downloader library, which no registry serves: called members only.
// The service first checks the licence, whose server (the licensing stand-in) always refuses, so it reports
// the unlicensed state to its clients and downloads nothing.
package com.google.android.vending.expansion.downloader.impl;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.Settings;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.APKExpansionPolicy;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs a licence check when started and reports each state change to the clients that asked for
 * updates. With the licensing stub, every check ends in the unlicensed state, and no files are
 * fetched.
 */
public abstract class DownloaderService extends Service {
    private static final Map<Class<?>, DownloaderService> RUNNING = new ConcurrentHashMap<>();

    private final List<Messenger> clients = new CopyOnWriteArrayList<>();
    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), this::handle));
    private Context context;
    private volatile int state = IDownloaderClient.STATE_FETCHING_URL;
    private int flags;

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    public Messenger getMessenger() {
        return messenger;
    }

    /** The service of that class that startDownloadServiceIfRequired started, or null. */
    public static DownloaderService running(Class<?> serviceClass) {
        return RUNNING.get(serviceClass);
    }

    /**
     * Starts the service, which checks the licence before it can learn the expansion files: returns
     * LVL_CHECK_REQUIRED. Throws when the app's package is unknown.
     */
    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
                                                     Class<?> serviceClass) throws NameNotFoundException {
        // The notificationClient is ignored, and no stored download state is read. So
        // NO_DOWNLOAD_REQUIRED, which the library returns when the files are already present,
        // never comes back from this stub.
        context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        DownloaderService service;
        try {
            service = (DownloaderService) serviceClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(serviceClass + " is no DownloaderService", e);
        }
        service.context = context.getApplicationContext();
        RUNNING.put(serviceClass, service);
        context.startService(new Intent(context, serviceClass));
        service.checkLicence();
        return DownloaderClientMarshaller.LVL_CHECK_REQUIRED;
    }

    private void checkLicence() {
        setState(IDownloaderClient.STATE_FETCHING_URL);
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        APKExpansionPolicy policy = new APKExpansionPolicy(context,
                new AESObfuscator(getSALT(), context.getPackageName(), deviceId));
        new LicenseChecker(context, policy, getPublicKey()).checkAccess(new LicenseCheckerCallback() {
            public void allow(int reason) {
                // the files' URLs come with a licensed reply; this stand-in has no files to fetch
                setState(IDownloaderClient.STATE_FAILED_FETCHING_URL);
            }

            public void dontAllow(int reason) {
                setState(IDownloaderClient.STATE_FAILED_UNLICENSED);
            }

            public void applicationError(int errorCode) {
                setState(IDownloaderClient.STATE_FAILED_FETCHING_URL);
            }
        });
    }

    private boolean handle(Message message) {
        switch (message.what) {
            case DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE:
                clients.add(message.replyTo);
                send(message.replyTo, state);
                break;
            case DownloaderServiceMarshaller.MSG_REQUEST_PAUSE_DOWNLOAD:
                if (state == IDownloaderClient.STATE_FETCHING_URL) setState(IDownloaderClient.STATE_PAUSED_BY_REQUEST);
                break;
            case DownloaderServiceMarshaller.MSG_REQUEST_CONTINUE_DOWNLOAD:
                if (state == IDownloaderClient.STATE_PAUSED_BY_REQUEST) checkLicence();
                break;
            case DownloaderServiceMarshaller.MSG_SET_DOWNLOAD_FLAGS:
                // The flags are stored but never read in this stub. The library uses
                // FLAGS_DOWNLOAD_OVER_CELLULAR to let downloads run over mobile data.
                flags = message.arg1;
                break;
        }
        return true;
    }

    private void setState(int newState) {
        state = newState;
        for (Messenger client : clients) send(client, newState);
    }

    private static void send(Messenger client, int newState) {
        try {
            client.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, newState, 0));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
