/*
 * Receives a request's outcome and is supplied per call as the @HttpCallback argument.
 */
package com.calrono.www.httpcenter;

public interface IFtHttpCallBack {
    void onResponse(int requestType, FtRequest request, FtResponse response, String jsonString);
}
