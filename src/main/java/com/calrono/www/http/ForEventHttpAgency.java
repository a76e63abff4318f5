/*
 * Reports ad lifecycle events (load, show, click and playback progress) to a server through its
 * own shared connection and service proxy, tagging each with a numeric action string. Every report
 * method looks up the AdSpace by id in ForAdPool, reads its request and load ids and its rule,
 * group and type fields, writes a summary through LogUtil.sendMessageReceiver and then calls the
 * matching ForSDKServiceApi method. getInstance must first build the connection after SDK init;
 * until then api is null and each report only logs. Exceptions thrown inside a report are caught
 * and printed, so they never reach the caller.
 */
package com.calrono.www.http;

import android.os.Looper;
import android.text.TextUtils;

import com.calrono.www.ads.AdType;
import com.calrono.www.ads.forAds.AdSpace;
import com.calrono.www.ads.forAds.ForAdPool;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.ads.platformAds.PlatformBidAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.httpcenter.FtRequest;
import com.calrono.www.httpcenter.FtResponse;
import com.calrono.www.httpcenter.FtRetrofit;
import com.calrono.www.httpcenter.IFtHttpCallBack;
import com.calrono.www.adstrategy.http.AdStrategyDataProcessThread;
import com.calrono.www.logical.HttpResponseHandler;
import com.calrono.www.utils.FtUtil;
import com.calrono.www.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ForEventHttpAgency {

    /**
     * Stays null until getInstance builds the connection without an exception; every report method
     * checks it first.
     */
    private static ForSDKServiceApi api;
    private static FtRetrofit mFTRetrofit;
    private static volatile ForEventHttpAgency mForSdkHttpAgency;
    private static HttpResponseHandler mHttpResponseHandler;

    /**
     * Only takes effect in debug builds, where it overrides httpUrl if non-empty.
     */
    private static String tmp_httpUrl;   // 测试使用
    public static final String httpUrl = "https://service.example";

    public static String getTmp_httpUrl() {
        return tmp_httpUrl;
    }

    /** 测试使用*/
    public static void setTmp_httpUrl(String tmp_httpUrl) {
        // An existing connection switches immediately; an empty value falls back to httpUrl.
        ForEventHttpAgency.tmp_httpUrl = tmp_httpUrl;
        if (mFTRetrofit !=null){
            mFTRetrofit.setBaseUrl(TextUtils.isEmpty(tmp_httpUrl) ? httpUrl : tmp_httpUrl);
        }
    }


    private ForEventHttpAgency(){
    }


    public static ForEventHttpAgency getInstance() {
        // The outer lock already serializes callers, so the inner check and lock run inside the
        // same monitor; the singleton and its thread are created once.
        synchronized (ForEventHttpAgency.class){
            if (ApplicationContext.isIsInit()){
                if (mForSdkHttpAgency ==null) {
                    synchronized (ForEventHttpAgency.class){
                        if (mForSdkHttpAgency ==null) {
                            mForSdkHttpAgency =new ForEventHttpAgency();
                            AdStrategyDataProcessThread mHandlerThread =new AdStrategyDataProcessThread("FORSDKResponseHandleThread");
                            mHandlerThread.start();
                            Looper mLooper =mHandlerThread.getLooper();
                            mHttpResponseHandler=new HttpResponseHandler(mLooper);
                            try {
                                // Example: debug on with tmp_httpUrl empty gives httpUrl; debug on
                                // with it set gives tmp_httpUrl; debug off always gives httpUrl.
                                String baseUrl =ApplicationContext.isIsDebug()?(TextUtils.isEmpty(tmp_httpUrl)?httpUrl:tmp_httpUrl):httpUrl;
                                // Uses a 10000 ms timeout and only device as a common param, with
                                // no response filter added.
                                mFTRetrofit =FtRetrofit.getConnection( baseUrl)
                                        .setConnectTimeoutMills(10000)
                                        .setMD5(false)
                                        .addHttpHeader("app_id",ApplicationContext.getAppKey())
                                        .setMd5Key(ApplicationContext.getAppKey())
                                        .addCommonparams("device", FtDeviceParams.getInstance(ApplicationContext.getAppContext()))
                                        .setmResponseHandler(mHttpResponseHandler)
                                        .setmAspectResponse(new IFtHttpCallBack() {
                                            @Override
                                            public void onResponse(int i, FtRequest ftRequest, FtResponse ftResponse,String s) {
                                                LogUtil.print("for event request >> "+ ftRequest);
                                            }
                                        });
                                api  =mFTRetrofit.creatService(ForSDKServiceApi.class, true,"forsdk",ApplicationContext.getActivity());
                                // Logged once, when the connection is first built.
                                LogUtil.sendMessageReceiver("日志上报地址: "+mFTRetrofit.getBaseUrl());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                return mForSdkHttpAgency;
            }else {
                LogUtil.print("FORSdk not init.");
                // Before init the caller gets an unconfigured object whose report methods only
                // log.
                return new ForEventHttpAgency();
            }
        }
    }


    /**
     * Needs getInstance to have built the connection first, because mFTRetrofit is used here
     * without a null check.
     */
    public void setHttpUrl(String httpUrl){
        mFTRetrofit.setBaseUrl(httpUrl);
    }





    /**
     * sdk load 上报, action 为9
     */
    public void sendEvent_load(String adSpaceID,List<PlatformAdSpace> platformAdSpaces){
        if (ApplicationContext.isIsInit()&&api!=null){
            try {
                // A null or empty list returns silently, before the ad space is looked up.
                if (platformAdSpaces==null||platformAdSpaces.isEmpty()){
                    return;
                }
                // If no ad space has this id, getLoadId throws and the catch below prints it, so
                // nothing is sent.
                AdSpace tmpAdSpace = ForAdPool.getInstance().getAdSpaceById(adSpaceID);
                String AdLoaduuid =tmpAdSpace.getLoadId();
                List<PlatformAdSpace> arr =new ArrayList<>();    // 请求的平台广告位.
                for (PlatformAdSpace obj : platformAdSpaces){
                    if (!TextUtils.isEmpty(obj.getExec_flag())&&!TextUtils.isEmpty(obj.getLoadId())){
                        // Keeps slots from the current load only. Example: the ad space load id is
                        // L1 and the slots are (L1, "1"), (L1, "-2") and (L0, "1"); only the first
                        // is kept.
                        if (obj.getLoadId().equals(AdLoaduuid)&&!"-2".equals(obj.getExec_flag())){
                            arr.add(obj);
                        }
                    }
                }
                if (arr.isEmpty()){
                    LogUtil.sendMessageReceiver("没有需要请求的广告位，无需上报 load aciton.");
                    return;
                }
                GsonBuilder builder = new GsonBuilder();      //专门处理json的
                // Skips final, transient, static and private fields, so only the slots' remaining
                // fields reach the JSON that is then parsed back into a JSONArray for the request.
                builder.excludeFieldsWithModifiers(Modifier.FINAL,Modifier.TRANSIENT,Modifier.STATIC,Modifier.PRIVATE);   //处理忽略static,final,transient等修饰符的字段的
                Gson gson=builder.create();
                String templateList=gson.toJson(arr);
                JSONArray plt=new JSONArray(templateList);

                String  requestUuid=tmpAdSpace.getRequestUuid();
                Long  start_time=tmpAdSpace.getStart_time();
                Long  end_time=tmpAdSpace.getEnd_time();
                String  rule_id=tmpAdSpace.getRule_id();
                String  group_id=tmpAdSpace.getGroup_id();
                String  ad_type=tmpAdSpace.getAd_type();
                String  trigger_type=tmpAdSpace.getTrigger_type();
                // The loaded state is sent as the string "1" or "0".
                String  is_loaded =tmpAdSpace.isLoaded()?"1":"0";

                // Arguments are positional and must follow the parameter order of
                // ForSDKServiceApi.sendEvent_load; "9" is the action code.
                api.sendEvent_load(
                        requestUuid,
                        AdLoaduuid,
                        "9",
                        ApplicationContext.getAppKey(),
                        FtUtil.getVersionName(ApplicationContext.getAppContext()),
                        adSpaceID,
                        start_time,
                        end_time,
                        rule_id,
                        group_id,
                        ad_type,
                        trigger_type,
                        is_loaded,
                        plt,
                        2002);
                LogUtil.sendMessageReceiver("数据上报\nAction: 9 load\n" +
                                "requestUuid: "+requestUuid+"\nUUID: "+AdLoaduuid+"\n广告位: "+adSpaceID);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else {
            LogUtil.print("FORSdk not init.");
        }
    }


    /**
     * sdk show 上报, action 为3
     */
    public void sendEvent_show(String adSpaceID,PlatformAdSpace mPlatformAdSpace){
        if (ApplicationContext.isIsInit()&&api!=null){
            try {
                AdSpace tmpAdSpace = ForAdPool.getInstance().getAdSpaceById(adSpaceID);
                String requestUuid = tmpAdSpace.getRequestUuid();
                // The slot's load id is sent as the UUID; a null slot throws here and is caught,
                // so nothing is sent.
                String UUID  =mPlatformAdSpace.getLoadId();
                String loadingModel  =mPlatformAdSpace.getType();
                // ECPM is multiplied by 100 and converted with double-to-string conversion.
                // Example: an ECPM of 1.5 becomes "150.0".
                String price = (mPlatformAdSpace.getDoubleEcpm()*100)+"";

                String  rule_id=tmpAdSpace.getRule_id();
                String  group_id=tmpAdSpace.getGroup_id();
                String  ad_type=tmpAdSpace.getAd_type();
                // Bid notification data is attached only for bid slots; other slots send null.
                String data = (mPlatformAdSpace instanceof PlatformBidAdSpace) ? tmpAdSpace.getBidNotification_data(): null;   // bid数据通知时需要

                LogUtil.sendMessageReceiver("数据上报\nAction: 3 show\n" +
                        "requestUuid: "+requestUuid+"\nBID: "+UUID+"\n广告位: "+adSpaceID+"\n渠道: "+mPlatformAdSpace.getPlatform()+"\n渠道广告位: "+mPlatformAdSpace.getPos_id());
                // "3" is the show action code; the log above is written even if this call then
                // throws.
                api.sendEvent_show(requestUuid,UUID,"3",ApplicationContext.getAppKey(),
                        FtUtil.getVersionName(ApplicationContext.getAppContext()),adSpaceID,mPlatformAdSpace.getId(),
                        mPlatformAdSpace.getPos_id(),loadingModel,""+price,rule_id,group_id,data,ad_type,2003);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else {
            LogUtil.print("FORSdk not init.");
        }
    }



    /**
     * sdk click 上报, action 为4
     */
    public void sendEvent_click(String adSpaceID,PlatformAdSpace mPlatformAdSpace){
        if (ApplicationContext.isIsInit()&&api!=null){
            try {
                AdSpace tmpAdSpace = ForAdPool.getInstance().getAdSpaceById(adSpaceID);
                String requestUuid=tmpAdSpace.getRequestUuid();
                // As in show, the slot's load id is the UUID, and a null slot or unknown ad space
                // ends in the catch.
                String UUID  =mPlatformAdSpace.getLoadId();
                String loadingModel  =mPlatformAdSpace.getType();

                String  rule_id=tmpAdSpace.getRule_id();
                String  group_id=tmpAdSpace.getGroup_id();
                String  ad_type=tmpAdSpace.getAd_type();

                LogUtil.sendMessageReceiver("数据上报\nAction: 4 click\n" +
                        "requestUuid: "+requestUuid+"\nUUID: "+mPlatformAdSpace.getLoadId()+"\n渠道:"+mPlatformAdSpace.getPlatform()+"\n渠道广告位:"+mPlatformAdSpace.getPos_id());
                // "4" is the click action code; unlike show, no price or bid data is sent.
                api.sendEvent_click(requestUuid,UUID,"4",ApplicationContext.getAppKey(),
                        FtUtil.getVersionName(ApplicationContext.getAppContext()),adSpaceID,mPlatformAdSpace.getId(),
                        mPlatformAdSpace.getPos_id(),loadingModel,rule_id,group_id,ad_type,2004);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else {
            LogUtil.print("FORSdk not init.");
        }
    }



    /**
     * 上报广告进度 如播放了多长时间
     */
    public void sendEvent_Process(String adSpaceID,String eventType,String err_msg,int duration,PlatformAdSpace mPlatformAdSpace){
        if (ApplicationContext.isIsInit()&&api!=null){
            try {
                AdSpace tmpAdSpace = ForAdPool.getInstance().getAdSpaceById(adSpaceID);
                // An unknown ad space returns silently here, unlike the other reports, which throw
                // and print.
                if (tmpAdSpace==null){
                    return;
                }

                // Banner ad spaces never report progress; the type string is compared with case
                // ignored.
                if (AdType.BANNERAD.getId().equalsIgnoreCase(tmpAdSpace.getAd_type())){
                    return;
                }
                String requestUuid="";
                String UUID =null;
                String p_id =null;
                String pos_id =null;
                String loadingModel =null;

                // With a slot, its id, position id, type and load id are reported; without one,
                // only the ad space's load id is used and the slot fields are sent as null.
                if (mPlatformAdSpace!=null){
                    p_id =mPlatformAdSpace.getId();
                    pos_id =mPlatformAdSpace.getPos_id();
                    loadingModel =mPlatformAdSpace.getType();
                    UUID  =mPlatformAdSpace.getLoadId();
                }else{
                    UUID =tmpAdSpace.getLoadId();    //AdLoaduuid
                }
                requestUuid=tmpAdSpace.getRequestUuid();

                // If neither source has a load id, a random UUID is generated, so this event
                // cannot be matched to a load report.
                if (UUID==null){
                    UUID =java.util.UUID.randomUUID().toString();
                }
                String  rule_id=tmpAdSpace.getRule_id();
                String  group_id=tmpAdSpace.getGroup_id();
                String  ad_type=tmpAdSpace.getAd_type();

                LogUtil.sendMessageReceiver("数据上报\nAction: 6 process\n" +
                        "requestUuid: "+requestUuid+"\n" +
                        "conduct: "+eventType+"\n" +
                        "duration: "+duration+"\n" +
                        "type: "+loadingModel+"\n" +
                        "platform_id:"+p_id+"\n" +
                        "platform_pos_id:"+pos_id);
                // "6" is the progress action code; eventType, duration and err_msg come straight
                // from the caller.
                api.sendEvent_precess(
                        requestUuid,
                        UUID,
                        "6",
                        ApplicationContext.getAppKey(),
                        FtUtil.getVersionName(ApplicationContext.getAppContext()),
                        adSpaceID,
                        p_id,
                        pos_id,
                        rule_id,
                        group_id,
                        eventType,
                        duration,
                        loadingModel,
                        ad_type,
                        err_msg,
                        2004);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else {
            LogUtil.print("FORSdk not init.");
        }
    }





}
