package com.calrono.www.utils;

import android.content.Context;
import android.text.TextUtils;

import com.calrono.www.context.Const;
import com.calrono.www.db.FTDDBUtil;

/**
 * The SDK's key/value store, kept in FTDDBUtil's table. Values are stored as text and read back as the
 * default's type (Integer, Long, Float, Boolean or String). The first one made stamps the install time
 * (seconds).
 */
public class SharedPreferencesHelper {
    public SharedPreferencesHelper(Context context) {
        if ((Long) getSharedPreference(Const.SP_KEY_INSTALL_TIME, 0L) == 0) {
            put(Const.SP_KEY_INSTALL_TIME, System.currentTimeMillis() / 1000);
        }
    }

    public void put(String key, Object object) {
        FTDDBUtil.getInstance().insertSpData(key, String.valueOf(object));
    }

    /** The stored value in the default's type; the default when there is none or it doesn't parse. */
    public Object getSharedPreference(String key, Object defaultObject) {
        String value = FTDDBUtil.getInstance().selectSpByKey(key);
        if (TextUtils.isEmpty(value)) {
            return defaultObject;
        }
        try {
            if (defaultObject instanceof Integer) {
                return Integer.parseInt(value);
            } else if (defaultObject instanceof Long) {
                return Long.parseLong(value);
            } else if (defaultObject instanceof Float) {
                return Float.parseFloat(value);
            } else if (defaultObject instanceof Boolean) {
                return Boolean.parseBoolean(value);
            }
            return value;
        } catch (NumberFormatException e) {
            return defaultObject;
        }
    }
}
