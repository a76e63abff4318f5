/*
 * Reports ad-strategy events (load, schedule, show, click and process) to an events service, both
 * for the SDK's own ad spaces and for aggregation modes. getInstance builds, under the class lock
 * and only once the SDK is initialised, one shared FtRetrofit connection and the api proxy that
 * every send method calls. The connection carries a response-handler thread, common headers and
 * device params. Each send method first requires ApplicationContext.isIsInit() and a non-null api;
 * otherwise it only logs. It then reads ids and metrics from an AdEntity/PlatformAdEntity pair or
 * from an AggregationAdMode, turns them into strings or a JSON array, makes one api call with the
 * app key and app version, and logs a summary. Exceptions thrown inside each method's try block
 * are printed and swallowed, so a failed report never reaches the caller.
 */
package com.calrono.www.adstrategy.http;

import android.text.TextUtils;

import com.calrono.www.adstrategy.ads.forAds.AdEntity;
import com.calrono.www.adstrategy.ads.forAds.AdStrategySpace;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.aggregation.mode.AggregationAdMode;
import com.calrono.www.adstrategy.constant.AdTypeEnum;
import com.calrono.www.adstrategy.manager.AdStrategyPoolManager;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.httpcenter.FtRequest;
import com.calrono.www.httpcenter.FtResponse;
import com.calrono.www.httpcenter.FtRetrofit;
import com.calrono.www.httpcenter.IFtHttpCallBack;
import com.calrono.www.utils.FtUtil;
import com.calrono.www.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * netconn代理类，管理与数据收集服务的连接
 */
public class AdStrategyEventHttpAgency {

    /**
     * Default base URL. At construction it is used whenever the override is empty, and in every
     * non-debug run.
     */
    public static final String httpUrl = "https://events.adsdk.example";
    /**
     * Created by getInstance; stays null before that, or if creation throws. Every send method
     * treats a null api the same as an uninitialised SDK and only logs.
     */
    private static AdStrategySDKServiceApi api;
    /**
     * Volatile so the reference written inside the lock is seen by other threads.
     */
    private static volatile AdStrategyEventHttpAgency mForSdkHttpAgency;
    private static FtRetrofit mFTRetrofit;
    /**
     * Optional base URL override. At construction it is honoured only in debug mode, but
     * setTmp_httpUrl applies it to an existing connection whatever the mode.
     */
    private static String tmp_httpUrl;
    /**
     * Bound to the response thread's looper and handed to the connection as its response handler.
     */
    private static AdStrategyHttpResponseHandler mAdStrategyHttpResponseHandler;

    public static String getTmp_httpUrl() {
        return tmp_httpUrl;
    }

    /**
     * Always stores the value, but rebases only a connection that already exists; before
     * getInstance the value waits for construction. An empty or null value rebases to httpUrl, so
     * setTmp_httpUrl("") restores the default.
     */
    public static void setTmp_httpUrl(String tmp_httpUrl) {
        AdStrategyEventHttpAgency.tmp_httpUrl = tmp_httpUrl;
        if (mFTRetrofit != null) mFTRetrofit.setBaseUrl(TextUtils.isEmpty(tmp_httpUrl) ? httpUrl : tmp_httpUrl);
    }

    private AdStrategyEventHttpAgency() {
    }

