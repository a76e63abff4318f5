/*
 * Static bridge that lets a Unity game start and steer the Play expansion-file downloader service,
 * and hear back about its state and progress. onCreate must store the activity first, since
 * startDownload and isFileExist read it. startDownload then starts the service if required and
 * connects an ObbDownloaderClient stub to it. Once the service connects, the client keeps a proxy
 * so enableDownloadOverCellular and setDownloadState can send commands, while state and progress
 * flow back to the ObbDownloadListener. onResume and onStop reconnect and disconnect the stub.
 */
package com.solrelix.one.obbdownloadlib;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.os.Process;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;

import java.io.File;
import java.lang.reflect.Field;

public class UnityObbDownload {

    /**
     * Cached result of the reflective lookup in getActivity; only restartApplication uses it.
     */
    private static Activity _unityActivity;
    /**
     * Set by onCreate and used as the context for starting the service, building file names and
     * connecting the stub.
     */
    private static Activity mainActivity;
    /**
     * Replaced on every startDownload call, so commands and lifecycle hooks act on the latest
     * client only.
     */
    private static ObbDownloaderClient downloaderClient;
    /**
     * True from the start of startDownload until the call fails, no download is needed, or the
     * client sees a finished or failed state.
     */
    private static boolean isDownloading;

    public static boolean isObbDownloading() {
        return isDownloading;
    }

    public static boolean startDownload(ObbDownloadListener listener, String publicKey, byte[] salt) {

        try {
            isDownloading = true;
            // The key and salt are stored on the service class before the service is started.
            ObbDownloadService.BASE64_PUBLIC_KEY = publicKey;
            ObbDownloadService.SALT = salt;
            Intent launchIntent = new Intent(mainActivity, mainActivity.getClass());
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // The service can use this intent to reopen the calling activity; FLAG_IMMUTABLE is
            // required for PendingIntents on recent Android versions.
            PendingIntent pIntent = PendingIntent.getActivity(mainActivity, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(mainActivity, pIntent, ObbDownloadService.class);
            downloaderClient = new ObbDownloaderClient(listener);
            // A result of 0 means no download is required, so nothing is connected and false is
            // returned.
            if (0 != startResult) {
                downloaderClient.mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(downloaderClient, ObbDownloadService.class);
                // The runnable reads the static client when it runs 200 ms later, so if
                // startDownload was called again in between, the newer client is the one
                // connected.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (downloaderClient != null && downloaderClient.mDownloaderClientStub != null) {
                            downloaderClient.mDownloaderClientStub.connect(mainActivity);
                        }
                    }
                }, 200);

                return true;
            } else {
                isDownloading = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        isDownloading = false;
        return false;
    }


    public static boolean isFileExist(boolean xf, int version, long fileSize) {
        boolean result = false;
        // Same test as ObbUtil.isFileExist, but using the activity saved by onCreate as the
        // context.
        String fileName = Helpers.getExpansionAPKFileName(mainActivity, xf, version);
        if (fileSize > 0) {
            result = Helpers.doesFileExist(mainActivity, fileName, fileSize, false);
        } else {
            File currentFile = new File(Helpers.generateSaveFileName(mainActivity, fileName));
            if (currentFile.exists()) {
                result = true;
            }
        }

        return result;
    }


    public static void enableDownloadOverCellular() {
        // Both commands are dropped until onServiceConnected has created the remote proxy.
        if (null != downloaderClient && downloaderClient.mRemoteService != null) {
            downloaderClient.mRemoteService.setDownloadFlags(
                    IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR);
        }
    }

    public static void setDownloadState(boolean pause) {
        if (null != downloaderClient && downloaderClient.mRemoteService != null) {
            if (pause) {
                downloaderClient.mRemoteService.requestPauseDownload();
            } else {
                downloaderClient.mRemoteService.requestContinueDownload();
            }
        }
    }


    static class ObbDownloaderClient implements IDownloaderClient {
        private IStub mDownloaderClientStub;
        private IDownloaderService mRemoteService;
        private ObbDownloadListener obbDownloadListener;

        public ObbDownloaderClient(ObbDownloadListener listener) {
            obbDownloadListener = listener;
        }

        @Override
        public void onServiceConnected(Messenger m) {
            // The proxy carries commands to the service, and handing over the stub's messenger
            // lets the service send state and progress back to this client.
            mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
            mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
        }

        @Override
        public void onDownloadStateChanged(int newState) {
            // A completed or failed download is no longer under way.
            if (newState == IDownloaderClient.STATE_COMPLETED || newState >= IDownloaderClient.STATE_FAILED_UNLICENSED) {
                isDownloading = false;
            }
            if (obbDownloadListener != null) {
                obbDownloadListener.onDownloadStateChanged(newState);
            }
        }

        @Override
        public void onDownloadProgress(DownloadProgressInfo progress) {
            // Only the overall figures are passed on; a null progress object is ignored.
            if (obbDownloadListener != null && progress != null) {
                obbDownloadListener.onDownloadProgress(progress.mOverallTotal, progress.mOverallProgress, progress.mTimeRemaining, progress.mCurrentSpeed);
            }
        }
    }

    public static void onCreate(Activity activity) {
        mainActivity = activity;
    }

    public static void onResume(Activity activity) {
        // Meant to be called from the activity lifecycle, so the stub is attached only between
        // resume and stop.
        if (null != downloaderClient && downloaderClient.mDownloaderClientStub != null) {
            downloaderClient.mDownloaderClientStub.connect(activity);
        }
    }

    public static void onStop(Activity activity) {
        if (null != downloaderClient && downloaderClient.mDownloaderClientStub != null) {
            downloaderClient.mDownloaderClientStub.disconnect(activity);
        }
    }

    public static void restartApplication(int millis) {
        Log.d("Unity", "========restart " + millis);
        // Uses the Unity player's activity from getActivity, not the one stored by onCreate; if
        // the lookup returned null, this line throws.
        Intent mStartActivity = getActivity().getPackageManager().getLaunchIntentForPackage(getActivity().getPackageName());
        PendingIntent pIntent = PendingIntent.getActivity(getActivity(), 0, mStartActivity, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager mgr = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake the device, and the alarm fires at or after now plus millis; e.g. 500
        // relaunches about half a second after the process is killed.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + millis, pIntent);
        Process.killProcess(Process.myPid());
    }

    static Activity getActivity() {
        // The result is cached only once it is non-null; after a failed lookup the method returns
        // null and tries again on the next call.
        if (_unityActivity == null) {
            try {
                @SuppressWarnings("rawtypes")
                Class playerClass = Class.forName("com.unity3d.player.UnityPlayer");

                Field activityField = playerClass.getDeclaredField("currentActivity");

                _unityActivity = (Activity) activityField.get(playerClass);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }

        }
        return _unityActivity;
    }

}
