/*
 * Stores key-value settings as strings through FTDDBUtil's database methods, and converts each
 * read back to the type of the default passed in. put, remove and getSharedPreference go through
 * FTDDBUtil, while clear, contain and getAll act on the SharedPreferences file directly. Each
 * construction records the install time in seconds if none is stored yet.
 */
package com.peldevo.www.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.peldevo.www.db.FTDDBUtil;

import java.util.Map;

/**
 * Use for save setting and information
 * 每次生成新的对象的时候，都会检测是否是第一次安装
 **/
public class SharedPreferencesHelper {

    // install time
    public static final String INSTALL_TIME = "install_time";
    public static final String APPINTIME = "appIntime";
    public static final String APPOUTTIME = "appOuttime";
    public static final String CURRENTINTIME = "currentInTime";
    // 用户是否同意隐私协议
    public static final String USER_ISAGREE_PRIVACYPOLICY = "user_isagree_privacypolicy";
    // 第一次初始化过程中的尝试id
    public static final String FIRST_INIT_TRY_ADID = "FIRST_INIT_TRY_ADID";
    // 第一次上报gaid
    public static final String FIRST_GAID = "FIRST_GAID";
    // 获取属性
    public static final String ATTRIBUTE = "attribute_";
    // 上一次app心跳结束时间
    public static final String APP_HEARTBEAT_END_TIME = "app_heartbeat_end_time";
    // 新增用户时间
    public static final String NEW_USER_TIME = "new_user_time";
    // 新增用户数据
    public static final String NEW_USER_DATA = "new_user_data";
    private static final String sharePreFileName = "FTD_SHAREPRE";
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    public SharedPreferencesHelper(Context context) {
        sharedPreferences = context.getSharedPreferences(sharePreFileName,
                Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // The stored text is parsed as a Long because the default 0l is a Long. A missing value
        // reads as 0, so the first construction stores the current milliseconds divided by 1000.
        if ((Long) getSharedPreference(INSTALL_TIME, 0l) == 0) {
            put(INSTALL_TIME, System.currentTimeMillis() / 1000);
        }
    }

    /**
     * Every value is stored in its String.valueOf form, so null becomes the text null. The type
     * comes back only through the default given on read.
     */
    public void put(String key, Object object) {
        FTDDBUtil.getInstance().insertSpData(key, String.valueOf(object));
    }

    /**
     * The default decides the parse. For example, a stored 5 with default 0 returns Integer 5, but
     * with default "" it returns the string 5. A missing or empty value falls back to the
     * default's text, and a parse failure returns the default itself.
     */
    public Object getSharedPreference(String key, Object defaultObject) {
        try {
            String value = FTDDBUtil.getInstance().selectSpByKey(key);
            if (TextUtils.isEmpty(value)) {
                value = String.valueOf(defaultObject);
            }
            if (defaultObject instanceof String) {
                return value;
            } else if (defaultObject instanceof Integer) {
                return Integer.parseInt(value);
            } else if (defaultObject instanceof Boolean) {
                return Boolean.parseBoolean(value);
            } else if (defaultObject instanceof Float) {
                return Float.parseFloat(value);
            } else if (defaultObject instanceof Long) {
                return Long.parseLong(value);
            }
            return value;
        } catch (Exception e) {
            return defaultObject;
        }
    }

    public void remove(String key) {
        FTDDBUtil.getInstance().removeSpData(key);
    }

    /**
     * Clears only the SharedPreferences file; entries written by put are not touched here.
     */
    public void clear() {
        editor.clear();
        editor.commit();
    }

    public Boolean contain(String key) {
        return sharedPreferences.contains(key);
    }

    public Map<String, ?> getAll() {
        return sharedPreferences.getAll();
    }
}
