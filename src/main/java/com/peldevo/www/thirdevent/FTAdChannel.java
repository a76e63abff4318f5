package com.peldevo.www.thirdevent;

/** The attribution channels, by the name the events and preferences use. */
public enum FTAdChannel {
    APPFLYER("appsflyer"),
    ADJUST("adjust");

    private final String value;

    FTAdChannel(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
