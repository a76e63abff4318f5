/*
 * A signer that also receives the URL path; FtServiceInvocation uses this form for the header
 * signature.
 */
package com.calrono.www.httpcenter;

import org.json.JSONObject;

public interface ISignWayExt extends ISignWay {

    String getSign(String url, JSONObject jsonObject);
}
