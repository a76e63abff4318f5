/*
 * Declares one getter returning a string-to-string map for request headers.
 */
package com.dorsaren.remoteconfig.internal.httpcenter;

import java.util.Map;

/**
 * 类描述：公共头部信息
 */
public interface IFtHttpHeader {
    Map<String, String> getHeader();
}
