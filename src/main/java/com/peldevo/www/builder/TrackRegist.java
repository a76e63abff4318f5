package com.peldevo.www.builder;

import java.util.Map;

/**
 * 当用户注册时，请记录 ‘trackregist’ 事件
 */
public class TrackRegist extends EventDataBase {

    private String channel;
    private String name;

    public TrackRegist() {
        // Fixed event name for this type; no setter changes it.
        this.action = "trackregist";
    }

    public String getChannel() {
        return channel;
    }

    /**
     * [可选] 注册渠道
     * note:
     *   必须穷举，需要与客户端共同规定字段个数，以不使用 ‘other’ 为最终目标
     *
     * @param channel 注册渠道
     */
    public TrackRegist setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public String getName() {
        return name;
    }

    /**
     * [可选] 用户的游戏昵称
     *
     * @param name 用户的游戏昵称
     */
    public TrackRegist setName(String name) {
        this.name = name;
        return this;
    }

    @Override
    public TrackRegist setParams(Map<String, Object> params) {
        this.params = params;
        return this;
    }
}
