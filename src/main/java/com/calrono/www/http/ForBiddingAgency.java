/*
 * Builds, once per process after the SDK is initialized, a shared HTTP connection and service
 * proxy for bid requests, then turns an ad space and its platform bid slots into the ad object and
 * token array that requestBidding posts. getInstance must run before requestBidding, because the
 * static api field stays null until then and requestBidding only logs while it is null. Responses
 * pass through a decrypt filter and a handler bound to a dedicated looper thread, and each request
 * is also logged by an aspect callback. The base URL comes from getHttpUrl and can later be
 * changed through setTmp_httpUrl or setHttpUrl.
 */
package com.calrono.www.http;

import android.os.Looper;
import android.text.TextUtils;

import com.calrono.www.ads.forAds.ForBidAdSpace;
import com.calrono.www.ads.platformAds.PlatformBidAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.httpcenter.FtRequest;
import com.calrono.www.httpcenter.FtResponse;
import com.calrono.www.httpcenter.FtRetrofit;
import com.calrono.www.httpcenter.IFtHttpCallBack;
import com.calrono.www.adstrategy.http.AdStrategyDataProcessThread;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.logical.HttpResponseHandler;
import com.calrono.www.platforms.Platform;
import com.calrono.www.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForBiddingAgency {

    /**
     * Proxy created from mFTRetrofit inside getInstance; it stays null if building the connection
     * throws, which leaves requestBidding only logging.
     */
    private static ForBiddingServiceApi api;
    private static FtRetrofit mFTRetrofit;
    private static volatile ForBiddingAgency mForBiddingAgency;
    private static HttpResponseHandler mHttpResponseHandler;

    /**
     * Read by getHttpUrl only when the debug flag is on and this value is non-empty.
     */
    private static String tmp_httpUrl;   // 测试使用
    public static final String httpUrl = "https://service.example";


    /** 测试使用*/
    public static void setTmp_httpUrl(String tmp_httpUrl) {
        ForBiddingAgency.tmp_httpUrl = tmp_httpUrl;
        // Only a connection that already exists is updated; otherwise the value is picked up by
        // getHttpUrl when getInstance builds the connection. An empty value restores httpUrl here,
        // and this path does not check the debug flag.
        if (mFTRetrofit !=null){
            mFTRetrofit.setBaseUrl(TextUtils.isEmpty(tmp_httpUrl) ? httpUrl : tmp_httpUrl);
        }
    }



    private ForBiddingAgency(){
    }


    public static ForBiddingAgency getInstance() {
        // The whole body holds the class lock, so the inner synchronized block re-enters the same
        // monitor and only the first call after init builds the singleton.
        synchronized (ForBiddingAgency.class){
            if (ApplicationContext.isIsInit()){
                if (mForBiddingAgency ==null) {
                    synchronized (ForBiddingAgency.class){
                        if (mForBiddingAgency ==null) {
                            mForBiddingAgency =new ForBiddingAgency();
                            // getLooper is called after start so the response handler is bound to
                            // this thread's message loop rather than the caller's.
                            AdStrategyDataProcessThread mHandlerThread =new AdStrategyDataProcessThread("FORSDKResponseHandleThread");
                            mHandlerThread.start();
                            Looper mLooper =mHandlerThread.getLooper();
                            mHttpResponseHandler=new HttpResponseHandler(mLooper);
                            try {
                                // Connect timeout is 5000 ms; geo, device, app and ext parameter
                                // objects are registered as common params. If any step throws, the
                                // exception is printed and api stays null.
                                mFTRetrofit =FtRetrofit.getConnection( getHttpUrl())
                                        .setConnectTimeoutMills(5000)
                                        .setMD5(false)
                                        .setMd5Key(ApplicationContext.getAppKey())
                                        .addHttpHeader("app_id",ApplicationContext.getAppKey())
                                        .addCommonparams("geo", FtGeoParams.getInstance(ApplicationContext.getAppContext()))
                                        .addCommonparams("device", FtDeviceParams.getInstance(ApplicationContext.getAppContext()))
                                        .addCommonparams("app", FtAppParams.getInstance(ApplicationContext.getAppContext()))
                                        .addCommonparams("ext", FtExtParams.getInstance(ApplicationContext.getAppContext()))
                                        .addResponseFilter(new FtResponseDecryptFilter())
                                        .setmResponseHandler(mHttpResponseHandler)
                                        .setmAspectResponse(new IFtHttpCallBack() {
                                            @Override
                                            public void onResponse(int i, FtRequest ftRequest, FtResponse ftResponse, String s) {
                                                LogUtil.print("for bid request >> "+ ftRequest);
                                            }

                                        });
                                // The service is built from ForBiddingServiceApi, so
                                // requestBidding's arguments are sent under that interface's
                                // annotated keys.
                                api  =mFTRetrofit.creatService(ForBiddingServiceApi.class,true,"forsdk",ApplicationContext.getActivity());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Logged on every initialized call, not only when the singleton is first built.
                LogUtil.sendMessageReceiver("广告请求接口: "+getHttpUrl());
                return mForBiddingAgency;
            }else {
                LogUtil.print("FORSdk not init.");
                // Before init each call returns a fresh, unconfigured object; its requestBidding
                // fails the init check and only logs.
                return new ForBiddingAgency();
            }
        }
    }


    /**
     * Has no effect before getInstance has built the connection, and it does not change
     * tmp_httpUrl, so getHttpUrl keeps reporting the earlier value.
     */
    public void setHttpUrl(String httpUrl){
        if (mFTRetrofit !=null){
            mFTRetrofit.setBaseUrl(httpUrl);
        }
    }

    /**
     * Example: debug on and tmp_httpUrl set returns tmp_httpUrl; debug off returns httpUrl
     * whatever tmp_httpUrl holds.
     */
    public static String getHttpUrl() {
        if (ApplicationContext.isIsDebug()&&!TextUtils.isEmpty(tmp_httpUrl)){
            return tmp_httpUrl;
        }
        return httpUrl;
    }

    public void requestBidding(ForBidAdSpace forBidAdSpace, IFtHttpCallBack callBack) throws Exception {
        if (ApplicationContext.isIsInit()&&api!=null){
            // A null ad space returns without invoking callBack, so the caller gets no response at
            // all.
            if (forBidAdSpace==null)
                return;
            JSONObject ad = new JSONObject();
            ad.put("id",forBidAdSpace.getId());
            ad.put("type",forBidAdSpace.getAd_type());
            ad.put("rule_id",forBidAdSpace.getRule_id());
            ad.put("group_id",forBidAdSpace.getGroup_id());
            JSONArray token =new JSONArray();
            for (PlatformBidAdSpace obj :forBidAdSpace.getBids()){
                // Slots with an empty token are skipped unless their platform is one of the two
                // Platform constants named here, which are sent even without a token. Example:
                // three slots, one with an empty token on another platform, gives a token array of
                // length 2.
                if (TextUtils.isEmpty(obj.getToken())&&obj.getPlatform()!= Platform.CHARTBOOST&&obj.getPlatform()!=Platform.ARLINGTON){
                    continue;
                }
                JSONObject jj = new JSONObject();
                jj.put("token",obj.getToken());
                jj.put("id",obj.getId());
                jj.put("ext",obj.getExt());
                if (ApplicationContext.isIsDebug()){
                    // Only in debug builds, a test flag is read from shared preferences,
                    // defaulting to false.
                    jj.put("test",(boolean) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("bid_test_state",false));
                }
                jj.put("sdk_ver",obj.getPlatform().getSdkVer());
                token.put(jj);
            }
            if (token.length()<1){
                // When no slot qualifies, the callback gets code 600 with null request and
                // response instead of a network call.
                callBack.onResponse(600,null,null,"没有需要进行bid的广告位");
                return;
            }
            api.requestBidding(ApplicationContext.getAppKey(),ad,token,callBack);
        }else {
            LogUtil.print("FORSdk not init.");
        }
    }


}
