/*
 * Runs messages on the thread of the looper it is given, and logs and drops each message while the
 * application context reports that the SDK is not initialised.
 */
package com.calrono.www.logical;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calrono.www.context.ApplicationContext;
import com.calrono.www.utils.LogUtil;

public class DataProcessHandler extends Handler {

    private static final String TAG = "DataProcessHandler";

    public DataProcessHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (!ApplicationContext.isIsInit()) {
            LogUtil.print("FORSdk not init.");
            return;
        }
        switch (msg.what) {

        }
    }


}
