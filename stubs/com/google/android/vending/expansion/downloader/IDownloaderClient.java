// Stand-in for the Play APK Expansion Downloader library, which no registry serves: called members only.
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/** What the downloader service reports to the app. The states are the numbers the game reads. */
public interface IDownloaderClient {
    int STATE_FETCHING_URL = 2;
    int STATE_COMPLETED = 5;
    int STATE_PAUSED_BY_REQUEST = 7;
    int STATE_FAILED_UNLICENSED = 15;
    int STATE_FAILED_FETCHING_URL = 16;

    void onServiceConnected(Messenger m);

    void onDownloadStateChanged(int newState);

    void onDownloadProgress(DownloadProgressInfo progress);
}
