/*
 * Builds one shared HTTP client for ad-strategy requests and turns platform, token and ad-space
 * lists into JSON arrays for the service calls. getInstance must run after ApplicationContext
 * reports init. It starts a worker thread and binds AdStrategyHttpResponseHandler to that thread's
 * looper. It then configures FtRetrofit with timeouts, headers, the common app/device/ext params,
 * a decrypt filter and that handler, and finally creates the static api. Each request method first
 * checks init and a non-null api, logs a readable summary through LogUtil.sendMessageReceiver,
 * then calls api; replies arrive later in the handler, not as return values. The base URL is
 * httpUrl unless tmp_httpUrl overrides it.
 */
package com.calrono.www.adstrategy.http;

import android.text.TextUtils;

import com.calrono.www.adstrategy.platforms.AdRequestInfo;
import com.calrono.www.adstrategy.platforms.PlatformToken;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.httpcenter.FtRequest;
import com.calrono.www.httpcenter.FtResponse;
import com.calrono.www.httpcenter.FtRetrofit;
import com.calrono.www.httpcenter.IFtHttpCallBack;
import com.calrono.www.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代理类
 */
public class AdStrategyHttpAgency {

    /**
     * Default base URL; getHttpUrl and getDemoHttpUrl both fall back to it whenever tmp_httpUrl is
     * null or empty.
     */
    public static final String httpUrl = "https://ads-api.example";
    /**
     * Singleton, assigned only inside getInstance and only once ApplicationContext reports init.
     */
    private static volatile AdStrategyHttpAgency mForSdkHttpAgency;
    /**
     * Client shared by every instance; it stays null until getInstance builds it, and stays null
     * if getConnection or the builder chain throws.
     */
    private static FtRetrofit mFTRetrofit;
    /**
     * Service proxy the request methods call; it stays null if building the client or creating the
     * service throws, and each request method checks it before use.
     */
    private static AdStrategySDKServiceApi api;
    /**
     * Static so it outlives any one instance; the client is given it through setmResponseHandler
     * and passes replies to it.
     */
    private static AdStrategyHttpResponseHandler mAdStrategyHttpResponseHandler;

    /**
     * Optional URL override; getDemoHttpUrl honors it whenever it is non-empty, getHttpUrl only in
     * debug mode.
     */
    private static String tmp_httpUrl;
    /**
     * Stores the override and, if the client already exists, applies it at once (an empty one
     * gives back httpUrl). Unlike getHttpUrl, this applies it whether or not debug mode is on.
     */
    public static void setTmp_httpUrl(String httpUrl){
        tmp_httpUrl = httpUrl;
        // Before getInstance builds the client the value is only stored, and getInstance later
        // reads it through getHttpUrl, so with debug off it has no effect on the first build.
        if(mFTRetrofit != null){
            mFTRetrofit.setBaseUrl(getDemoHttpUrl());
        }
    }

    private AdStrategyHttpAgency() {
    }

