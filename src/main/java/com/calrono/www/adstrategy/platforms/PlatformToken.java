package com.calrono.www.adstrategy.platforms;

import org.json.JSONObject;

/**
 * A network's bidder token in a config request (/order/ad "token"): network id, token, test flag, SDK
 * version and the network's extra bid data.
 */
public class PlatformToken {
    private String id;
    private String token;
    private boolean test;
    private String ver;
    private JSONObject ext;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public boolean isTest() { return test; }
    public void setTest(boolean test) { this.test = test; }
    public String getVer() { return ver; }
    public void setVer(String ver) { this.ver = ver; }
    public JSONObject getExt() { return ext; }
    public void setExt(JSONObject ext) { this.ext = ext; }
}
