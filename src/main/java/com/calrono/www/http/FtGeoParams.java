/*
 * Supplies the "geo" common parameters, holding only the device country. getParams reads it again
 * from FtUtil on each call, so a locale change shows up in the next request; initCommParams adds
 * nothing.
 */
package com.calrono.www.http;

import android.content.Context;

import com.calrono.www.httpcenter.IFtHttpCommParams;
import com.calrono.www.utils.FtUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * geo 字段
 */
public class FtGeoParams implements IFtHttpCommParams {
    private static FtGeoParams mFTCommParams;

    private static Map<String, Object> commParams = new HashMap<>();

    private FtGeoParams() {
    }

    public synchronized static FtGeoParams getInstance(Context context) {
        if (mFTCommParams == null) {
            mFTCommParams = new FtGeoParams();
            initCommParams(context);
        }
        return mFTCommParams;
    }

    @Override
    public synchronized Map<String, Object> getParams() {
        commParams.put("country", FtUtil.getLocalCountry());

        return commParams;
    }

    private static void initCommParams(Context context) {

    }
}
