/*
 * Declares account login and logout, plus three user-property calls whose properties each arrive
 * as one String. IFTDSdkApi extends both this interface and ISensorsSdkApi, so an implementation
 * of it must supply all of these calls.
 */
package com.peldevo.www.api;

public interface IThinkingSdkApi {
    /**
     * 用户登录
     */
    public void thinkingLogin(String account);

    /**
     * 用户登出
     */
    public void thinkingLogout();

    /**
     * 填充用户属性
     */
    public void thinkingProfileSet(String map);

    /**
     * 填充用户属性 map每个只允许设置一次的用户属性
     */
    public void thinkingProfileSetOnce(String map);


    /**
     * 累加数值型用户属性
     */
    public void thinkingProfileIncrementNumber(String map);
}
