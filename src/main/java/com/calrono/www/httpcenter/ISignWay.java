/*
 * Computes a signature from a request body, together with the name under which FtServiceInvocation
 * stores it as a header or body field.
 */
package com.calrono.www.httpcenter;

import org.json.JSONObject;

public interface ISignWay {

    String getSign(JSONObject jsonObject);

    String getSignName();
}
