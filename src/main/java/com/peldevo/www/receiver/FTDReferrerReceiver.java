/*
 * Forwards every broadcast it receives to the install-referrer receivers of the AppsFlyer and
 * Adjust SDKs that are present in the app. It creates a fresh instance of each receiver by
 * reflection and calls its onReceive. A class that is not found is skipped, and a failure for one
 * class is logged without stopping the next.
 */
package com.peldevo.www.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peldevo.www.utils.LogUtil;
import com.peldevo.www.utils.ReflectionUtils;

public class FTDReferrerReceiver extends BroadcastReceiver {

    private final String[] classStrs = {
            "com.appsflyer.SingleInstallBroadcastReceiver",
            "com.adjust.sdk.AdjustReferrerReceiver"};

    @Override
    public void onReceive(Context context, Intent intent) {
        for (String classStr : classStrs) {
            BroadcastReceiver receiver;
            try {
                if (!ReflectionUtils.classIsValid(classStr)) {
                    continue;
                }
                // newInstance needs a public no-argument constructor; a missing constructor, or a
                // class that is not a BroadcastReceiver (failed cast), ends up in the catch below.
                receiver = (BroadcastReceiver) Class.forName(classStr).newInstance();

                receiver.onReceive(context, intent);
                LogUtil.print("Regist INSTALL_REFERRER receiver successfully: " + classStr);
            } catch (Exception e) {
                LogUtil.e("INSTALL_REFERRER Receiver Error : " + classStr + "\n" + e.getMessage());
            }
        }
    }

}
