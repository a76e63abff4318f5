/*
 * Maps one FtResponse to another FtResponse used in its place.
 */
package com.dorsaren.remoteconfig.internal.httpcenter;

/**
 * 类描述：请求回执过滤
 */
public interface IFtResponseFilter {
    FtResponse dealWithResponse(FtResponse response);
}