    /**
     * 获取请求类实例
     */
    public static AdStrategyHttpAgency getInstance() {
        // The class lock is held for the whole call, so concurrent first calls build the client
        // once; the inner checks run under that same lock.
        synchronized (AdStrategyHttpAgency.class) {
            // Before init no singleton is stored, so a later call made after init still builds the
            // client.
            if (ApplicationContext.isIsInit()) {
                if (mForSdkHttpAgency == null) {
                    synchronized (AdStrategyHttpAgency.class) {
                        if (mForSdkHttpAgency == null) {
                            mForSdkHttpAgency = new AdStrategyHttpAgency();

                            //区分请求回来的数据，由子线程统一处理，防止阻塞主线程渲染视图
                            AdStrategyDataProcessThread msdkResponseHandleThread = new AdStrategyDataProcessThread("FORSDKResponseHandleThread");
                            // Started here so its looper can be handed to the response handler on
                            // the next step.
                            msdkResponseHandleThread.start();

                            //请求回来的数据统一处理
                            mAdStrategyHttpResponseHandler = new AdStrategyHttpResponseHandler(msdkResponseHandleThread.getLooper());
                            try {
                                // Connect and read timeouts are both 10000 ms; the base URL is
                                // read once here through getHttpUrl, and later changes need
                                // setBaseUrl.
                                mFTRetrofit = FtRetrofit.getConnection(getHttpUrl())
                                        .setConnectTimeoutMills(10000)
                                        .setReadTimeoutMills(10000)
                                        .setMD5(false)
                                        .setMd5Key(ApplicationContext.getAppKey())
                                        .addHttpHeader(HttpAdStrategyServiceHeader.getInstance())
                                        .addCommonparams("app", AdStrategyAppParams.getInstance(ApplicationContext.getAppContext()))
                                        .addCommonparams("device", AdStrategyDeviceParams.getInstance(ApplicationContext.getAppContext()))
                                        .addCommonparams("ext", AdStrategyExtParams.getInstance(ApplicationContext.getAppContext()))
                                        .addResponseFilter(new AdStrategyResponseDecryptFilter())
                                        .setmResponseHandler(mAdStrategyHttpResponseHandler)
                                        .setmAspectResponse(new IFtHttpCallBack() {
                                            // This aspect callback only logs the request; parsed
                                            // reply handling goes through
                                            // mAdStrategyHttpResponseHandler instead.
                                            @Override
                                            public void onResponse(int msgwhat, FtRequest request, FtResponse response, String data) {
                                                LogUtil.print("for request >> " + request);
                                            }
                                        });
                                // If this throws, api stays null and every request method logs
                                // not-init and returns without sending.
                                api = mFTRetrofit.creatService(AdStrategySDKServiceApi.class, true, "forsdk", ApplicationContext.getActivity());
                            } catch (Exception exception) {
                                // The failure is swallowed, so getInstance still returns the
                                // singleton even when no working client exists.
                                exception.printStackTrace();
                            }
                        }
                    }
                }

                // Logged on every call and reflects the debug-mode override, since it goes through
                // getHttpUrl.
                LogUtil.sendMessageReceiver("广告请求接口: " + getHttpUrl());
                return mForSdkHttpAgency;
            } else {
                LogUtil.print("FORSdk not init.");
                // Before init the caller gets a fresh, unstored instance; its request methods
                // return early on the same init check.
                return new AdStrategyHttpAgency();
            }

        }
    }

    /**
     * Changes the live client's base URL; it dereferences mFTRetrofit without a check, so
     * getInstance must have built the client first.
     */
    public void setHttpUrl(String newUrl){
        mFTRetrofit.setBaseUrl(newUrl);
    }

    /**
     * Returns the override whenever it is non-empty, with no debug check; a null or empty override
     * yields httpUrl.
     */
    public static String getDemoHttpUrl(){
        String url;
        if(!TextUtils.isEmpty(tmp_httpUrl)){
            url = tmp_httpUrl;
        }else{
            url = httpUrl;
        }
        return url;
    }

    /**
     * With debug off this always yields httpUrl; with debug on, a non-empty override wins.
     */
    public static String getHttpUrl(){
        String url;
        if(ApplicationContext.isIsDebug() && !TextUtils.isEmpty(tmp_httpUrl)){
            url = tmp_httpUrl;
        }else{
            url = httpUrl;
        }
        return url;
    }

