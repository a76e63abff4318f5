/*
 * Lists the analytics channels. Each pairs the name used as its key in switch JSON and in the
 * global config with the class that FTDAnalytics.init instantiates by reflection, so that class
 * needs a no-argument constructor.
 */
package com.peldevo.www.analytics.channel;

public enum AnalyticsChannel {
    BI("bi", BIChannel.class),
    AF("appsflyer", AppsFlyerChannel.class),
    Sensors("sensors", SensorsDataChannel.class),
    BettaAnalytics("bettaAnalytics", BettaAnalyticsChannel.class),
    ThinkingAnalytics("thinkingAnalytics", ThinkingDataChannel.class);

    private final String name;
    private final Class<?> channelClass;

    AnalyticsChannel(String name, Class<?> channelClass) {
        this.name = name;
        this.channelClass = channelClass;
    }

    public String getName() {
        return name;
    }

    public Class<?> getChannelClass() {
        return channelClass;
    }

    /**
     * Matches the name exactly, case included; an unknown or null name returns null.
     */
    public static AnalyticsChannel fromName(String name) {
        for (AnalyticsChannel channel : AnalyticsChannel.values()) {
            if (channel.name.equals(name)) {
                return channel;
            }
        }
        return null;
    }
}
