package com.dorsaren.remoteconfig;

/**
 * onSuccess is also called, with false, when the activation succeeds but nothing newer was found
 * to activate.
 */
public interface FTARemoteConfigActivateListener {

    /**
     * 数据更新或激活成功
     * @param isChange 是否有数据变化
     */
    void onSuccess(boolean isChange);

    /**
     * 数据更新或激活失败
     * @param code 错误码
     * @param errorMsg 错误信息
     */
    void onFail(int code,String errorMsg);

}
