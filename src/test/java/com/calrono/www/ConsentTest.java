/*
 * Sets GDPR refusal and CCPA agreement before init, then checks the numeric states read back
 * before and after init, in the first /order request and in the log. It ends with a CCPA change
 * and a few getters that are not about consent.
 */
package com.calrono.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

/** The player's consent, asked before the ad SDK starts: kept, read back before and after init, sent, told to the networks. */
public class ConsentTest extends AdsCase {
    @Test
    public void consentSetBeforeInitIsKeptAndSent() throws Exception {
        // As the asserts show, refusing reads back as state 2 and agreeing as state 1.
        FORADS.setIsAgreePrivacyAboutGdpr(host.activity, false);
        FORADS.setIsAgreePrivacyAboutCcpa(host.activity, true);
        assertEquals(2, FORADS.getConsentStateAboutGdpr(host.activity));
        assertEquals(1, FORADS.getConsentStateAboutCcpa(host.activity));
        init("tankhero-direct", "1001");
        assertEquals(2, FORADS.getConsentStateAboutGdpr(host.activity));
        assertEquals(1, FORADS.getConsentStateAboutCcpa(host.activity));
        // The first /order request carries both states as strings in its app object.
        JSONObject app = new JSONObject(server.requests("/order").get(0).body).getJSONObject("app");
        assertEquals("2", app.getString("gdpr"));
        assertEquals("1", app.getString("ccpa"));
        assertTrue(heard().contains("Admob 设置 GDPR: 限制出售数据"));

        FORADS.setIsAgreePrivacyAboutCcpa(host.activity, false);
        assertEquals(2, FORADS.getConsentStateAboutCcpa(host.activity));
        FORADS.setUnitySDKVer("2.3.1");
        assertEquals("2.3.1", FORADS.getUnitySDKVer());
        // A space id the config lacks gives null.
        assertNull(FORADS.fetchAdEcpm("9999"));
        assertTrue(FORADS.getWebViewInfo(host.activity).startsWith("{\"packageName\":"));
    }
}
