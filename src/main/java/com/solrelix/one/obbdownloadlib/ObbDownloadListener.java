/*
 * Receives download state codes and overall progress figures forwarded by the downloader client.
 */
package com.solrelix.one.obbdownloadlib;

public interface ObbDownloadListener {

    void onDownloadStateChanged(int newState);

    void onDownloadProgress(long total, long progress, long timeRemaining, float currentSpeed);
}
