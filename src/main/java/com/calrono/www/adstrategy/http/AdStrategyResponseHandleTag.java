/*
 * Integer tags that mark each request kind, so code that reads a response's handle tag, such as
 * the decrypt filter, can tell the kinds apart. All seventeen values are distinct.
 */
package com.calrono.www.adstrategy.http;

/**
 * 使用注解方式，发送请求，生成请求时，分别用不同标记加以区分请求
 */
public class AdStrategyResponseHandleTag {
    //首次使用/重新刷新配置
    //首次初始化
    public static final int AD_STRATEGY_INIT_CONFIG = 3001;

    public static final int AD_STRATEGY_GET_CONFIG = 3006;

    public static final int AD_STRATEGY_UPDATE_CONFIG = 3002;//填充
    /**
     * Unlike its three sibling update tags, the display tag is not in the decrypt filter's list.
     */
    public static final int AD_STRATEGY_UPDATE_CONFIG_DISPLAY = 3003;//展示
    public static final int AD_STRATEGY_UPDATE_CONFIG_CLOSE = 3004;//关闭 or 高机率友好关闭广告
    public static final int AD_STRATEGY_UPDATE_CONFIG_SCHEDULED = 3005;//定时

    //广告聚合平台使用
    public static final int AD_STRATEGY_INIT_PLATFORM = 30016;

    /**
     * Event-reporting tags; none of them is in the decrypt filter's list.
     */
    public static final int AD_STRATEGY_SEND_EVENT_LOAD = 3007;
    public static final int AD_STRATEGY_SEND_EVENT_SHOW = 3009;
    public static final int AD_STRATEGY_SEND_EVENT_CLICK = 3010;
    public static final int AD_STRATEGY_SEND_EVENT_PROCESS = 3011;
    public static final int AD_STRATEGY_SEND_EVENT_SCHEDULE = 3008;

    //单条请求使用
    public static final int AD_STRATEGY_SINGLE_LOAD = 30012;
    //获得广告类型
    public static final int AD_STRATEGY_DISPLAY_BANNER = 30013;

    //刷新广告
    public static final int AD_STRATEGY_REFRESH_BANNER = 30014;

    //获取广告高度
    public static final int AD_STRATEGY_GET_BANNER_HEIGHT = 30015;

    //广告分流路由
    public static final int AD_STRATEGY_INIT_ROUTE = 3000;
}
