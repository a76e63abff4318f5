/*
 * Processes ad-strategy HTTP replies on the looper it is built with, routing each Message by what.
 * Code 3000 goes to route init; 3001, 3006 and 30013 go to config loading; 3002, 3004 and 3005 go
 * to config updates; 30015 goes to an empty banner-height method. A reply is first parsed only to
 * be logged. The deal method then parses the raw FtResponse body again and requires HTTP 200 and a
 * code string of "0". Successful config replies feed AdStrategyFaqConfigManager and
 * AdStrategyConfigManager. Failures either clear ApplicationContext's network-fetch flag or
 * restart loading for the ad-space ids carried in response.getExt(). No message is processed
 * unless ApplicationContext.isIsCallMethod() is true.
 */
package com.calrono.www.adstrategy.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.forAds.AdStrategySpace;
import com.calrono.www.adstrategy.configs.AdStrategyConfigManager;
import com.calrono.www.adstrategy.configs.AdStrategyFaqConfigManager;
import com.calrono.www.adstrategy.constant.AdTypeEnum;
import com.calrono.www.adstrategy.listeners.AdStrategyListenerManager;
import com.calrono.www.adstrategy.manager.AdStrategyPoolManager;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.httpcenter.FtResponse;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * http数据处理
 */
public class AdStrategyHttpResponseHandler extends Handler {
    /**
     * Tag for the endAdLoading debug log.
     */
    private static final String TAG = "DataProcessHandler";
    public static final String ADSPACEID = "adspaceid_";

