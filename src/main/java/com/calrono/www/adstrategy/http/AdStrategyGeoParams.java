/*
 * Supplies one common request parameter, the local country from FtUtil, through a lazily created,
 * synchronized singleton. getParams overwrites the country entry in a shared static map and
 * returns that same map on every call.
 */
package com.calrono.www.adstrategy.http;

import android.content.Context;

import com.calrono.www.httpcenter.IFtHttpCommParams;
import com.calrono.www.utils.FtUtil;

import java.util.HashMap;
import java.util.Map;

public class AdStrategyGeoParams implements IFtHttpCommParams {

    private static AdStrategyGeoParams mFTCommParams;
    private static Map<String,Object> commParams = new HashMap<String,Object>();

    private AdStrategyGeoParams() {

    }

    public synchronized static AdStrategyGeoParams getInstance(Context mContext){
        if (mFTCommParams == null){
            mFTCommParams = new AdStrategyGeoParams();
            initCommParams(mContext);
        }
        return mFTCommParams;
    }

    @Override
    public synchronized Map<String, Object> getParams() {
        commParams.put("country", FtUtil.getLocalCountry());
        return commParams;
    }

    private static void initCommParams(Context mContext){
    }


}
