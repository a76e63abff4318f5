package com.calrono.www.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * The screen's size and density, and full-screen windows.
 */
public class MyDisplayUtil {
    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static boolean isScreenPortrait(Activity activity) {
        return activity != null
                && activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getScreenRelatedWidthPixels(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenRelatedHeightPixels(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getScreenRelatedDensityDpi(Context context) {
        return metrics(context).densityDpi;
    }

    /** The physical pixels per inch, the mean of the two axes. */
    public static float getScreenPPI(Context context) {
        return (metrics(context).xdpi + metrics(context).ydpi) / 2;
    }

    /** Hides the status bar over the activity's window; call it before setContentView. */
    public static void setFullScreen(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** Keeps a dialog shown over a full-screen game from bringing the system bars back. */
    public static void setDialogFullScreen(AlertDialog dialog) {
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
