/*
 * Declares the report call that FTDHttpAgency builds its service from and uses in trackEvent to
 * POST an event's JSON string.
 */
package com.peldevo.www.http;

import com.dorsaren.remoteconfig.internal.httpcenter.annotation.HttpJsonName;
import com.calrono.www.httpcenter.annotation.HttpPost;

public interface PELDEVOServiceApi {

    /**
     * 上报json
     * @param trackJson
     */
    @HttpPost("")
    void trackEventByJson(@HttpJsonName String trackJson);

}
