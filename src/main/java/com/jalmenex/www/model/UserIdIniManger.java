/*
 * Supplies a per-install user id. The first call stores a random UUID under user_id_ini, and every
 * later call returns the stored value through the callback, synchronously on the caller's thread.
 */
package com.jalmenex.www.model;

import android.content.Context;

import com.jalmenex.www.api.IUserIdIni;
import com.jalmenex.www.utils.SPUtils;

import java.util.UUID;

/**
 * The install's user id: made once, then kept (SPUtils "user_id_ini").
 */
public class UserIdIniManger {
    public static final String SP_USER_ID_INI = "user_id_ini";

    public static synchronized void getUserIdIni(Context context, boolean international, IUserIdIni callback) {
        SPUtils.init(context.getApplicationContext());
        String id = SPUtils.getInstance().getString(SP_USER_ID_INI);
        // SPUtils reads a missing key as "", and that is what marks an install that has no id yet.
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            SPUtils.getInstance().putString(SP_USER_ID_INI, id);
        }
        callback.onResult(id);
    }
}
