/*
 * Resolves and stores a first-seen user id under the FIRST_GAID shared preference, and hands off
 * to UserIdIniManger whenever that class is present at runtime. The presence check runs through
 * reflection once, and two static flags cache the result for every method. getUserIdIni answers
 * from the stored value first. initUserIdIni and refreshUserIni write only when the external class
 * is absent, and refreshUserIni copies the stored value into FTCommParams.
 */
package com.peldevo.www.utils;

import android.content.Context;
import android.text.TextUtils;

import com.jalmenex.www.model.UserIdIniManger;
import com.peldevo.www.config.AdEventConfigManager;
import com.peldevo.www.http.FTCommParams;
import com.peldevo.www.logical.PELDEVOLogical;

import java.util.UUID;

public class UserIdIniProxy {
    private static boolean first = true;
    private static boolean isValidate = false;

    /**
     * Reflection runs only on the first call. Later calls return the cached result, so a class
     * that becomes loadable afterwards is never noticed.
     */
    public static boolean isFTATrackAvailable() {
        if (first) {
            isValidate = ReflectionUtils.classIsValid("com.jalmenex.www.model.UserIdIniManger");
            first = false;
        }
        return isValidate;
    }

    public static void getUserIdIni(Context context, final IUserIdIni callBack){
        String fistGAID = (String) PELDEVOLogical.mSharedPreferencesHelper.getSharedPreference("FIRST_GAID", "");
        if (!TextUtils.isEmpty(fistGAID)) {
            if(callBack != null){
                callBack.onResult(fistGAID);
            }
        } else {
            if (isFTATrackAvailable()) {
                UserIdIniManger.getUserIdIni(context, AdEventConfigManager.getInstance().isInternational(), new com.jalmenex.www.api.IUserIdIni() {
                    @Override
                    public void onResult(String uuid) {
                        if (callBack != null) {
                            callBack.onResult(uuid);
                        }
                    }
                });
            } else {
                // fistGAID is known to be empty here, so the callback receives an empty string
                // when there is neither a stored id nor the external manager.
                if(callBack != null){
                    callBack.onResult(fistGAID);
                }
            }
        }
    }

    public static void initUserIdIni(String adUserId) {
        if (isFTATrackAvailable()){
            return;
        }
        String user1 = FTCommParams.getUserid_ini();
        String firstInitTryAdid = (String) PELDEVOLogical.mSharedPreferencesHelper.getSharedPreference("FIRST_INIT_TRY_ADID", "");

        // Nothing is written once FTCommParams already holds an id, or while FIRST_INIT_TRY_ADID
        // has never been stored. When both checks pass, any existing FIRST_GAID is overwritten.
        if (!TextUtils.isEmpty(user1) || TextUtils.isEmpty(firstInitTryAdid)){
            return;
        }
        if (TextUtils.isEmpty(adUserId) ){
            adUserId = UUID.randomUUID().toString();
        }
        PELDEVOLogical.mSharedPreferencesHelper.put("FIRST_GAID", adUserId);
    }

    /**
     * 刷新user id ini
     *
     * @param uuid
     */
    public static void refreshUserIni(String uuid) {
        if (isFTATrackAvailable()) return;
        String fistGAID = (String) PELDEVOLogical.mSharedPreferencesHelper.getSharedPreference("FIRST_GAID", "");
        // A stored id takes priority over the argument. With FIRST_GAID "a" and uuid "b",
        // FTCommParams gets "a" and the preference is left unchanged.
        if (TextUtils.isEmpty(fistGAID)) {
            fistGAID = uuid;
            PELDEVOLogical.mSharedPreferencesHelper.put("FIRST_GAID", fistGAID);
        }
        FTCommParams.setUserid_ini(fistGAID);
    }


    public interface IUserIdIni{
        void onResult(String SerialId);
    }
}