    /**
     * 获取所有广告位配置信息
     */
    public void getConfigAll(ArrayList<String> platformsId, ArrayList<PlatformToken> platformToken) {
        // Both checks are needed because api can still be null after init if client creation
        // failed.
        if (!ApplicationContext.isIsInit() || api == null) {
            LogUtil.print("FORSdk not init.");
            return;
        }
        try {
            JSONArray plats_array = new JSONArray(platformsId);
            // A null token list gives an empty tokens array rather than an error.
            JSONArray tokens = new JSONArray();
            if(platformToken != null){
                // Each token becomes an object with id, token, test, ver and ext, the same shape
                // the other request methods send.
                for (PlatformToken token : platformToken) {
                    JSONObject map = new JSONObject();
                    map.put("id", token.getId());
                    map.put("token", token.getToken());
                    map.put("test", token.isTest());
                    map.put("ver", token.getVer());
                    map.put("ext", token.getExt());
                    tokens.put(map);
                }
            }

            try {
                // Its JSONException is caught separately, so a formatting failure in this log does
                // not stop the request below.
                LogUtil.sendMessageReceiver(
                        "调用初始化\n" +
                                "appKey: " + ApplicationContext.getAppKey() +
                                "\nver: 0" +
                                "\n渠道: " + plats_array +
                                "\ndevice:" + new JSONObject(AdStrategyDeviceParams.getInstance(ApplicationContext.getActivity()).getParams()).toString(4) +
                                "\next:" + new JSONObject(AdStrategyExtParams.getInstance(ApplicationContext.getActivity()).getParams()).toString(4)
                );
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Sends the new-user flag and 3001; 3001 is also the msg.what that the response
            // handler treats as first init, where it stores the full configuration.
            api.init(
                    plats_array,
                    tokens,
                    ApplicationContext.isIsNew(),
                    3001
            );
        } catch (Exception exception) {
            // Any failure while building the arrays or calling api ends the call without a retry.
            exception.printStackTrace();
        }
    }

    /**
     * 首次获取单型广告位配置信息
     */
    public void getConfig(ArrayList<AdRequestInfo> adlist, ArrayList<String> plaforms_id, ArrayList<PlatformToken> platformToken, int adtype, String id) {
        if (!ApplicationContext.isIsInit() || api == null) {
            LogUtil.print("FORSdk not init.");
            return;
        }

        // A null or empty ad list sends nothing and leaves the network-state flag untouched.
        if(adlist == null || adlist.size() < 1){
            return;
        }

        // Set before sending; dealGetConfigResult sets it back to false on empty, failed or
        // malformed replies.
        ApplicationContext.setGetConfigFromNetWokState(true);

        try {

            JSONArray ad_array = new JSONArray();
            for(AdRequestInfo info : adlist){
                JSONObject map = new JSONObject();
                try{
                    // A non-numeric id only drops the id key; the rest of the entry is still sent,
                    // e.g. "12" becomes 12, while "a1" leaves no id key.
                    map.put("id", Integer.parseInt(info.getId()));
                }catch (Exception e){
                    e.printStackTrace();
                }
                map.put("type", info.getType());
                map.put("updated_at",info.getUpdated_at());//广告位更新时间
                map.put("not_request_bidding",info.isNot_request_bidding());//广告位不同步请求bidding
                // cache_bidding is added only when a cached bid exists, carrying its platform id,
                // unit id and ecpm.
                if(info.getBid() != null){
                    JSONObject bidObj = new JSONObject();
                    bidObj.put("id",info.getBid().getPlatformsId());
                    bidObj.put("unit_id",info.getBid().getUnit_id());
                    bidObj.put("ecpm",info.getBid().getEcpm());
                    map.put("cache_bidding",bidObj);
                }
                ad_array.put(map);
            }
            JSONArray plats_array = new JSONArray(plaforms_id);
            JSONArray tokens = new JSONArray();
            if(platformToken != null) {
                for (PlatformToken token : platformToken) {
                    JSONObject map = new JSONObject();
                    map.put("id", token.getId());
                    map.put("token", token.getToken());
                    map.put("test", token.isTest());
                    map.put("ver", token.getVer());
                    map.put("ext", token.getExt());
                    tokens.put(map);
                }
            }

            try {
                LogUtil.sendMessageReceiver(
                        "请求配置\n" +
                                "appKey: " + ApplicationContext.getAppKey() +
                                "\nver: 0" +
                                "\n广告位: " + ad_array +
                                "\n渠道: " + plats_array +
                                "\n用户分层: " + new JSONObject(AdStrategyExtParams.getInstance(ApplicationContext.getActivity()).getParams()).toString(4)
                );
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // adtype and id are passed as given; the reply is handled later by
            // AdStrategyHttpResponseHandler, not returned here.
            api.getAdConfig(
                    ad_array, plats_array, tokens, ApplicationContext.isIsNew(), adtype, id
            );


        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 获取广告位配置信息
     */
    public void getUpdateConfig(AdRequestInfo info, ArrayList<String> plaforms_id, ArrayList<PlatformToken> platformToken, int adtype, String id) {
        if (!ApplicationContext.isIsInit() || api == null) {
            LogUtil.print("FORSdk not init.");
            return;
        }
        // A null info sends nothing; unlike getConfig, this method never touches the network-state
        // flag.
        if(info == null){
            return;
        }
        try {
            // The single ad space is encoded the same way as a getConfig entry and wrapped in a
            // one-element array.
            JSONArray ad_array = new JSONArray();

            JSONObject map = new JSONObject();
            try{
                map.put("id", Integer.parseInt(info.getId()));
            }catch (Exception e){
                e.printStackTrace();
            }
            map.put("type", info.getType());
            map.put("updated_at",info.getUpdated_at());//广告位更新时间
            map.put("not_request_bidding",info.isNot_request_bidding());//广告位不同步请求bidding
            if(info.getBid() != null){
                JSONObject bidObj = new JSONObject();
                bidObj.put("id",info.getBid().getPlatformsId());
                bidObj.put("unit_id",info.getBid().getUnit_id());
                bidObj.put("ecpm",info.getBid().getEcpm());
                map.put("cache_bidding",bidObj);
            }
            ad_array.put(map);

            JSONArray tokens = new JSONArray();
            if(platformToken != null) {
                for (PlatformToken token : platformToken) {
                    JSONObject tokenObj = new JSONObject();
                    tokenObj.put("id", token.getId());
                    tokenObj.put("token", token.getToken());
                    tokenObj.put("test", token.isTest());
                    tokenObj.put("ver", token.getVer());
                    tokenObj.put("ext", token.getExt());
                    tokens.put(tokenObj);
                }
            }
            JSONArray plats_array = new JSONArray(plaforms_id);

            try {
                LogUtil.sendMessageReceiver(
                        "更新配置\n" +
                                "appKey: " + ApplicationContext.getAppKey() +
                                "\nver: 0" +
                                "\n广告位: " + ad_array +
                                "\n渠道: " + plats_array +
                                "\n用户分层: " + new JSONObject(AdStrategyExtParams.getInstance(ApplicationContext.getActivity()).getParams()).toString(4)
                );
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Same service call as getConfig, with a request holding just this one entry.
            api.getAdConfig(
                    ad_array, plats_array, tokens, ApplicationContext.isIsNew(), adtype, id
            );
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Requests the ad spaces for the given platforms; unlike the config methods, it passes
     * callBack straight to api.
     */
    public void getAdByPlatfoms(ArrayList<String> platforms_id, int mode, IFtHttpCallBack callBack) {
        if (!ApplicationContext.isIsInit() || api == null) {
            LogUtil.print("FORSdk not init.");
            return;
        }

        try{
            JSONArray plats_array = new JSONArray(platforms_id);

            try {
                // The app key is printed under both the key and app_id labels.
                LogUtil.sendMessageReceiver(
                        "获取所有广告位\n" +
                                "key: " + ApplicationContext.getAppKey() +
                                "\napp_id: " + ApplicationContext.getAppKey() +
                                "\n渠道: " + plats_array
                );
            } catch (Exception e) {
                e.printStackTrace();
            }

            api.getAdByPlatfoms(
                    plats_array,
                    mode,
                    callBack);
        }catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
