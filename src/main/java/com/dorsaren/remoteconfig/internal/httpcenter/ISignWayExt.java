package com.dorsaren.remoteconfig.internal.httpcenter;

import org.json.JSONObject;

/**
 * 类描述：http请求库扩展--带请求路径的签名
 */
public interface ISignWayExt extends ISignWay {

    /**
     * @param url
     * @param jsonObject
     * @return 签名结果
     */
    String getSign(String url, JSONObject jsonObject);
}
