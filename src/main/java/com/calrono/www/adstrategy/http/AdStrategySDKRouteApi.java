/*
 * Declares the traffic-split POST to /shunt, sending the user id as "user_id" and a handle tag
 * that marks the response.
 */
package com.calrono.www.adstrategy.http;

import com.calrono.www.httpcenter.annotation.HttpHandleTag;
import com.calrono.www.httpcenter.annotation.HttpKeyName;
import com.calrono.www.httpcenter.annotation.HttpPost;

public interface AdStrategySDKRouteApi {

    @HttpPost(value = "/shunt")
    void initRoute(@HttpKeyName(value = "user_id")String userId,@HttpHandleTag int tag);
}
