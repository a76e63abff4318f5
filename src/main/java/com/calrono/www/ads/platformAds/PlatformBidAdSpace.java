/*
 * Extends a placement with bidding data: a bid payload, a win flag, a bidder token and an extra
 * JSON object, and reports itself as a bidding ad. fetchBidderToken resolves the platform manager
 * from the id, asks it for a token using the application context, then passes this object to the
 * manager's buildBidExt.
 */
package com.calrono.www.ads.platformAds;

import android.text.TextUtils;

import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.IPlatformManagerApi;
import com.calrono.www.platforms.Platform;
import com.calrono.www.platforms.PlatformManagerFactory;
import com.calrono.www.utils.LogUtil;

import org.json.JSONObject;

public class PlatformBidAdSpace extends PlatformAdSpace {
    private String bid_payload;
    protected String is_win;//是否竞价获胜
    /**
     * Being transient keeps the token out of the JSON that toString produces.
     */
    protected transient String token;//bid token
    private JSONObject ext;

    @Override
    public void setId(String id) {
        super.setId(id);
    }

    public String getBid_payload() {
        return bid_payload;
    }

    public void setBid_payload(String bid_payload) {
        this.bid_payload = bid_payload;
    }

    public String getIs_win() {
        return is_win;
    }

    public void setIs_win(String is_win) {
        this.is_win = is_win;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void fetchBidderToken() {
        // Without an id there is no platform to ask, so token and ext stay as they were.
        if (TextUtils.isEmpty(this.id)) return;
        Platform platform = Platform.getPlatformById(this.id);
        IPlatformManagerApi manager = PlatformManagerFactory.getInstance().getPlatFormManagerByPlatForm(platform);
        this.token = manager.getBidderToken(ApplicationContext.getAppContext());
        // Runs after the token is assigned, so buildBidExt can read the new token through
        // getToken.
        manager.buildBidExt(this);
        LogUtil.print("bidderToken = " + this.token);
    }

    @Override
    public boolean isBiddingAd() {
        return true;
    }

    public JSONObject getExt() {
        return ext;
    }

    public void setExt(JSONObject ext) {
        this.ext = ext;
    }
}
