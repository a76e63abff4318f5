/*
 * Supplies a map of HTTP header names to their values.
 */
package com.calrono.www.httpcenter;

import java.util.Map;

public interface IFtHttpHeader {
    Map<String, String> getHeader();
}
