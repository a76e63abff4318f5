package com.dorsaren.remoteconfig.internal.httpcenter;

import org.json.JSONObject;

/**
 * 类描述：签名接口
 */
public interface ISignWay {
    /**
     * @param jsonObject 待签名的json
     * @return 返回签名
     */
    String getSign(JSONObject jsonObject);

    /**
     * 加签参数名(如token,signature等)
     */
    String getSignName();
}
