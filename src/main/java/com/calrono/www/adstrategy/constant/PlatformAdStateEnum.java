/*
 * Lists platform-level ad states: the same as the ad states but with no expired state.
 */
package com.calrono.www.adstrategy.constant;

public enum PlatformAdStateEnum {

    LOADING,
    LOADED,
    FAILED_TOLOAD,
    DISPLAYED,//投放中
    FAILED_TODISPLAY,//曝光失败
    CLOSED,
    RESET,
    ;
}
