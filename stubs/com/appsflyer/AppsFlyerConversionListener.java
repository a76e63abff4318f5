// Stand-in for the AppsFlyer SDK (ad attribution, not rebuilt here): called members only. start() reports an
// organic install as the conversion data; logged events are kept and succeed.
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onConversionDataSuccess(Map<String, Object> conversionData);

    void onConversionDataFail(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
