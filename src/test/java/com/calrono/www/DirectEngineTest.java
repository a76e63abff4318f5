package com.calrono.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

/** The "load ads directly" route reply: the engine that loads each space's ads when asked (/order). */
public class DirectEngineTest extends AdsCase {
    @Test
    public void directReplyServesThroughTheEngineThatLoadsDirectly() throws Exception {
        init("tankhero-direct", "1001");
        assertEquals("{\"user_id\":\"tankhero-direct\"}", server.requests("/shunt").get(0).body);
        // every network, in the order that their managers registered
        JSONArray platforms = new JSONObject(server.requests("/order").get(0).body).getJSONArray("platforms");
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < platforms.length(); i++) ids.add(platforms.getString(i));
        assertEquals(Set.of("0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13"), ids);
        loadAndShow();
        // the load, the show and the close reached the ad server
        assertTracked("/track", "\"action\":\"9\"");
        assertTracked("/track", "\"action\":\"3\"");
        assertTracked("/track", "\"conduct\":\"5\"");
        assertTrue(server.requests("/order/ad").isEmpty());
    }
}
