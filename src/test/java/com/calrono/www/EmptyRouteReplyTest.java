package com.calrono.www;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** A route reply with an empty body: init goes on with the saved route, at first the engine that loads directly. */
public class EmptyRouteReplyTest extends AdsCase {
    @Test
    public void anEmptyRouteReplyStillStartsTheEngine() {
        server.handle("/shunt", request -> "");
        init("tankhero-strategy", "1001");
        assertFalse(server.requests("/order").isEmpty());
    }
}
