package com.dorsaren.remoteconfig.internal.httpcenter;

/**
 * 类描述：网络请求回调
 */
public interface IFtHttpCallBack {
    /**
     * 在这个方法里处理返回的结果
     *
     * @param handleTag HttpHandleTag
     * @param request
     * @param response
     * @param transData
     */
    void onResponse(int handleTag, FtRequest request, FtResponse response, String transData);

}
