/*
 * Declares three user-property calls, each taking all of its properties as a single String;
 * IFTDSdkApi extends this interface, so its implementations must provide these calls.
 */
package com.peldevo.www.api;

public interface ISensorsSdkApi {
    /**
     * 填充用户属性
     */
    public void sensorsProfileSet(String map);

    /**
     * 填充用户属性 map每个只允许设置一次的用户属性
     */
    public void sensorsProfileSetOnce(String map);


    /**
     * 累加数值型用户属性
     */
    public void sensorsProfileIncrementNumber(String map);
}
