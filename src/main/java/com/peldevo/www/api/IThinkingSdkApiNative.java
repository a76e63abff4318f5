/*
 * Mirrors IThinkingSdkApi with the same login and logout signatures, but its three property calls
 * take Maps instead of a single String. The increment call restricts its values to Number, while
 * the set and set-once calls accept any Object.
 */
package com.peldevo.www.api;

import java.util.Map;

public interface IThinkingSdkApiNative{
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
    public void thinkingProfileSet(Map<String, Object> map);

    /**
     * 填充用户属性 map每个只允许设置一次的用户属性
     */
    public void thinkingProfileSetOnce(Map<String, Object> map);


    /**
     * 累加数值型用户属性
     */
    public void thinkingProfileIncrementNumber(Map<String, Number> map);
}
