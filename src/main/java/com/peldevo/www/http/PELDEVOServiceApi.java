package com.peldevo.www.http;

import com.peldevo.www.httpcenter.annotation.HttpJsonName;
import com.peldevo.www.httpcenter.annotation.HttpPost;

/**
 * Implemented through FtRetrofit.creatService in FTDHttpAgency; each call posts one event already
 * serialized as JSON.
 */
public interface PELDEVOServiceApi {

    /**
     * 上报json
     * @param trackJson
     */
    @HttpPost("")
    void trackEventByJson(@HttpJsonName String trackJson);

}
