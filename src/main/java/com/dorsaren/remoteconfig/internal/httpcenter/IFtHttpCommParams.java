/*
 * Supplies a parameter map that requests merge into their JSON body.
 */
package com.dorsaren.remoteconfig.internal.httpcenter;

import java.util.Map;

/**
 * 类描述：公共参数体
 */
public interface IFtHttpCommParams {
    Map<String, Object> getParams();
}
