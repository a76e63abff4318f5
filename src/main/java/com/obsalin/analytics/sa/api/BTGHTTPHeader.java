/*
 * init records the app id, app key and app version into the static maps; each getHeader call then
 * stamps the current time, signs values picked by the sign way with MD5 and stores the hex digest
 * as the sign header. The app key is only signed, never sent as a header. Both methods synchronize
 * on the single instance, so a header is never built from a half-finished init.
 */
package com.obsalin.analytics.sa.api;

import android.content.Context;
import android.text.TextUtils;

import com.obsalin.analytics.sa.util.AppInfoUtils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds signed request headers. The fields and headers live in static maps shared by every call,
 * and getHeader returns a snapshot copy of the headers each time.
 */
public class BTGHTTPHeader {
    private static BTGHTTPHeader mHttpServiceHeader;
    private static final Map<String, String> headers = new HashMap<>();
    private static final HashMap<String, String> toSignMap = new HashMap<>();


    /**
     * Default sign way used when the options give none; with it the signed string is the appid,
     * ver, security and time values concatenated in that order.
     */
    private String mSignWay= "avst";


    private BTGHTTPHeader() {

    }

    public static synchronized BTGHTTPHeader getInstance() {
        if (mHttpServiceHeader == null) {
            mHttpServiceHeader = new BTGHTTPHeader();
        }
        return mHttpServiceHeader;
    }

    public synchronized void init(Context context, BTGConfigOptions btgConfigOptions) {
        try {
            String appVersionName = AppInfoUtils.getAppVersionName(context);

            String appId = "";
            String appKey = "";
            if (btgConfigOptions != null) {
                appId = btgConfigOptions.getAppId();
                appKey = btgConfigOptions.getAppKey();
                if (!TextUtils.isEmpty(btgConfigOptions.getSignWay())) {
                    mSignWay = btgConfigOptions.getSignWay();
                }
            }

            toSignMap.put("appid", appId);
            toSignMap.put("ver", appVersionName);
            toSignMap.put("security", appKey);

            headers.put("user-agent", "android");
            headers.put("appid", appId);
            headers.put("ver", appVersionName);
        } catch (Exception e) {
            // An exception partway through leaves the maps with only the entries already put, and
            // init returns normally.
            e.printStackTrace();
        }
    }


    /**
     * 获取签名参与的字串符
     */
    private String getSignStrBySignWay(String signWay) {
        StringBuilder sb = new StringBuilder();
        try {
            // 签名规则中的每个字符对应一个首字母相同的参数值
            for (byte signKey : signWay.toLowerCase().getBytes()) {
                // Each lowercased byte of the sign way takes the value of the key sharing its
                // first letter; unmatched letters add nothing and repeated ones repeat the value.
                // Example: appid "a1", ver "2", security "k", time "100" with "avst" give
                // "a12k100".
                for (Map.Entry<String, String> entry : toSignMap.entrySet()) {
                    if (entry.getKey().toLowerCase().getBytes()[0] == signKey) {
                        sb.append(entry.getValue());
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public synchronized Map<String, String> getHeader() {
        // Seconds, not milliseconds; it is written to both maps before signing so the sign covers
        // the same time that is sent.
        String time = System.currentTimeMillis() / 1000 + "";
        toSignMap.put("time", time);
        headers.put("time", time);
        headers.put("sign", toMD5(getSignStrBySignWay(this.mSignWay)));
        return new HashMap<>(headers);
    }


    private String toMD5(String rules) {
        try {
            final byte[] data = MessageDigest.getInstance("MD5").digest(rules.getBytes());
            BigInteger bigInt = new BigInteger(1, data);
            // BigInteger drops leading zeros, so the hex is left-padded to 32 characters: a digest
            // starting with byte 0x0f gives 31 digits and one added "0".
            StringBuilder key = new StringBuilder(bigInt.toString(16));
            while (key.length() < 32) {
                key.insert(0, "0");
            }
            return key.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

}
