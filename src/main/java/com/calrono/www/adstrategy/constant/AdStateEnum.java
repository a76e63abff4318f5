/*
 * Lists the lifecycle states of an ad, from loading through expiry and reset.
 */
package com.calrono.www.adstrategy.constant;

public enum AdStateEnum {

    LOADING,
    LOADED,
    FAILED_TOLOAD,
    DISPLAYED,//投放中
    FAILED_TODISPLAY,//曝光失败
    CLOSED,
    EXPIRED,
    RESET,
    ;
}
