// Stand-in for the AppsFlyer SDK (ad attribution, not rebuilt here): called members only. start() reports an
// organic install as the conversion data; logged events are kept and succeed.
package com.appsflyer.attribution;

public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int code, String message);
}
