/*
 * Builds, once per process, the HTTP client for the traffic-split route request, and sends that
 * request. The first getInstance call while the SDK is callable does the setup. It starts a worker
 * thread whose looper backs the response handler. It then configures the client with timeouts, the
 * signed-header source, the decrypt filter and a logging callback, and creates the route API
 * proxy. Handler, client and proxy live in static fields shared by every instance. The base URL is
 * the fixed default or, in debug, an override. initRoute sends only when the SDK is callable and
 * the proxy exists.
 */
package com.calrono.www.adstrategy.http;

import android.text.TextUtils;

import com.calrono.www.context.ApplicationContext;
import com.calrono.www.httpcenter.FtRequest;
import com.calrono.www.httpcenter.FtResponse;
import com.calrono.www.httpcenter.FtRetrofit;
import com.calrono.www.httpcenter.IFtHttpCallBack;
import com.calrono.www.utils.LogUtil;

/**
 * desc   :后台服务数据请求&处理
 */
public class AdStrategyRouteHttpAgency{
    private static AdStrategyHttpResponseHandler mAdStrategyHttpResponseHandler;

    /**
     * Set together with the singleton, like the client below. It stays null if building the client
     * throws, which initRoute checks.
     */
    private static AdStrategySDKRouteApi api;
    private static FtRetrofit mFTRetrofit;

    private static volatile AdStrategyRouteHttpAgency mSdkRouteHttpAgency;

    public final static String httpUrl = "https://experiment-us.adsdk.example";

    /**
     * Base URL override that getHttpUrl honours only in debug. setTmp_httpUrl also pushes a
     * non-empty value onto an existing client whatever the debug flag, and an empty value restores
     * the default there.
     */
    private static String tmp_httpUrl;

    public static void setTmp_httpUrl(String tmp_httpUrl) {
        AdStrategyRouteHttpAgency.tmp_httpUrl = tmp_httpUrl;
        if(mFTRetrofit != null){
            mFTRetrofit.setBaseUrl(TextUtils.isEmpty(tmp_httpUrl) ? httpUrl : tmp_httpUrl);
        }
    }

    private AdStrategyRouteHttpAgency() {
    }

    public static AdStrategyRouteHttpAgency getInstance(){
        synchronized (AdStrategyRouteHttpAgency.class) {
            // When the SDK is not marked callable, a fresh unconfigured instance is returned and
            // nothing is cached; its initRoute only logs.
            if(ApplicationContext.isIsCallMethod()){
                if (mSdkRouteHttpAgency == null) {
                    synchronized (AdStrategyRouteHttpAgency.class) {
                        if (mSdkRouteHttpAgency == null) {
                            mSdkRouteHttpAgency = new AdStrategyRouteHttpAgency();
                            // The thread is started before its looper is read, so the response
                            // handler is bound to that running thread.
                            AdStrategyDataProcessThread mForSDKResponseHandleThread = new AdStrategyDataProcessThread("FORSDKResponseHandleThread");
                            mForSDKResponseHandleThread.start();
                            mAdStrategyHttpResponseHandler = new AdStrategyHttpResponseHandler(mForSDKResponseHandleThread.getLooper());
                            //设置https网络请求对象client
                            try {
                                // The client's base URL is taken from getHttpUrl once, at build
                                // time; connect and read timeouts are 5000 ms each.
                                mFTRetrofit = FtRetrofit.getConnection(getHttpUrl())
                                        .setConnectTimeoutMills(5000)
                                        .setReadTimeoutMills(5000)
                                        .addHttpHeader(HttpAdStrategyServiceHeader.getInstance())
                                        .setMD5(false)
                                        .setMd5Key(ApplicationContext.getAppKey())
                                        .addResponseFilter(new AdStrategyResponseDecryptFilter())
                                        .setmResponseHandler(mAdStrategyHttpResponseHandler)
                                        .setmAspectResponse(new IFtHttpCallBack() {
                                            @Override
                                            public void onResponse(int tag, FtRequest request, FtResponse response, String message) {
                                                LogUtil.print("for request >> "+request);
                                            }
                                        });
                                api = mFTRetrofit.creatService(AdStrategySDKRouteApi.class,true,"forsdk", ApplicationContext.getActivity());
                            } catch (Exception e) {
                                // The singleton is already assigned at this point. Later calls
                                // therefore return it without retrying, and api (and the client,
                                // if getConnection threw) stays null.
                                e.printStackTrace();
                            }
                        }

                    }
                }
                LogUtil.sendMessageReceiver("广告请求接口: "+getHttpUrl());
                return mSdkRouteHttpAgency;
            }else{
                LogUtil.print("FORSdk not init.");
                return new AdStrategyRouteHttpAgency();
            }
        }
    }

    /**
     * Needs a client built by getInstance; mFTRetrofit is null until then.
     */
    public void setHttpUrl(String httpUrl){
        mFTRetrofit.setBaseUrl(httpUrl);
    }

    public static String getHttpUrl() {
        if(ApplicationContext.isIsDebug() && !TextUtils.isEmpty(tmp_httpUrl) ){
            return tmp_httpUrl;
        }else{
            return httpUrl;
        }
    }

    /**
     * forKey is preferred and googleUserId is used when forKey is null or empty. For example,
     * forKey "" with googleUserId "g1" sends user_id "g1". The route tag is not in the decrypt
     * filter's list, so the reply is not decrypted.
     */
    public void initRoute(String forKey , String googleUserId){
        if(ApplicationContext.isIsCallMethod() && api != null){
            String userId = forKey;
            if(TextUtils.isEmpty(userId)){
                userId = googleUserId;
            }
            api.initRoute(userId,AdStrategyResponseHandleTag.AD_STRATEGY_INIT_ROUTE);
        }else{
            LogUtil.print("FORSdk not init.");
        }
    }

}
