/*
 * Dispatches HTTP responses that arrive as messages on a looper thread, where msg.what picks the
 * request kind and msg.obj carries the FtResponse. Messages 2000, 2001 and 2006 (logged as INIT,
 * LOAD and LOADBANNER) go to dealGetConfigResult, which stores FAQ ids and titles, passes the
 * response to FORADSConfigManager, falls back to a cached config when the 2000 request fails, and
 * reports NO_AD_RETURN for requested ad spaces when none come back. Message 2008 goes to
 * getBannerHeightResult, which answers the listener registered for the ad space id in the
 * response's ext field, with 0 whenever no height is found.
 */
package com.calrono.www.logical;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.calrono.www.ForErrorType;
import com.calrono.www.ads.AdType;
import com.calrono.www.ads.forAds.AdSpace;
import com.calrono.www.ads.forAds.ForAd;
import com.calrono.www.configs.FORADSConfigManager;
import com.calrono.www.configs.FaqConfigManager;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.httpcenter.FtResponse;
import com.calrono.www.listeners.AdListenerManager;
import com.calrono.www.adstrategy.listeners.IGetBannerHeightListener;
import com.calrono.www.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponseHandler extends Handler {


    public static final String ADSPACEID = "adspaceid_";

    private static final String TAG = "DataProcessHandler";

    public HttpResponseHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);


        try {
            // Every response is dropped before init, so nothing is parsed or stored until the SDK
            // is ready.
            if (!ApplicationContext.isIsInit()) {
                LogUtil.print("FORSdk not init.");
                LogUtil.sendMessageReceiver("FORSdk not init.");
                return;
            }

            // msg.obj must be an FtResponse; any other object throws ClassCastException, which the
            // outer catch prints.
            FtResponse response = (FtResponse) msg.obj;
            // The body is parsed here only to log it; each handler parses it again. An empty body,
            // or one that is not JSON, is logged as an empty object and still reaches its handler.
            JSONObject responseBody = new JSONObject();
            if (!TextUtils.isEmpty(response.getBody())) {
                try {
                    responseBody = new JSONObject(response.getBody());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A what value outside these four cases is parsed for the log only and then ignored.
            switch (msg.what) {
                case 2000: {
                    try {
                        // toString(4) pretty-prints with four-space indents; a failure there is
                        // caught, so the response is still handled.
                        LogUtil.sendMessageReceiver("INIT 返回数据:\n" + responseBody.toString(4));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dealGetConfigResult(response, 2000);
                    break;
                }
                case 2008: {
                    try {
                        LogUtil.sendMessageReceiver("GET_BANNER_HEIGHT 返回数据:\n" + responseBody.toString(4));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    getBannerHeightResult(response);
                    break;
                }
                case 2001: {
                    try {
                        LogUtil.sendMessageReceiver("LOAD 返回数据:\n" + responseBody.toString(4));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dealGetConfigResult(response, 2001);
                    break;
                }
                case 2006: {
                    try {
                        LogUtil.sendMessageReceiver("LOADBANNER 返回数据:\n" + responseBody.toString(4));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dealGetConfigResult(response, 2006);
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * The type decides the path: 2000 hands the whole response to the config manager, while 2001
     * and 2006 expect an "ads" array in the body.
     */
    private synchronized void dealGetConfigResult(FtResponse response, int type) {

        try {
            LogUtil.print(response.toString());

            // For 2000 an empty body carries on: ret stays an empty object, result stays null, and
            // the failure branch tries the local cache.
            if (TextUtils.isEmpty(response.getBody()) && type != 2000) {
                return;
            }

            JSONObject ret = new JSONObject();
            try {
                if (!TextUtils.isEmpty(response.getBody())) {
                    ret = new JSONObject(response.getBody());
                }
            } catch (JSONException e) {
                // Malformed JSON is rethrown for load types, reaching the outer catch that logs a
                // server data error, but for 2000 it leads to the cache fallback.
                if (type != 2000) {
                    throw e;
                }
                e.printStackTrace();
            }
            String result = null;
            try {
                // A missing "result" key leaves result null, which fails the success check below.
                result = ret.getString("result");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LogUtil.print("result === " + result);
            // Success needs both HTTP 200 and the result string "0"; for example, code 200 with
            // result "1" takes the else branch.
            if (response.getCode() == 200 && "0".equals(result)) {

                Gson gson = new Gson();
                // The FAQ block is optional for every type, and ids and titles are set
                // independently, so a block with only "id" updates the ids and leaves the titles
                // as they were.
                JSONObject faqConfig = ret.optJSONObject("faq");
                if (faqConfig != null) {
                    JSONArray faqIds = faqConfig.optJSONArray("id");
                    if (faqIds != null) {
                        ArrayList<String> ids = gson.fromJson(faqIds.toString(), new TypeToken<ArrayList<String>>() {
                        }.getType());
                        FaqConfigManager.getInstance().setFaqConfigIds(ids);
                    }
                    JSONArray faqTitles = faqConfig.optJSONArray("title");
                    if (faqTitles != null) {
                        ArrayList<String> titles = gson.fromJson(faqTitles.toString(), new TypeToken<ArrayList<String>>() {
                        }.getType());
                        FaqConfigManager.getInstance().setFaqConfigTitles(titles);
                    }
                }


                if (type == 2000) {
                    FORADSConfigManager.getInstance().obtainByHttp(response);
                } else {
                    // getJSONArray throws if "ads" is missing or not an array, which ends in the
                    // outer catch; only an empty array takes the branch below.
                    JSONArray adSpaces = ret.getJSONArray("ads");
                    if (adSpaces == null || adSpaces.length() < 1) {
                        LogUtil.sendMessageReceiver("应用无返回广告位信息.");
                        try {
                            // ext is read as a JSON array of the requested ad space ids; each id
                            // gets a placeholder AdSpace marked invalid, not displaying and of
                            // UNKOWN type, reported as failed. If ext is not such an array, the
                            // exception is caught and nothing is reported.
                            JSONArray array = new JSONArray(response.getExt());
                            if (array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    ForAd ad = new AdSpace();
                                    ad.setAd_type(AdType.UNKOWN.getId());
                                    ad.setValid(false);
                                    ad.setDisplaying(false);
                                    ad.setId(array.getString(i));
                                    AdListenerManager.getInstance().onAdFailedToLoad(ad, ForErrorType.NO_AD_RETURN);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }

                    // The type is passed on so the manager can tell 2001 responses from 2006 ones.
                    FORADSConfigManager.getInstance().addAdSpaces(ret, type);
                }


            } else {
                if (type == 2000) {
                    LogUtil.sendMessageReceiver("检查是否有本地缓存数据...");
                    // The cache is read with an empty-string default, so an absent entry takes the
                    // obtainInitFail path.
                    String cache = FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("FORADS_AdSpaces_Config", "").toString();
                    if (!TextUtils.isEmpty(cache)) {
                        LogUtil.sendMessageReceiver("发现本地缓存数据");
                        LogUtil.sendMessageReceiver("使用本地缓存数据进行初始化...");
                        FORADSConfigManager.getInstance().obtainByCache();

                    } else {
                        LogUtil.sendMessageReceiver("没有发现本地缓存数据");
                        FORADSConfigManager.getInstance().obtainInitFail();
                    }
                } else {
                    // A failed 2001 or 2006 response is only logged; no listener is told.
                    LogUtil.print("HTTP ERROR.");
                }
            }
        } catch (JSONException e) {
            // Only JSONException ends here; other exceptions propagate to the catch in
            // handleMessage.
            LogUtil.sendMessageReceiver("服务器返回数据错误！");
            e.printStackTrace();
            return;
        }
    }

    private void getBannerHeightResult(FtResponse response) {

        // The response's ext carries the ad space id, used both to find the listener and to pick
        // the matching entry in "ads".
        String adspaceId = response.getExt();

        IGetBannerHeightListener listener = FORADSSDKLogical.getInstance().getBannerHeightListener(adspaceId);
        // With no registered listener the response is ignored, since there is no one to answer.
        if (listener == null) {
            LogUtil.print("getBannerHeightResult >> IGetBannerHeightListener is null");
            return;
        }

        try {
            LogUtil.print(response.toString());

            if (TextUtils.isEmpty(response.getBody())) {
                listener.onBannerHeightCallback(0);
                return;
            }

            JSONObject ret = new JSONObject(response.getBody());
            // Unlike dealGetConfigResult, a missing "result" throws here, and the catch answers 0.
            String result = ret.getString("result");
            LogUtil.print("result === " + result);
            if (response.getCode() == 200 && "0".equals(result)) {

                JSONArray adSpaces = ret.getJSONArray("ads");
                if (adSpaces == null || adSpaces.length() < 1) {
                    LogUtil.sendMessageReceiver("getBannerHeightResult >> 应用无返回广告位信息.");
                    listener.onBannerHeightCallback(0);//未查询到
                    return;

                }

                Gson gson = new Gson();
                // Gson maps the array onto AdSpace objects, and the first whose id equals
                // adspaceId gives the height; for ads [A, B] and id B, B's height is returned, and
                // with no match the answer is 0.
                ArrayList<AdSpace> adSpaceList = gson.fromJson(adSpaces.toString(), new TypeToken<ArrayList<AdSpace>>() {
                }.getType());
                for (AdSpace adSpace : adSpaceList) {
                    if (adSpace.getId().equals(adspaceId)) {
                        listener.onBannerHeightCallback(FORADSSDKLogical.getInstance().getBannerHeight(ApplicationContext.getActivity(), adSpace));
                        return;
                    }
                }
                LogUtil.print("getBannerHeightResult >> 没有找到广告位信息");
                listener.onBannerHeightCallback(0);//未查询到


            } else {
                // A non-200 code or a result other than "0" also answers 0.
                listener.onBannerHeightCallback(0);//未查询到
            }
        } catch (JSONException e) {
            // Malformed JSON still answers 0, so the caller gets a value rather than waiting.
            LogUtil.sendMessageReceiver("getBannerHeightResult >> 服务器返回数据错误！");
            e.printStackTrace();
            listener.onBannerHeightCallback(0);//未查询到
            return;
        }
    }

}
