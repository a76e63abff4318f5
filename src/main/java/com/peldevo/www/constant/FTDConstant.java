/*
 * Holds the names shared across the SDK: final event identifiers, plus non-final keys for
 * timestamps, forwarding, milliseconds, the stored online-time parameters and the device.
 */
package com.peldevo.www.constant;

public class FTDConstant {

    /**
     * Event
     */
    public static final String EVENT_INIT_SDK = "sdkini"; // 初始化SDK。

    public static final String EVENT_AGENT_ATTRIBUTE = "sendagentattribute"; //上报用户（代理商上报）属性。

    /**
     * The adjust attribute event has two constants, one all lowercase and one in camel case, so
     * each spelling is available.
     */
    public static final String EVENT_AGENT_ATTRIBUTE_ADJUST = "adjustsendagentattribute"; //[adjust]

    public static final String EVENT_AGENT_ATTRIBUTE_ADJUST_HUMP = "AdjustSendAgentAttribute"; //[adjust HUMP]

    public static final String EVENT_NEW_USER = "newuser"; // 上报用户数据。

    public static final String EVENT_LINE_TIME = "getonlinetime"; // 获取在线时长。

    //timestamp
    public static String TIMESTAMP = "timestamp";

    //timestamp
    public static String TIMESTAMP_MS = "timestamp_ms";

    //forward
    public static String FORWARD = "forward";

    //ms
    public static String MILLISECOND = "millisecond";

    //onlineTimeParams
    public static String SP_ON_LINE_TIME_PARAMS = "onlineTimeParams";

    //dev
    public static String DEVICE = "device";


}
