/*
 * Declares the bid endpoint as an annotated interface; FtRetrofit turns requestBidding calls into
 * a POST to /order/bid with key, ad and tokens fields, while listing geo and ext, two of the
 * common params the bidding agency registers, for removal.
 */
package com.calrono.www.http;

import com.calrono.www.httpcenter.IFtHttpCallBack;
import com.calrono.www.httpcenter.annotation.HttpCallback;
import com.calrono.www.httpcenter.annotation.HttpKeyName;
import com.calrono.www.httpcenter.annotation.HttpPost;
import com.calrono.www.httpcenter.annotation.RemoveParams;

import org.json.JSONArray;
import org.json.JSONObject;

public interface ForBiddingServiceApi {

    @HttpPost("/order/bid")
    @RemoveParams({"geo", "ext"})
    void requestBidding(
            @HttpKeyName("key") String key,
            @HttpKeyName("ad") JSONObject obj,
            @HttpKeyName("tokens") JSONArray tokens,
            @HttpCallback("") IFtHttpCallBack callBack
    );



}
