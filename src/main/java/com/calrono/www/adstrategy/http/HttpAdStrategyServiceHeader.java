/*
 * Supplies signed request headers from one shared instance, which the route client registers as
 * its header source. Each getHeader call fills in the app id, SDK id, a seconds timestamp and a
 * random int. It signs these together with the SDK secret, then adds the app and SDK versions,
 * which are not signed.
 */
package com.calrono.www.adstrategy.http;

import android.text.TextUtils;

import com.calrono.www.context.ApplicationContext;
import com.calrono.www.httpcenter.IFtHttpHeader;
import com.calrono.www.utils.FtUtil;
import com.dorsaren.remoteconfig.internal.httpcenter.util.MD5Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * desc   :服务测试校验头
 */
public class HttpAdStrategyServiceHeader implements IFtHttpHeader {
    private static volatile HttpAdStrategyServiceHeader mHttpServiceHeader;
    /**
     * Shared across calls; each call returns a copy of it. Each call overwrites its keys, and getHeader is
     * synchronized so two calls do not mix their values.
     */
    private static Map<String,String> headers = new HashMap();
    private HttpAdStrategyServiceHeader() {
    }

    public static HttpAdStrategyServiceHeader getInstance(){
        synchronized (HttpAdStrategyServiceHeader.class){
            if(mHttpServiceHeader == null){
                synchronized (HttpAdStrategyServiceHeader.class){
                    if(mHttpServiceHeader == null){
                        mHttpServiceHeader = new HttpAdStrategyServiceHeader();
                    }
                }
            }
            return mHttpServiceHeader;
        }
    }

    @Override
    public synchronized Map<String, String> getHeader() {
        String random = random();
        String timestamp = tamp();
        HashMap<String, String> header = new HashMap<>();
        header.put("Fotoable-App-ID", ApplicationContext.getAppKey());
        header.put("Fotoable-Sdk-ID", ""+ ApplicationContext.getSdkTimeStamp());
        header.put("timestamp", timestamp);
        header.put("random", random);
        headers.putAll(header);
        // the token takes part in the signature only and is not sent as a header
        header.put("SDKToken", ApplicationContext.getAdStrategysdkSecret());
        // The sign is the MD5 of the five values alone, keys ignored, sorted as strings and joined
        // with no separator. For example, values "b", "c" and "a" are joined as "abc" before
        // hashing.
        headers.put("sign", getSignmap(header));
        headers.put("Fotoable-App-Version", FtUtil.getVersionName(ApplicationContext.getAppContext()));
        headers.put("Fotoable-Sdk-Version", "6.0.6");
        return new HashMap<>(headers);
    }

    private String tamp(){
        // Whole seconds, truncated: 12345678 ms gives "12345".
        return System.currentTimeMillis()/1000 + "";
    }

    private String random() {
        Random r = new Random();
        // nextInt may be negative, so the value can start with "-", which sorts before any digit
        // when the sign is built.
        int key1 = r.nextInt();
        return key1 + "";
    }
    private String getSignmap(Map<String, String> headers ){
        final List<Object> objects = new ArrayList();
        for (String s : headers.values()) {
            objects.add(s);
        }
        final Object[] objs = objects.toArray();
        Arrays.sort(objs);
        return MD5Util.toMD5(TextUtils.join("", objs));
    }
}
