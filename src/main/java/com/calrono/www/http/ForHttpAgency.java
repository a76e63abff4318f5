/*
 * Holds the shared connection and service proxy for SDK initialization, ad configuration and
 * platform ad-list requests. getInstance builds them once after SDK init with a 10000 ms timeout,
 * geo, device, app and ext common params, a decrypt response filter and a looper-backed response
 * handler. init, getConfig and getAdByPlatfoms then turn their list arguments into JSONArrays, log
 * a summary and call ForSDKServiceApi. Each request method only logs when the SDK is not
 * initialized or api is null, and prints rather than throws any exception raised while building or
 * sending.
 */
package com.calrono.www.http;

import android.os.Looper;
import android.text.TextUtils;

import com.calrono.www.context.ApplicationContext;
import com.calrono.www.httpcenter.FtRequest;
import com.calrono.www.httpcenter.FtResponse;
import com.calrono.www.httpcenter.FtRetrofit;
import com.calrono.www.httpcenter.IFtHttpCallBack;
import com.calrono.www.adstrategy.http.AdStrategyDataProcessThread;
import com.calrono.www.logical.HttpResponseHandler;
import com.calrono.www.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForHttpAgency {

    /**
     * Stays null if building the connection in getInstance throws; each request method then only
     * logs.
     */
    private static ForSDKServiceApi api;
    private static FtRetrofit mFTRetrofit;
    private static volatile ForHttpAgency mForSdkHttpAgency;
    private static HttpResponseHandler mHttpResponseHandler;

    /**
     * Consulted by getHttpUrl only in debug builds and only when non-empty.
     */
    private static String tmp_httpUrl;   // 测试使用
    public static final String httpUrl = "https://service.example";

    /** 测试使用*/
    public static void setTmp_httpUrl(String tmp_httpUrl) {
        // Updates a live connection right away; an empty value resets it to httpUrl without
        // checking the debug flag.
        ForHttpAgency.tmp_httpUrl = tmp_httpUrl;
        if (mFTRetrofit !=null){
            mFTRetrofit.setBaseUrl(TextUtils.isEmpty(tmp_httpUrl) ? httpUrl : tmp_httpUrl);
        }
    }

    private ForHttpAgency(){
    }


    public static ForHttpAgency getInstance() {
        // The outer lock makes the inner double check run inside the same monitor, so the
        // singleton, its thread and connection are created once.
        synchronized (ForHttpAgency.class){
            if (ApplicationContext.isIsInit()){
                if (mForSdkHttpAgency ==null) {
                    synchronized (ForHttpAgency.class){
                        if (mForSdkHttpAgency ==null) {
                            mForSdkHttpAgency =new ForHttpAgency();
                            AdStrategyDataProcessThread mHandlerThread =new AdStrategyDataProcessThread("FORSDKResponseHandleThread");
                            mHandlerThread.start();
                            Looper mLooper =mHandlerThread.getLooper();
                            mHttpResponseHandler=new HttpResponseHandler(mLooper);
                            try {
                                // The base URL is resolved once here by getHttpUrl; later changes
                                // go through setTmp_httpUrl or setHttpUrl.
                                mFTRetrofit =FtRetrofit.getConnection( getHttpUrl())
                                        .setConnectTimeoutMills(10000)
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
                                                LogUtil.print("for request >> "+ ftRequest);
                                            }
                                        });
                                api  =mFTRetrofit.creatService(ForSDKServiceApi.class, true,"forsdk",ApplicationContext.getActivity());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Logged on every initialized call.
                LogUtil.sendMessageReceiver("广告请求接口: "+getHttpUrl());
                return mForSdkHttpAgency;
            }else {
                LogUtil.print("FORSdk not init.");
                // Returns a new unconfigured object before init; its methods fail the init check
                // and only log.
                return new ForHttpAgency();
            }
        }
    }


    /**
     * Does nothing before the connection exists, and leaves tmp_httpUrl unchanged.
     */
    public void setHttpUrl(String httpUrl){
        if (mFTRetrofit !=null){
            mFTRetrofit.setBaseUrl(httpUrl);
        }
    }

    /**
     * Example: debug on with tmp_httpUrl set returns tmp_httpUrl; otherwise httpUrl.
     */
    public static String getHttpUrl() {
        if (ApplicationContext.isIsDebug()&& !TextUtils.isEmpty(tmp_httpUrl)){
            return tmp_httpUrl;
        }
        return httpUrl;
    }

    /**
     * SDK 初始化请求
     */
    public void init(ArrayList<String> platform){
        if (ApplicationContext.isIsInit()&&api!=null){
            try {
                JSONArray plt=new JSONArray(platform);
                try {
                    // Device and ext params are printed as JSON indented by 4 spaces; a
                    // JSONException here is caught on its own so api.init is still called.
                    LogUtil.sendMessageReceiver("初始化\nappKey: "+ApplicationContext.getAppKey()+"\n" +
                            "ver: 0\n" +
                            "渠道: "+plt+"\n" +
                            "device:"+new JSONObject(FtDeviceParams.getInstance(ApplicationContext.getActivity()).getParams()).toString(4)+"\n" +
                            "ext:"+new JSONObject(FtExtParams.getInstance(ApplicationContext.getActivity()).getParams()).toString(4));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The version is sent as the fixed string "0", followed by the debug flag and
                // platform list.
                api.init(ApplicationContext.getAppKey(),
                        "0",
                        ApplicationContext.isIsDebug(),
                        plt,
                        2000);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else {
            LogUtil.print("FORSdk not init.");
        }
    }


    /**
     * 获取广告配置请求
     */
    public void getConfig(String[] adID,ArrayList<String> platform,int execType,String ads_effect){
        if (ApplicationContext.isIsInit()&&api!=null){
            try {
                // A null or empty id array sends nothing and logs nothing.
                if (adID!=null&&0<adID.length){
                    ArrayList<JSONObject> temp =new ArrayList<>();
                    // Each id is wrapped in its own object. Example: {"a", "b"} becomes
                    // [{"id":"a"},{"id":"b"}].
                    for (String id : adID){
                        temp.add(new JSONObject().put("id",id));
                    }
                    JSONArray ad=new JSONArray(temp);
                    JSONArray plt=new JSONArray(platform);
                    // A failure while building the log text is caught separately so the config
                    // request is still sent.
                    try {
                        LogUtil.sendMessageReceiver("请求配置\nappKey: "+ApplicationContext.getAppKey()+"\n" +
                                "ver: 0\n" +
                                "广告位: "+ad+"\n" +
                                "渠道: "+plt+"\n" +
                                "用户分层: "+new JSONObject(FtExtParams.getInstance(ApplicationContext.getActivity()).getParams()).toString(4));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // execType and ads_effect are passed through unchanged.
                    api.getAdConfig(ApplicationContext.getAppKey(),
                            "0",
                            ApplicationContext.isIsDebug(),
                            ad,
                            plt,
                            execType,
                            ads_effect);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }else {
            LogUtil.print("FORSdk not init.");
        }
    }


    /**
     * Unlike init and getConfig, the result reaches the caller through callBack.
     */
    public void getAdByPlatfoms(ArrayList<String> platform, IFtHttpCallBack callBack){
        if (ApplicationContext.isIsInit()&&api!=null){
            try {
                JSONArray plt=new JSONArray(platform);
                try {
                    LogUtil.sendMessageReceiver("获取所有广告位\nkey: "+ApplicationContext.getAppKey()+"\n" +
                            "app_id: "+ApplicationContext.getAppKey()+"\n" +
                            "渠道: "+plt);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // The app key is passed twice, as both the key and the app_id argument.
                api.getAdByPlatfoms(ApplicationContext.getAppKey(),ApplicationContext.getAppKey(),plt,callBack);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else {
            LogUtil.print("FORSdk not init.");
        }

    }




}