    /**
     * Bound to the given looper, so handleMessage runs on that looper's thread rather than the
     * sender's.
     */
    public AdStrategyHttpResponseHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            // Until the SDK's call flag is set every message is dropped, with a note sent to both
            // log outputs.
            if(!ApplicationContext.isIsCallMethod()){
                LogUtil.print("FORSdk not init is call.");
                LogUtil.sendMessageReceiver("FORSdk not init is call.");
                return;
            }
            FtResponse response = (FtResponse)msg.obj;
            // An empty body is still dispatched, so the empty-body branches of the deal methods
            // run for these ids.
            if( response == null) {
                //如果响应为空，不做处理
            }else {
                // The body is parsed here only for logging. An empty or invalid body is logged as
                // an empty object and still dispatched to the deal methods.
                JSONObject data = parseBody(response.getBody());
                // A code not listed below is parsed for logging and then ignored.
                switch (msg.what){
                    case 3000:
                        try {
                            // toString(4) pretty-prints with a four-space indent; its
                            // JSONException is caught here so a logging failure cannot stop the
                            // dispatch.
                            LogUtil.sendMessageReceiver("INIT ROUTE 返回数据:\n" + data.toString(4));
                        } catch (JSONException e) { e.printStackTrace(); }
                        dealInitRouteResult(response,msg.what);
                        break;
                    case 3001:
                        try {
                            LogUtil.sendMessageReceiver("INIT 返回数据:\n" + data.toString(4));
                        } catch (JSONException e) { e.printStackTrace(); }
                        dealGetConfigResult(response,msg.what);
                        break;
                    case 3006:
                        try {
                            LogUtil.sendMessageReceiver("LOAD 返回数据:\n" + data.toString(4));
                        } catch (JSONException e) { e.printStackTrace(); }
                        dealGetConfigResult(response,msg.what);
                        break;
                    case 30013:
                        try {
                            LogUtil.sendMessageReceiver("LOADBANNER 返回数据:\n" + data.toString(4));
                        } catch (JSONException e) { e.printStackTrace(); }
                        dealGetConfigResult(response,msg.what);
                        break;
                    // These three codes share the update path, which restores per-space loading
                    // state on failure instead of clearing the global fetch flag.
                    case 3002:
                    case 3004:
                    case 3005:
                        try {
                            LogUtil.sendMessageReceiver("更新配置返回数据:\n" + data.toString(4));
                        } catch (JSONException e) { e.printStackTrace(); }
                        dealUpdateConfigResult(response,msg.what);
                        break;
                    case 30015:
                        try {
                            LogUtil.sendMessageReceiver("GET_BANNER_HEIGHT 返回数据:\n" + data.toString(4));
                        } catch (JSONException e) { e.printStackTrace(); }
                        getBannerHeightResult(response);
                        break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Has no body, so a 30015 reply is logged and then dropped.
     */
    private void getBannerHeightResult(FtResponse response) {
    }

    /**
     * Never returns null, so the log calls in handleMessage can use the result without a check.
     */
    private static JSONObject parseBody(String body) {
        if (TextUtils.isEmpty(body)) {
            return new JSONObject();
        }
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    /**
     * 处理请求初始化root接口(第一次)
     */
    private synchronized void dealInitRouteResult(FtResponse response, int msgwhat){
        // With no body, setup falls back to the route choice saved by an earlier successful reply.
        if(response == null || TextUtils.isEmpty(response.getBody())){
            FORADSSDKLogical.initBaseData(AdStrategyConfigManager.getInstance().getRouteAdStrategy());
            return;
        }
        LogUtil.print(response.toString());

        try{
            JSONObject data = new JSONObject(response.getBody());
            String code = data.optString("code");
            JSONObject dataObj = data.optJSONObject("data");
            LogUtil.print("code === " + code);
            // Success needs HTTP 200, a code of "0" and a data object; optString turns a numeric 0
            // into "0", so both forms of the code pass.
            if (response.getCode() == 200 && "0".equals(code)
                    && dataObj != null) {
                // The markers are matched as substrings anywhere in the serialized data object; if
                // both occur, the first wins, and the saved choice is what later fallbacks reuse.
                if(dataObj.toString().contains("4ce19ca8fcd150a40")){//建议直接加载广告
                    AdStrategyConfigManager.getInstance().saveRouteAdStrategy(true);
                    FORADSSDKLogical.initBaseData(true);
                }else if(dataObj.toString().contains("4ce19ca8fcd150a41")){//建议使用缓存
                    AdStrategyConfigManager.getInstance().saveRouteAdStrategy(false);
                    FORADSSDKLogical.initBaseData(false);
                }else{
                    // With neither marker present, the saved choice is used and left unchanged.
                    FORADSSDKLogical.initBaseData(AdStrategyConfigManager.getInstance().getRouteAdStrategy());
                }
            }else{
                FORADSSDKLogical.initBaseData(AdStrategyConfigManager.getInstance().getRouteAdStrategy());
            }
        }catch(Exception e){
            // Each path, this one included, ends in initBaseData, so base setup still runs on a
            // bad reply.
            FORADSSDKLogical.initBaseData(AdStrategyConfigManager.getInstance().getRouteAdStrategy());
            LogUtil.sendMessageReceiver("服务器返回数据错误！");
            e.printStackTrace();
        }
    }

    /**
     * 处理请求配置信息
     */
    private synchronized void dealGetConfigResult(FtResponse response, int msgwhat){//处理广告位初始化结果
        try{
            // A null response throws here and lands in the catch below, which clears the fetch
            // flag.
            LogUtil.print(response.toString());
            if(TextUtils.isEmpty(response.getBody())){//返回数据为空，将状态置为false，为重新加载作准备
                ApplicationContext.setGetConfigFromNetWokState(false);
            }else {
                JSONObject data = new JSONObject(response.getBody());
                String result = data.optString("code");
                LogUtil.print("result === " + result);
                if (response.getCode() == 200 && "0".equals(result)) {//请求成功
                    JSONObject jsonData = data.optJSONObject("data");
                    if (jsonData != null) {
                        Gson gson = new Gson();
                        // FAQ ids and titles are replaced only for the arrays present; a missing
                        // array makes no setter call.
                        JSONObject faqObj = jsonData.optJSONObject("faq");
                        if(faqObj != null){
                            JSONArray idArray = faqObj.optJSONArray("id");
                            if(idArray != null){
                                // The TypeToken keeps the ArrayList<String> element type, which
                                // generics erasure would otherwise lose.
                                ArrayList<String> list = gson.fromJson(idArray.toString(), new TypeToken<ArrayList<String>>(){}.getType());
                                AdStrategyFaqConfigManager.getInstance().setFaqConfigIds(list);
                            }
                            JSONArray tiltleArray = faqObj.optJSONArray("title");
                            if(tiltleArray != null){
                                ArrayList<String> list = gson.fromJson(tiltleArray.toString(), new TypeToken<ArrayList<String>>(){}.getType());
                                AdStrategyFaqConfigManager.getInstance().setFaqConfigTitles(list);
                            }
                        }

                        // For 3001 the whole data object is stored and no ads check is made, so an
                        // init reply without ads still counts as success.
                        if(msgwhat == 3001){//第一次init，需要将全量配置文件保存起来
                            AdStrategyConfigManager.getInstance().obtainByHttp(jsonData.toString());
                        }else {
                            // getJSONArray throws when ads is missing or not an array; the outer
                            // catch then clears the flag and logs an error.
                            JSONArray datalist = jsonData.getJSONArray("ads");
                            if (datalist == null || datalist.length() < 1) {
                                LogUtil.sendMessageReceiver("应用无返回广告位信息.");
                                try {
                                    // The ext string is split on commas with no trimming, e.g.
                                    // "12,15" gives two placeholder spaces, while "12, 15" gives
                                    // ids "12" and " 15".
                                    String adspacestr = response.getExt();
                                    if (TextUtils.isEmpty(adspacestr)) {
                                        // With no ids there is nothing to report, and the fetch
                                        // flag is left as it was.
                                        return;
                                    }
                                    ArrayList<AdStrategySpace> abList = new ArrayList<>();
                                    String[] ids = adspacestr.split(",");
                                    for (int index = 0; index < ids.length; index++) {
                                        AdStrategySpace adb = new AdStrategySpace();
                                        // Each placeholder is typed UNKOWN, marked invalid and not
                                        // displaying, and reported through onAdFailedToLoad with
                                        // NO_AD_RETURN before the observers get the whole list.
                                        adb.setType(AdTypeEnum.UNKOWN.getId());
                                        adb.setInvalid(true);
                                        adb.setDisplaying(false);
                                        adb.setId(ids[index]);
                                        abList.add(adb);
                                        AdStrategyListenerManager.getInstance().onAdFailedToLoad(adb, ForErrorType.NO_AD_RETURN);
                                    }
                                    AdStrategyConfigManager.getInstance().notifyObserver(abList,msgwhat);
                                } catch (Exception e) {
                                    // Here the flag is cleared only when building or notifying the
                                    // placeholders fails.
                                    ApplicationContext.setGetConfigFromNetWokState(false);
                                    e.printStackTrace();
                                }
                                return;
                            }

                            // Hands the whole data object and the message code to the config
                            // manager.
                            AdStrategyConfigManager.getInstance().addAdSpaces(jsonData, msgwhat);
                        }
                    } else {
                        // A reply without a data object clears the fetch flag just as an HTTP or
                        // code failure does.
                        ApplicationContext.setGetConfigFromNetWokState(false);
                        LogUtil.sendMessageReceiver("服务器返回数据data 为null");
                    }
                } else {
                    LogUtil.print("HTTP ERROR.");
                    ApplicationContext.setGetConfigFromNetWokState(false);
                }
            }
        }catch(Exception e){
            ApplicationContext.setGetConfigFromNetWokState(false);
            LogUtil.sendMessageReceiver("服务器返回数据错误！");
            e.printStackTrace();
        }
    }

    /**
     * 处理更新广告位信息
     */
    private synchronized void dealUpdateConfigResult(FtResponse response, int msgwhat){//处理广告位更新结果
        // Follows dealGetConfigResult but never stores a full config; on failure it calls
        // endAdLoading for the ids in getExt instead of clearing the global fetch flag.
        try{
            LogUtil.print(response.toString());
            if(TextUtils.isEmpty(response.getBody())){//返回数据为空，恢复广告位加载状态
                // A null response throws at the toString above, so by this point response is
                // non-null.
                endAdLoading(response);
            }else {
                JSONObject data = new JSONObject(response.getBody());
                String result = data.optString("code");
                LogUtil.print("code === " + result);
                if (response.getCode() == 200 && "0".equals(result)) {//请求成功
                    JSONObject jsonData = data.optJSONObject("data");
                    if (jsonData != null) {
                        //faq处理
                        Gson gson = new Gson();
                        JSONObject faqObj = jsonData.optJSONObject("faq");
                        if(faqObj != null){
                            JSONArray idArray = faqObj.optJSONArray("id");
                            if(idArray != null){
                                ArrayList<String> list = gson.fromJson(idArray.toString(), new TypeToken<ArrayList<String>>(){}.getType());
                                AdStrategyFaqConfigManager.getInstance().setFaqConfigIds(list);
                            }
                            JSONArray tiltleArray = faqObj.optJSONArray("title");
                            if(tiltleArray != null){
                                ArrayList<String> list = gson.fromJson(tiltleArray.toString(), new TypeToken<ArrayList<String>>(){}.getType());
                                AdStrategyFaqConfigManager.getInstance().setFaqConfigTitles(list);
                            }
                        }
                        //广告位处理
                        JSONArray datalist = jsonData.optJSONArray("ads");
                        //更新时，如果广告位为空则不保存
                        if (datalist == null || datalist.length() < 1) {
                            // optJSONArray returns null for a missing ads key, so here a missing
                            // list takes the same placeholder path as an empty one.
                            LogUtil.sendMessageReceiver("应用无返回广告位信息.");
                            try {
                                String adspacestr = response.getExt();
                                if (TextUtils.isEmpty(adspacestr)) {
                                    return;
                                }
                                ArrayList<AdStrategySpace> abList = new ArrayList<>();
                                String[] ids = adspacestr.split(",");
                                for (int index = 0; index < ids.length; index++) {
                                    AdStrategySpace adb = new AdStrategySpace();
                                    adb.setType(AdTypeEnum.UNKOWN.getId());
                                    adb.setInvalid(true);
                                    adb.setDisplaying(false);
                                    adb.setId(ids[index]);
                                    abList.add(adb);
                                    AdStrategyListenerManager.getInstance().onAdFailedToLoad(adb, ForErrorType.NO_AD_RETURN);
                                }
                                // The placeholders carry the update code, so observers receive
                                // them with msgwhat as it arrived.
                                AdStrategyConfigManager.getInstance().notifyObserver(abList,msgwhat);
                            } catch (Exception e) {
                                endAdLoading(response);
                                e.printStackTrace();
                            }
                            return;
                        }

                        // Non-empty ads go to the same addAdSpaces call the load path uses.
                        AdStrategyConfigManager.getInstance().addAdSpaces(jsonData, msgwhat);
                    } else {
                        endAdLoading(response);
                        LogUtil.sendMessageReceiver("服务器返回数据data is null！");
                    }
                } else {
                    endAdLoading(response);
                    LogUtil.print("HTTP ERROR.");
                }
            }
        }catch(Exception e){
            LogUtil.sendMessageReceiver("服务器返回数据错误！");
            e.printStackTrace();
            // Runs after logging, so loading state is restored even when parsing failed.
            endAdLoading(response);
        }
    }

    /**
     * 更新失败或出错，恢复正常
     */
    private void endAdLoading(FtResponse response){
        //更新配置文件失败则计时器继续
        if(response == null){
            // A null response carries no ids, so nothing is reset.
            return;
        }
        try {
            String adspacestr = response.getExt();
            if(TextUtils.isEmpty(adspacestr)){
                return;
            }
            // The ids are split on commas as in the deal methods; an id with no pooled ad space is
            // skipped.
            String[] ids = adspacestr.split(",");
            for(int index = 0; index < ids.length; index++) {
                String newid = ids[index];
                AdStrategySpace adspace = AdStrategyPoolManager.getInstance().getAdSpaceById(newid);
                if (adspace != null) {
                    LogUtil.d(TAG, "广告位 "+adspace.getId()+" 更新失败，加载状态置为false");
                    // Clears the loading flag first, then restarts that space's schedule.
                    adspace.setIsloading(false);
                    adspace.startScheduled();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
