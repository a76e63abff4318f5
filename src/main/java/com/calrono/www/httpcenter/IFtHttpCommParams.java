/*
 * Supplies the parameters that FtServiceInvocation merges into each request body.
 */
package com.calrono.www.httpcenter;

import java.util.Map;

public interface IFtHttpCommParams {
    Map<String, Object> getParams();
}
