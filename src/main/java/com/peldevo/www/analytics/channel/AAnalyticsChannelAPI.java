/*
 * Empty abstract base through which channel classes implement IAnalyticsChannelAPI.
 */
package com.peldevo.www.analytics.channel;

public abstract class AAnalyticsChannelAPI implements IAnalyticsChannelAPI {
}
