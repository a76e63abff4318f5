/*
 * Decrypts the response bodies of chosen ad-strategy requests, acting as a response filter on the
 * HTTP client. A response is left as is unless it has status 200, a non-empty body, no false
 * "encryption" flag in a JSON body, and a handle tag from the listed set. A response that passes
 * goes to the shared EncryptionHttpAgency. If no AES key is held yet, the agency fetches one
 * first; otherwise it decrypts, and it refetches the key if decryption throws.
 */
package com.calrono.www.adstrategy.http;

import android.text.TextUtils;

import com.calrono.www.adstrategy.encryption.EncryptionHttpAgency;
import com.calrono.www.httpcenter.FtResponse;
import com.calrono.www.httpcenter.IFtResponseFilter;
import com.calrono.www.utils.LogUtil;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc   : 解密返回数据，适配ResponseFilter
 */
public class AdStrategyResponseDecryptFilter implements IFtResponseFilter {
    private final static String TAG = "FtResponseDecryptFilter";

    //对含有encryption字段，并值为true的接口进行解密
    private static final List<Integer> needFliterHandleTags = Arrays.asList(
            AdStrategyResponseHandleTag.AD_STRATEGY_INIT_CONFIG,
            AdStrategyResponseHandleTag.AD_STRATEGY_UPDATE_CONFIG,
            AdStrategyResponseHandleTag.AD_STRATEGY_UPDATE_CONFIG_CLOSE,
            AdStrategyResponseHandleTag.AD_STRATEGY_UPDATE_CONFIG_SCHEDULED,
            AdStrategyResponseHandleTag.AD_STRATEGY_GET_CONFIG,
            AdStrategyResponseHandleTag.AD_STRATEGY_DISPLAY_BANNER,
            AdStrategyResponseHandleTag.AD_STRATEGY_GET_BANNER_HEIGHT,
            AdStrategyResponseHandleTag.AD_STRATEGY_INIT_PLATFORM
    );

    @Override
    public FtResponse dealWithResponse(FtResponse response) {
        if(response.getCode() != 200){
            return response;//非200请求不解密
        }
        String bodyData = response.getBody();
        if(TextUtils.isEmpty(bodyData)){
            return response;//body数据为空时
        }

        boolean isEncrypt;
        try {
            JSONObject jsonObject = new JSONObject(bodyData);
            // A JSON body without the key counts as encrypted, so only an explicit false skips
            // decryption.
            isEncrypt =  jsonObject.optBoolean("encryption", true);
        } catch (JSONException e) {
            e.printStackTrace();
            // A body that is not a JSON object, such as ciphertext, also counts as encrypted.
            isEncrypt = true;
        }

        if (!isEncrypt) {
            return response;//不需要解密
        }

        // 解密
        int fliterHandleTag = response.getHandleTag();
        if(!needFliterHandleTags.contains(fliterHandleTag)){
            return response;//不需要解密的数据
        }

        if (EncryptionHttpAgency.getInstance().isAesNull()){
            //首次AES密钥的复制必须优先获取
            EncryptionHttpAgency.getInstance().getAesKeyAndDecode(response, false, fliterHandleTag);
            return response;
        }else {
            try {
                EncryptionHttpAgency.getInstance().decryptOrder(response);
            } catch (Exception e) {
                LogUtil.i(TAG, "解密失败，重新获取AES key");
                EncryptionHttpAgency.getInstance().getAesKeyAndDecode(response, true, fliterHandleTag);
            }
        }

        return response;
    }
}