    //双检重单例
    public static AdStrategyEventHttpAgency getInstance() {

        // The whole body runs under the class lock, so the inner synchronized block is re-entrant
        // and adds no extra exclusion; every caller is serialised here.
        synchronized (AdStrategyEventHttpAgency.class) {
                // When the SDK is not initialised, nothing is built and a new unshared instance is
                // returned on each call. Its send methods still check isIsInit and only log.
                if (ApplicationContext.isIsInit()) {
                if (mForSdkHttpAgency == null) {
                    synchronized (AdStrategyEventHttpAgency.class) {
                        if (mForSdkHttpAgency == null) {
                            mForSdkHttpAgency = new AdStrategyEventHttpAgency();
                            // The thread is started before its looper is read, so the handler
                            // below is attached to that running thread.
                            AdStrategyDataProcessThread threadHandle = new AdStrategyDataProcessThread("FORSDKResponseHandleThread");
                            threadHandle.start();
                            mAdStrategyHttpResponseHandler = new AdStrategyHttpResponseHandler(threadHandle.getLooper());
                            // Base URL choice: in debug with tmp_httpUrl set the override is used,
                            // in debug with it empty httpUrl is used, and in non-debug httpUrl is
                            // used even if tmp_httpUrl is set. Both timeouts are 10000 ms; MD5
                            // signing is off, although the key is still set to the app key.
                            try {
                                //初始化必要参数，默认host/apppackage/appkey
                                mFTRetrofit = FtRetrofit
                                        .getConnection(ApplicationContext.isIsDebug() ? TextUtils.isEmpty(tmp_httpUrl)?httpUrl:tmp_httpUrl : httpUrl)
                                        .setConnectTimeoutMills(10000)
                                        .setReadTimeoutMills(10000)
                                        .setMD5(false)
                                        .setMd5Key(ApplicationContext.getAppKey())
                                        .addHttpHeader(HttpAdStrategyServiceHeader.getInstance())//自定添加公参HeaderParams
                                        .addCommonparams("device",AdStrategyDeviceParams.getInstance(ApplicationContext.getAppContext())) //自定添加公参
                                        .setmResponseHandler(mAdStrategyHttpResponseHandler)
                                        .setmAspectResponse(new IFtHttpCallBack() {
                                            // The aspect callback only logs each request; it does
                                            // not touch the response.
                                            @Override
                                            public void onResponse(int resultCode,FtRequest mFTRequest, FtResponse mFTResponse,
                                                                   String customTag) {
                                                LogUtil.print("【Test Filter】 onResponse() for event request >> " + mFTRequest);
                                            }
                                        });

                                // The proxy is created only after the builder chain succeeds. If
                                // anything in this try throws, api stays null but the instance is
                                // already stored, so later getInstance calls do not rebuild and
                                // every send method just logs.
                                api = mFTRetrofit.creatService(AdStrategySDKServiceApi.class,true,"forsdk", ApplicationContext.getActivity());
                                LogUtil.sendMessageReceiver("日志上报地址: " + mFTRetrofit.getBaseUrl());
                            } catch(Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else {
                LogUtil.print("FORSdk not init.");
                return new AdStrategyEventHttpAgency();
            }
            return mForSdkHttpAgency;
        }
    }

    /**
     * 更新httpUrl
     */
    public void setHttpUrl(String httpUrl){
        // Requires that getInstance has already built the connection. Unlike setTmp_httpUrl, it
        // leaves tmp_httpUrl unchanged and applies the given URL as is, with no fallback for an
        // empty value.
        mFTRetrofit.setBaseUrl(httpUrl);
    }

    /**
     * 广告位请求开始事件上报
     */
    public void sendEvent_load(AdEntity adStrategySpace){
        // Same gate as every send method: initialised SDK and a created api, otherwise only a log
        // line.
        if (ApplicationContext.isIsInit()&&api != null) {
              try {
                  if (null == adStrategySpace){
                      return;
                  }

                  // The space's platform list; an empty or missing list means there is nothing to
                  // report.
                  List<PlatformAdEntity> sort = adStrategySpace.getSort();
                  if (null == sort || sort.isEmpty()){
                      return;
                  }

                  // 只上报本次加载（loadId 相同）的渠道
                  String uuid = adStrategySpace.getLoadId();
                  // Keeps only platforms stamped with the space's current loadId. Example: space
                  // loadId "A" and entries with loadIds "A", "B" and null gives a one-entry list.
                  // If the space's loadId is null, nothing matches.
                  List<PlatformAdEntity> newList = new ArrayList<>();
                  for (PlatformAdEntity entity:sort) {
                      if (!TextUtils.isEmpty(entity.getLoadId()) && entity.getLoadId().equals(uuid)){
                          newList.add(entity);
                      }
                  }
                  // If no platform belongs to this load, no request is sent.
                  if (newList.isEmpty()){
                      LogUtil.sendMessageReceiver("没有需要请求的广告位，无需上报 load aciton.");
                      return;
                  }

                  JSONArray platform_array = new JSONArray();
                  for (PlatformAdEntity entity : newList) {
                      JSONObject object = new JSONObject();
                      object.put("platform_id",entity.getId());
                      object.put("unit_id",entity.getUnit_id());
                      object.put("exec_flag",entity.getExec_flag());
                      // Null failure fields become "" so that the key is kept in the JSON object.
                      object.put("failure_code",entity.getFailure_code()==null?"":entity.getFailure_code());
                      object.put("failure_message",entity.getFailure_message()==null?"":entity.getFailure_message());
                      // The platform's ecpm is reported under the key cost.
                      object.put("cost",entity.getEcpm());
                      object.put("start_time",entity.getStart_time());
                      object.put("end_time",entity.getEnd_time());
                      object.put("type",entity.getType());
                      platform_array.put(object);
                  }
                  String requestUuid = adStrategySpace.getRequestUuid();
                  long start_time = adStrategySpace.getStart_time();
                  long end_time = adStrategySpace.getEnd_time();
                  String requestId = adStrategySpace.getId();
                  // Numeric ids are sent as strings, built by concatenation.
                  String group_id = adStrategySpace.getGroup_id()+"";
                  String layer_id = adStrategySpace.getLayer_id() + "";
                  String type = adStrategySpace.getType();
                  String trigger_type = adStrategySpace.getTrigger_type();
                  // isLoaded true is sent as "1", false as "0".
                  String isCache = (adStrategySpace.isLoaded())?"1":"0";
                  String cache_ad_num = adStrategySpace.getCacheAdNum()+"";
                  // The last argument, 3007, is also passed by sendEventLoad. The show, click and
                  // process calls pass 3009, 3010 and 3011, and their aggregation counterparts
                  // reuse the same values.
                  api.sendEvent_load(requestUuid,ApplicationContext.getAppKey(),requestId,type,start_time,end_time,trigger_type,isCache,cache_ad_num,group_id,layer_id,
                          platform_array, FtUtil.getVersionName(ApplicationContext.getAppContext()), 3007);
                  LogUtil.sendMessageReceiver("数据上报" + "\nAction: 9 load"
                          + "\nrequestUuid: " + requestUuid
                          + "\nUUID: " + uuid
                          + "\n广告位: " + adStrategySpace.getId());

              } catch (Exception e) {
                   // Failures from JSONObject.put or from the api call end here and are not
                   // rethrown.
                   e.printStackTrace();
              }
        }else{
            LogUtil.print("FORSdk not init.");
        }
    }

    /**
     * Reports a space's caching and auto-request settings: counts and intervals as strings, with
     * no platform list.
     */
    public void sendEventSchedule(AdEntity entity){
        if (ApplicationContext.isIsInit()&&api != null) {
            try {
                 if (null == entity){
                     return;
                 }
                String cacheAdNum = entity.getCacheAdNum()+"";
                String auto_request_count = entity.getAuto_request_count()+"";
                String type = entity.getType();
                String group_id = entity.getGroup_id()+"";
                String layer_id = entity.getLayer_id()+"";
                String cache_check_interval = entity.getCache_check_interval()+"";
                // Every value except the app key and version comes from the entity itself. The
                // last argument is 3008.
                api.sendEventSchedule(cacheAdNum,auto_request_count,ApplicationContext.getAppKey(),entity.getId(),type,group_id,cache_check_interval,
                            layer_id, FtUtil.getVersionName(ApplicationContext.getAppContext()),3008);
                    LogUtil.sendMessageReceiver("数据上报" + "\nAction: 10 Schedule"
                            + "\n广告位: " + entity.getId());
            } catch (Exception e) {
                 e.printStackTrace();
            }
        }else{
            LogUtil.print("FORSdk not init.");
        }
    }

    /**
     * 广告展示开始事件上报
     */
    public void sendEvent_show(AdEntity entity,PlatformAdEntity platformAdEntity){
        // Both the space and the shown platform are required; if either is null, nothing is sent.
        if (ApplicationContext.isIsInit()&&api != null) {
            try {
                if (null == entity){
                    return;
                }
                if (null == platformAdEntity){
                    return;
                }
                // The platform loadId appears only in the log line, as BID; it is not part of the
                // request.
                String uuid = platformAdEntity.getLoadId();
                String type = platformAdEntity.getType();
                String ecpm = platformAdEntity.getEcpm();
                String group_id = entity.getGroup_id()+"";
                String layer_id = entity.getLayer_id()+"";
                String platform_id = platformAdEntity.getId();
                String unit_id = platformAdEntity.getUnit_id();
                String requestUuid = entity.getRequestUuid();
                String requestId = entity.getId();
                String adType = entity.getType();
                // Bid data is sent only for bidding ads. For others, and for a null notification
                // string, an empty string is passed.
                String inner_bid = "";
                if (platformAdEntity.isBiddingAd()){
                    inner_bid = platformAdEntity.getNotification_data();
                }
                LogUtil.sendMessageReceiver("数据上报" + "\nAction: 3 show"
                        + "\nrequestUuid: " + requestUuid
                        + "\nBID: " + uuid
                        + "\n广告位: " + entity.getId() + "\n" + "渠道: " + platformAdEntity.getPlatform()
                        + "\n渠道广告位: " + platformAdEntity.getUnit_id());

                api.sendEvent_show(requestUuid,ApplicationContext.getAppKey(), requestId, adType,platform_id,unit_id,type,inner_bid != null ? inner_bid : "",ecpm,group_id,layer_id,
                   FtUtil.getVersionName(ApplicationContext.getAppContext()), 3009);

            } catch (Exception e) {
                 e.printStackTrace();
            }
        }else{
            LogUtil.print("FORSdk not init.");
        }
    }

    /**
     * 广告点击事件上报
     */
    public void sendEvent_click(AdEntity entity,PlatformAdEntity platformAdEntity){
        if (ApplicationContext.isIsInit()&&api != null) {
            try {
                if (null == entity){
                    return;
                }
                if (null == platformAdEntity){
                    return;
                }
                // Click reports the platform ecpm as cpm but, unlike show, carries no bid data.
                String requestUuid = entity.getRequestUuid();
                String type = platformAdEntity.getType();
                String group_id = entity.getGroup_id()+"";
                String layer_id = entity.getLayer_id() +"";
                String requestId = entity.getId();
                String adType = entity.getType();
                String cpm = platformAdEntity.getEcpm();
                LogUtil.sendMessageReceiver("数据上报" + "\nAction: 4 click"
                        + "\nrequestUuid: " + requestUuid
                        + "\nUUID: " + platformAdEntity.getLoadId() + "\n" + "渠道:" + platformAdEntity.getPlatform() + "\n"
                        + "渠道广告位:" + platformAdEntity.getUnit_id());

                // Platform id and unit id are read directly from platformAdEntity in the call.
                api.sendEvent_click(requestUuid,ApplicationContext.getAppKey(),requestId,adType,platformAdEntity.getId(),platformAdEntity.getUnit_id(),type,cpm,group_id,layer_id,
                        FtUtil.getVersionName(ApplicationContext.getAppContext()),3010);

            } catch (Exception e) {
                 e.printStackTrace();
            }
        }else{
            LogUtil.print("FORSdk not init.");
        }
    }

    /**
     * 广告过程时长事件上报
     */
    public void sendEvent_Process(String adId,String conduct,String failure_code,String cpm,String first_imp
            ,int wating_time,PlatformAdEntity platformAdEntity){
        if (ApplicationContext.isIsInit()&&api != null) {
            try {

                String requestUuid;
                String type;
                String group_id;
                String layer_id;
                String adType;
                String platform_id = "";
                String unit_id ="";

                // For adId "-1" the pool lookup is skipped. Request uuid, ad type, group and layer
                // are all sent as "-1", while type, platform_id and unit_id stay empty.
                if ("-1".equals(adId)){
                    requestUuid = "-1";
                    adType = "-1";
                    group_id = "-1";
                    layer_id = "-1";
                    type = "";

                }else {
                    // A space that is not in the pool produces no report.
                    AdStrategySpace adStrategySpace = AdStrategyPoolManager.getInstance().getAdSpaceById(adId);
                    if (null == adStrategySpace) {
                        return;
                    }

                    // Banner spaces are never reported here; the type comparison ignores case.
                    if (AdTypeEnum.BANNERAD.getId().equalsIgnoreCase(adStrategySpace.getType())) {
                        return;
                    }

                    // Without a platform entity, type is "" and platform_id and unit_id keep their
                    // empty defaults.
                    if (null != platformAdEntity) {
                        platform_id = platformAdEntity.getId();
                        unit_id = platformAdEntity.getUnit_id();
                        type = platformAdEntity.getType();
                    } else {
                        type = "";
                    }

                    requestUuid = adStrategySpace.getRequestUuid();
                    group_id = adStrategySpace.getGroup_id() + "";
                    layer_id = adStrategySpace.getLayer_id() + "";
                    adType = adStrategySpace.getType();
                }
                LogUtil.sendMessageReceiver("数据上报" + "\nAction: 6 process"
                        + "\nrequestUuid: " + requestUuid
                        + "\nconduct: " + conduct
                        + "\nduration: " + wating_time
                        + "\ntype: " + type
                         + "\nplatform_id:" + platform_id
                         + "\nunit_id:" + unit_id);

            // wating_time and the caller's cpm, failure_code and first_imp are passed through
            // unchanged.
            api.sendEvent_precess(requestUuid,ApplicationContext.getAppKey(),adId,adType,platform_id,unit_id,type,group_id,layer_id,conduct,wating_time,cpm,failure_code,first_imp,
                         FtUtil.getVersionName(ApplicationContext.getAppContext()), 3011);
            } catch (Exception e) {
                 e.printStackTrace();
             }
        } else {
            LogUtil.print("FORSdk not init.");
        }
    }

    /**
     * 聚合数据上报
     */
    public void sendEventLoad(AggregationAdMode mode) {

        // Here the null checks and the pool lookup sit outside the try, so only the JSON building
        // and the api call are guarded.
        if (ApplicationContext.isIsInit()&&api != null) {
            if (null == mode){
                return;
            }

            // The space is looked up by the mode's ad id; an unknown id sends nothing.
            AdEntity entity = AdStrategyPoolManager.getInstance().getAdSpaceById(mode.getAdId());
            if (null == entity) {
                return;
            }

            try {
                // The array always holds exactly one entry, built from the mode, in the same key
                // layout as sendEvent_load.
                JSONArray platform_array = new JSONArray();
                JSONObject object = new JSONObject();
                // A null template throws here; the exception is caught below and nothing is sent.
                object.put("platform_id",mode.getTemplate().getId());
                object.put("unit_id",mode.getUnitId());
                object.put("exec_flag",mode.getExecFlag());
                object.put("failure_code",mode.getErrorCode());
                object.put("failure_message",mode.getErrorMsg());
                // The mode's eCpm is turned into a string by concatenation.
                object.put("cost",mode.getECpm()+"");
                object.put("start_time",mode.getStartTime());
                object.put("end_time",mode.getEndTime());
                object.put("type",mode.getType());
                platform_array.put(object);

                String trigger_type = mode.getTriggerType();
                String mid = mode.getMid();
                // The request uuid comes from the mode, while group, layer, id and type come from
                // the pool entity.
                String requestUuid = mode.getRequestId();

                String group_id = entity.getGroup_id()+"";
                String layer_id = entity.getLayer_id()+"";

                String requestId = entity.getId();
                String adType = entity.getType();

                // 0, 0 and two empty strings take the positions where sendEvent_load passes
                // start/end time, the cache flag and the cache count. mid is added before the last
                // argument.
                api.sendAggregationEventLoad(requestUuid,ApplicationContext.getAppKey(),requestId,adType, 0,0
                        ,trigger_type,"","",group_id,layer_id
                        ,platform_array, FtUtil.getVersionName(ApplicationContext.getAppContext()), mid, 3007);

                LogUtil.sendMessageReceiver("聚合数据上报" + "\nAction: 9 load"
                        + "\nrequestUuid: " + requestUuid
                        + "\nmid: " + mid
                        + "\n广告位: " + entity.getId());

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.print("FORSdk not init.");
        }
    }

    public void sendEventShow(AggregationAdMode mode) {

        if (ApplicationContext.isIsInit()&&api != null) {
            if (null == mode){
                return;
            }

            AdEntity entity = AdStrategyPoolManager.getInstance().getAdSpaceById(mode.getAdId());
            if (null == entity) {
                return;
            }

            try {
                String requestUuid = mode.getRequestId();
                String mid = mode.getMid();
                String type = mode.getType();
                String ecpm = mode.getECpm()+ "";
                String platform_id = mode.getTemplate().getId();
                String unit_id = mode.getUnitId();
                String group_id = entity.getGroup_id()+"";
                String layer_id = entity.getLayer_id()+"";
                String requestId = entity.getId();
                String adType = entity.getType();
                // Aggregation show always sends an empty bid string.
                String inner_bid = "";


                LogUtil.sendMessageReceiver("聚合数据上报" + "\nAction: 3 show"
                        + "\nrequestUuid: " + requestUuid
                        + "\nmid: " + mid
                        + "\n广告位: " + entity.getId() + "\n");
                api.sendAggregationEventShow(requestUuid,ApplicationContext.getAppKey(), requestId, adType,platform_id,unit_id,type,inner_bid,ecpm,group_id,layer_id,
                        FtUtil.getVersionName(ApplicationContext.getAppContext()),mid,3009);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.print("FORSdk not init.");
        }
    }

    public void sendEventClick(AggregationAdMode mode) {
        if (ApplicationContext.isIsInit()&&api != null) {
            if (null == mode){
                return;
            }

            AdEntity entity = AdStrategyPoolManager.getInstance().getAdSpaceById(mode.getAdId());
            if (null == entity) {
                return;
            }

            try {
                String requestUuid = mode.getRequestId();
                String mid = mode.getMid();
                // Names are swapped relative to sendEvent_click: the entity's type fills the slot
                // where click passes the space type, and the mode's type fills the platform-type
                // slot.
                String adType = mode.getType();
                String bid_price = mode.getECpm()+ "";
                String template_id = mode.getTemplate().getId();
                String template_adUnitId = mode.getUnitId();
                String group_id = entity.getGroup_id()+"";
                String layer_id = entity.getLayer_id()+"";
                String requestId = entity.getId();
                String type = entity.getType();

                LogUtil.sendMessageReceiver("聚合数据上报" + "\nAction: 4 click"
                        + "\nrequestUuid: " + requestUuid
                        + "\nmid: " + mid
                        + "\n广告位: " + entity.getId() + "\n");
                api.sendAggregationEventClick(requestUuid,ApplicationContext.getAppKey(),requestId, type,template_id,template_adUnitId,adType,bid_price,group_id,layer_id,
                        FtUtil.getVersionName(ApplicationContext.getAppContext()),mid,3010);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.print("FORSdk not init.");
        }
    }

    public void sendEventProcess(AggregationAdMode mode,String conduct) {

        if (ApplicationContext.isIsInit()&&api != null) {
            if (null == mode){
                return;
            }

            AdEntity entity = AdStrategyPoolManager.getInstance().getAdSpaceById(mode.getAdId());
            if (null == entity) {
                return;
            }

            try {
                String requestUuid = mode.getRequestId();
                String mid = mode.getMid();
                String template_id = mode.getTemplate().getId();
                String unit_id = mode.getUnitId();

                // The local names do not match their sources: inner_bid holds the mode's type, cpm
                // holds the error code, and first_imp holds the error message.
                String inner_bid = mode.getType();
                String cpm = mode.getErrorCode();
                String first_imp = mode.getErrorMsg();

                String requestId = entity.getId();

                String type = entity.getType();

                String group_id = entity.getGroup_id()+"";
                String layer_id = entity.getLayer_id()+"";

                LogUtil.sendMessageReceiver("聚合数据上报" + "\nAction: 6 process"
                        + "\nrequestUuid: " + requestUuid
                        + "\nconduct: " + conduct
                        + "\nmid: " + mid
                        + "\n广告位: " + requestId + "\n");

                // Between conduct and cpm, a waiting time of 0 and an empty string are passed.
                api.sendAggregationEventPrecess(requestUuid,ApplicationContext.getAppKey(),requestId,type,template_id,unit_id,inner_bid,group_id,layer_id,
                        conduct, 0, "",cpm,first_imp,
                        FtUtil.getVersionName(ApplicationContext.getAppContext()),mid,3011);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.print("FORSdk not init.");
        }
    }

}
