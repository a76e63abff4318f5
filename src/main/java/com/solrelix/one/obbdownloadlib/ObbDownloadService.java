package com.solrelix.one.obbdownloadlib;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * The downloader service of the game's expansion files. UnityObbDownload.startDownload sets the licence
 * key and salt before it starts the service.
 */
public class ObbDownloadService extends DownloaderService {
    public static String BASE64_PUBLIC_KEY;
    public static byte[] SALT;

    @Override
    public String getPublicKey() {
        return BASE64_PUBLIC_KEY;
    }

    @Override
    public byte[] getSALT() {
        return SALT;
    }

    @Override
    public String getAlarmReceiverClassName() {
        return ObbAlarmReceiver.class.getName();
    }
}
