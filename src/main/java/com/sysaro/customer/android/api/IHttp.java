/*
 * Sends a POST to a URL, optionally with string parameters, tagged by a request code.
 */
package com.sysaro.customer.android.api;

import java.util.Map;

public interface IHttp {
    void post(String url, long requestCode);
    void post(String url, Map<String, String> params, long requestCode);
}
