/*
 * An event with the action "sendagentattribute" that carries a channel, an id and an attribution
 * map. Unlike the other event classes here, it widens setAction to public, so a caller can replace
 * the action name after construction.
 */
package com.peldevo.www.builder;

import java.util.Map;

public class SendAgentAttribute extends EventDataBase {
    public SendAgentAttribute() {
        super.action = "sendagentattribute";
    }

    @Override
    public void setAction(String action) {
        this.action = action;
    }

    private String channel;

    public String getChannel() {
        return channel;
    }

    public SendAgentAttribute setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    private String id;

    public String getId() {
        return id;
    }

    public SendAgentAttribute setId(String id) {
        this.id = id;
        return this;
    }

    /**
     * Holds the caller's map reference, so later changes to that map show through
     * getAttributiondata.
     */
    private Map<String, Object> attributiondata;

    public Map<String, Object> getAttributiondata() {
        return attributiondata;
    }

    public SendAgentAttribute setAttributiondata(Map<String, Object> attributiondata) {
        this.attributiondata = attributiondata;
        return this;
    }


}
