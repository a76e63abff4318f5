package com.welvimex.www.http;

import org.json.JSONObject;

/**
 * The answer of one order server request; requestId is the request's id, set before it is sent.
 */
public abstract class BaseFTPHttpCallback {
    protected String requestId;

    protected abstract void onResponseSuccess(JSONObject response);

    protected abstract void onResponseError(String type, String msg);
}
