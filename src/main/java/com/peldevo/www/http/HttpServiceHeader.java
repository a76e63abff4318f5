/*
 * Builds request headers from a lazily created singleton. The first getInstance call fills two
 * shared static maps: the headers that are sent, and the values to sign. The values to sign also
 * hold the app key, which is sent only inside the hash. Each getHeader call stamps the time into
 * both maps and adds the MD5 of the signing string as the sign header.
 */
package com.peldevo.www.http;

import com.peldevo.www.constant.FTDConfigOptions;
import com.calrono.www.httpcenter.IFtHttpHeader;
import com.peldevo.www.logical.PELDEVOLogical;
import com.peldevo.www.utils.LogUtil;
import com.dorsaren.remoteconfig.internal.httpcenter.util.MD5Util;
import com.peldevo.www.utils.Util;

import java.util.HashMap;
import java.util.Map;

public class HttpServiceHeader implements IFtHttpHeader {
    private static HttpServiceHeader mHttpServiceHeader;
    private static final Map<String, String> headers = new HashMap<>();
    private static final HashMap<String, String> toSignMap = new HashMap<>();

    private HttpServiceHeader() {
    }

    /**
     * Synchronized so init runs exactly once, right after the first instance is made; an exception
     * inside init is only printed, leaving the maps partly filled.
     */
    public synchronized static HttpServiceHeader getInstance() {
        if (mHttpServiceHeader == null) {
            mHttpServiceHeader = new HttpServiceHeader();
            init();
        }
        return mHttpServiceHeader;
    }

    private synchronized static void init() {
        try {
            String version = Util.getVersionName(PELDEVOLogical.appContext);
            String appid = FTDConfigOptions.getAppId();
            toSignMap.put("appid", appid);
            toSignMap.put("ver", version);
            toSignMap.put("security", FTDConfigOptions.getAppKey());
            headers.put("user-agent", "android");
            headers.put("appid", appid);
            headers.put("ver", version);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each letter of signWay picks the entry whose key starts with that letter, and the values are
     * joined in that order; with keys appid, ver, security and time, a sign way of "tavs" gives
     * time+appid+ver+security, a letter matching no key adds nothing, and a failure returns the
     * part built so far.
     */
    private String getSignStrBySignWay(String signWay, HashMap<String, String> toSignMap) {
        StringBuilder sb = new StringBuilder();
        try {
            signWay = signWay.toLowerCase();
            byte[] signWayBytes = signWay.getBytes();
            for (byte b : signWayBytes) {
                for (Map.Entry<String, String> entry : toSignMap.entrySet()) {
                    byte[] entryKeyBytes = entry.getKey().toLowerCase().getBytes();
                    if (entryKeyBytes[0] == b) {
                        sb.append(entry.getValue());
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.print("getSignStrBySignWay = " + sb);
        return sb.toString();
    }

    @Override
    public synchronized Map<String, String> getHeader() {
        String time = System.currentTimeMillis() / 1000 + "";
        toSignMap.put("time", time);
        headers.put("time", time);
        // A copy of the shared map is returned, so the next call's time and sign do not change it.
        headers.put("sign", MD5Util.toMD5(getSignStrBySignWay(FTDConfigOptions.getSignWay(), toSignMap)));
        return new HashMap<>(headers);
    }
}
