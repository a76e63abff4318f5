/*
 * Maps one FtRequest to another FtRequest used in its place.
 */
package com.dorsaren.remoteconfig.internal.httpcenter;

/**
 * 类描述：请求过滤器
 */
public interface IFtRequestFilter {
    FtRequest dealWithRequest(FtRequest request);
}
