package com.peldevo.www.logical;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.peldevo.www.builder.NewUser;
import com.peldevo.www.builder.SdkIni;
import com.peldevo.www.db.FTDDBUtil;
import com.peldevo.www.utils.SharedPreferencesHelper;

/**
 * The SDK's own events, off the main thread. 120001 (obj: the init time in ms): the SDK started
 * (SdkIni, with the counts of stored events), the install's first start (NewUser, once) and the session's
 * start (FTDApplication's online time).
 */
public class DataProcessHandler extends Handler {
    public static final int MSG_INIT = 120001;

    public DataProcessHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != MSG_INIT) {
            return;
        }
        long initTime = (Long) msg.obj;
        PELDEVOLogical.getInstance().trackEvent(new SdkIni()
                .setStatus(true)
                .setErrorcode("0")
                .setDatawritecount(FTDDBUtil.getInstance().getPeldeVoDataTableCount("ftdsdkdata"))
                .setDatastatecount(FTDDBUtil.getInstance().getPeldeVoDataTableCount("peldevo_data_save"))
                .setMillisecond(initTime));
        SharedPreferencesHelper preferences = PELDEVOLogical.mSharedPreferencesHelper;
        if ((Long) preferences.getSharedPreference(SharedPreferencesHelper.NEW_USER_TIME, 0L) == 0) {
            preferences.put(SharedPreferencesHelper.NEW_USER_TIME, initTime / 1000);
            PELDEVOLogical.getInstance().trackEvent(new NewUser().setNewtime(String.valueOf(initTime / 1000)).setMillisecond(initTime));
        }
        FTDApplication.getInstance().sessionIn(initTime);
    }
}
