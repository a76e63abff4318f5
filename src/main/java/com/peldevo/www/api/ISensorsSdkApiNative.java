/*
 * Offers the same three property calls as ISensorsSdkApi but takes Maps instead of one String. The
 * increment call narrows its values to Number, while the other two accept any Object.
 */
package com.peldevo.www.api;

import java.util.Map;

public interface ISensorsSdkApiNative {
    /**
     * 填充用户属性
     */
    public void sensorsProfileSet(Map<String, Object> map);

    /**
     * 填充用户属性 map每个只允许设置一次的用户属性
     */
    public void sensorsProfileSetOnce(Map<String, Object> map);


    /**
     * 累加数值型用户属性
     */
    public void sensorsProfileIncrementNumber(Map<String, Number> map);
}
