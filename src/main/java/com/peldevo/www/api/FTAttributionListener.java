package com.peldevo.www.api;

/**
 * The game's attribution listener: channel is "appsflyer" or "adjust", json the attribution.
 */
public interface FTAttributionListener {
    void onAttributionChanged(String channel, String json);

    void onAppOpenAttribution(String channel, String json);
}
