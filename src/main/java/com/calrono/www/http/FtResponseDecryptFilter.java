/*
 * Turns encrypted ad lists in HTTP responses back into plain JSON. dealWithResponse passes a
 * response through untouched unless it has code 200, a non-empty body with is_decode true, and one
 * of four handle tags. Otherwise it AES-decrypts the "ads" field with the key held in
 * ApplicationContext. With no key yet, or when decryption fails, it fetches a key from
 * /order/secret, RSA-decrypts it, and decrypts again, blocking the calling thread until that fetch
 * ends. The response is changed in place and also returned.
 */
package com.calrono.www.http;

import android.text.TextUtils;

import com.calrono.www.context.ApplicationContext;
import com.calrono.www.httpcenter.FtHttpGetThread;
import com.calrono.www.httpcenter.FtRequest;
import com.calrono.www.httpcenter.FtResponse;
import com.calrono.www.httpcenter.FtThreadPoolUtils;
import com.calrono.www.httpcenter.IFtHttpCallBack;
import com.calrono.www.httpcenter.IFtResponseFilter;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.utils.FtAesUtil;
import com.calrono.www.utils.FtBase64Utils;
import com.calrono.www.utils.FtRsaUtils;
import com.calrono.www.utils.LogUtil;

import java.security.PrivateKey;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解密过滤器
 */
public class FtResponseDecryptFilter implements IFtResponseFilter {
    private static final String TAG = "FtResponseDecryptFilter";

    private final static List<Integer> needFliterHandleTags = Arrays.asList(2000, 2001, 2006, 2008);

    @Override
    public FtResponse dealWithResponse(FtResponse response) {
        if (response.getCode() != 200) {
            return response;
        }

        String body = response.getBody();
        if (TextUtils.isEmpty(body)) {
            return response;
        }

        // A body that is not a JSON object, or has no is_decode, counts as not encoded and is
        // returned unchanged.
        boolean is_decode = false;
        try {
            JSONObject jsonObject = new JSONObject(body);
            if (!jsonObject.isNull("is_decode")) {
                is_decode = jsonObject.getBoolean("is_decode");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!is_decode) {
            return response;
        }

        int handleTag = response.getHandleTag();

        if (!needFliterHandleTags.contains(handleTag)) {
            return response;
        }

        if (TextUtils.isEmpty(ApplicationContext.getAesKey())) {
            // 没获取到AES_KEY，先获取key 解密
            getAesKeyAndDecode(response);
            return response;
        }

        try {
            // 解密Order数据
            decryptOrder(response);
        } catch (Exception e) {
            // Any decryption failure, such as an outdated key, triggers a key refetch; if that
            // also fails, the response code becomes 800.
            LogUtil.i(TAG, "解密失败，重新获取AES key");
            getAesKeyAndDecode(response);
        }

        return response;
    }

    private void getAesKeyAndDecode(final FtResponse orderResponse) {
        // The latch makes this method wait until the callback on the pool thread finishes, so
        // dealWithResponse returns only after decryption or the 800 code.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        String url = ForHttpAgency.getHttpUrl() + "/order/secret";
        FtHttpGetThread getThread = new FtHttpGetThread(url, new IFtHttpCallBack() {
            @Override
            public void onResponse(int code, FtRequest request, FtResponse response, String tag) {
                try {
                    LogUtil.i(TAG, "FtResponse：" + response);
                    JSONObject jsonObject = new JSONObject(response.getBody());
                    String key = jsonObject.getString("key");
                    // The key is saved to preferences while still encrypted; only the decrypted
                    // form is handed to ApplicationContext.setAesKey.
                    FORADSSDKLogical.getSharedPreferencesHelper().put("SP_AES_KEY", key);
                    LogUtil.i(TAG, "AES_KEY解密前：" + key);
                    // The key arrives as Base64 text wrapping an RSA-encrypted AES key, decrypted
                    // below with PKCS#1 v1.5 padding.
                    byte[] base64_key = FtBase64Utils.decode(key);// base64解码
                    PrivateKey privateKey = FtRsaUtils.loadPrivateKey("YOUR_RSA_PRIVATE_KEY");
                    ApplicationContext.setAesKey(FtRsaUtils.decryptDataStr(base64_key, privateKey, "RSA/ECB/PKCS1Padding"));
                    LogUtil.i(TAG, "AES_KEY解密后");

                    decryptOrder(orderResponse);
                } catch (Exception e) {
                    e.printStackTrace();
                    // 解析异常，直接返回失败
                    orderResponse.setCode(800);
                } finally {
                    countDownLatch.countDown();
                }
            }

        });

        FtThreadPoolUtils.execute(getThread);

        try {
            // CountDownLatch 等待
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    private void decryptOrder(FtResponse response) throws Exception {
        LogUtil.i(TAG, "ApplicationContext.AES_KEY");

        String body = response.getBody();
        if (TextUtils.isEmpty(body)) {
            return;
        }

        JSONObject jsonObject = new JSONObject(body);
        // A body without ads is left as is; a wrong key or bad data makes FtAesUtil.decrypt throw
        // to the caller.
        if (jsonObject.isNull("ads")) {
            return;
        }

        String authAds = jsonObject.getString("ads");
        LogUtil.i(TAG, "解密前body：" + jsonObject);
        LogUtil.i(TAG, "解密前：" + authAds);
        String adInfos = FtAesUtil.decrypt(ApplicationContext.getAesKey(), authAds);// 解密
        LogUtil.i(TAG, "解密后：" + adInfos);
        // The decrypted text must be a JSON array or this throws. The body stays unchanged in that
        // case, because setBody runs last.
        jsonObject.put("ads", new JSONArray(adInfos));// 放入解密后的数据
        LogUtil.i(TAG, "解密后body：" + jsonObject.toString(4));

        response.setBody(jsonObject.toString());
    }


}
