// Stand-in for the Play APK Expansion Downloader library, which no registry serves: called members only.
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/** Requests that the app sends to the downloader service. */
public interface IDownloaderService {
    int FLAGS_DOWNLOAD_OVER_CELLULAR = 1;

    void requestPauseDownload();

    void requestContinueDownload();

    void setDownloadFlags(int flags);

    void onClientUpdated(Messenger clientMessenger);
}
