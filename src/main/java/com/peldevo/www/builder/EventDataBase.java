/*
 * Base class for the event types in this package. It holds the action string, which each subclass
 * constructor overwrites with its own fixed name, a per-instance sequence id and an optional
 * params map. getActionName forwards to getAction, and verify accepts every instance.
 */
package com.peldevo.www.builder;

import java.util.Map;
import java.util.UUID;

public class EventDataBase implements IEventData {
    /**
     * Stays empty unless a subclass constructor assigns a name, so a bare EventDataBase reports ""
     * as its action name.
     */
    protected String action = "";

    /**
     * 获取当前事件Name。
     */
    public String getAction() {
        return action;
    }

    protected void setAction(String action) {
        this.action = action;
    }

    /**
     * Set when the object is created, so each instance gets a fresh random UUID string unless
     * setEventseq replaces it.
     */
    protected String eventseq = UUID.randomUUID().toString();

    public String getEventseq() {
        return eventseq;
    }

    public void setEventseq(String eventseq) {
        this.eventseq = eventseq;
    }
    @Override
    public String getActionName() {
        return getAction();
    }

    protected Map<String, Object> params;

    @Override
    public Map<String, Object> getParams() {
        return params;
    }

    /**
     * Subclasses override this only to return their own type.
     */
    public EventDataBase setParams(Map<String, Object> params) {
        this.params = params;
        return this;
    }

    @Override
    public boolean verify() {
        return true;
    }

}
