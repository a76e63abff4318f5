/*
 * Decides which analytics channels a single event may go to, using a map from channel to on or
 * off. A channel missing from the map counts as not configured, which FTDAnalytics treats
 * differently from configured off: it then falls back to the global default. Instances come from
 * allChannel, which turns every channel on, or from the Builder, whose calls edit one map until
 * build passes it on.
 */
package com.peldevo.www.analytics;

import com.peldevo.www.analytics.channel.AnalyticsChannel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChannelSwitch {

    /**
     * 表示渠道开关为开启/关闭状态
     */
    private final Map<AnalyticsChannel, Boolean> channelMap;

    /**
     * 指定渠道是否存在于渠道配置中
     *
     * @param channel 目标渠道
     * @return true 渠道配置中存在该渠道，false 渠道配置中不存在该渠道
     */
    public boolean isChannelConfig(AnalyticsChannel channel) {
        if (channelMap == null || channel == null) {
            return false;
        }
        // Only presence counts here, so a channel stored as false still returns true.
        return channelMap.containsKey(channel);
    }

    /**
     * 指定渠道的开关状态
     *
     * @param channel 目标渠道
     * @return true 目标渠道的开关状态为开启，false 渠道配置中不存在该渠道或者该渠道开关状态为关闭
     */
    public boolean isChannelEnable(AnalyticsChannel channel) {
        if (channelMap == null || channel == null) {
            return false;
        }
        Boolean status = channelMap.get(channel);
        // A channel missing from the map gives a null lookup, which is reported as off instead of
        // being unboxed.
        return status != null ? status : false;
    }

    /**
     * 创建渠道配置构建器，默认不包含任何渠道
     *
     * @return Builder 渠道配置构建器
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * 构建一个全部渠道都开启的渠道配置
     *
     * @return ChannelSwitch 渠道配置实例
     */
    public static ChannelSwitch allChannel() {
        AnalyticsChannel[] channels = AnalyticsChannel.values();
        Map<AnalyticsChannel, Boolean> map = new HashMap<>(channels.length);
        for (AnalyticsChannel channel : channels) {
            map.put(channel, true);
        }
        return new ChannelSwitch(map);
    }

    /**
     * 渠道开关配置，key 为渠道，value 为该渠道的开关状态
     */
    private ChannelSwitch(Map<AnalyticsChannel, Boolean> channelMap) {
        this.channelMap = channelMap;
    }

    /**
     * 渠道开关配置辅助类
     */
    public static class Builder {

        /**
         * 初始为空的渠道开关列表
         */
        private final Map<AnalyticsChannel, Boolean> channelMap = new HashMap<>(AnalyticsChannel.values().length);

        /**
         * 将指定渠道设为开启状态
         *
         * @param channel 选择开启的渠道
         * @return 返回自身
         */
        public Builder appendChannel(AnalyticsChannel channel) {
            channelMap.put(channel, true);
            return this;
        }

        /**
         * 将指定渠道设为关闭状态
         *
         * @param channel 选择关闭的渠道
         * @return 返回自身
         */
        public Builder removeChannel(AnalyticsChannel channel) {
            // Stores false instead of deleting the entry, so the channel stays configured and
            // overrides a global default that would turn it on.
            channelMap.put(channel, false);
            return this;
        }

        /**
         * 将所有渠道设为开启状态，已关闭的渠道也会被开启
         *
         * @return 返回自身
         */
        public Builder appendAllChannel() {
            for (AnalyticsChannel channel : AnalyticsChannel.values()) {
                channelMap.put(channel, true);
            }
            return this;
        }

        /**
         * 将所有渠道设为关闭状态，渠道不会被删除，而是保持关闭状态
         *
         * @return 返回自身
         */
        public Builder removeAllChannel() {
            for (AnalyticsChannel channel : AnalyticsChannel.values()) {
                channelMap.put(channel, false);
            }
            return this;
        }

        /**
         * 根据渠道json设置渠道开关，会清空已有配置
         *
         * @return 返回自身
         */
        public Builder setJson(String json) {
            try {
                // A string that cannot be parsed throws here, before the clear, so the earlier
                // settings survive and only a stack trace is printed.
                JSONObject jsonObject = new JSONObject(json);
                channelMap.clear();
                for (AnalyticsChannel channel : AnalyticsChannel.values()) {
                    // Keys are the names from AnalyticsChannel.getName, and a missing key leaves
                    // that channel unconfigured. Example: {"bi":true,"sensors":false} turns BI on,
                    // turns Sensors off and leaves the other three channels to their defaults.
                    if (jsonObject.opt(channel.getName()) != null) {
                        // optBoolean gives false for a value that is neither a boolean nor
                        // coercible to one.
                        channelMap.put(channel, jsonObject.optBoolean(channel.getName()));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * 创建渠道配置实例
         *
         * @return 渠道配置实例
         */
        public ChannelSwitch build() {
            // The builder's map is passed on without a copy, so later calls on this Builder also
            // change what the built instance reports.
            return new ChannelSwitch(channelMap);
        }
    }
}
