package com.calrono.www.ads.forAds;

import android.text.TextUtils;

import com.calrono.www.ads.platformAds.PlatformBidAdSpace;
import com.calrono.www.http.ForBiddingAgency;
import com.calrono.www.httpcenter.FtThreadPoolUtils;
import com.calrono.www.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An ad space whose config lists bidding networks (Gson: bids). Before such a space loads, the networks'
 * bidder tokens go to the bidding server (/order/bid), whose answer {"result": "0", "bids": [{"id",
 * "bid_payload", "is_win"}], "notification_data"} gives each winning network ("is_win": "1") its payload
 * and the first place in the space's load order.
 */
public class ForBidAdSpace extends ForAd {
    protected CopyOnWriteArrayList<PlatformBidAdSpace> bids = new CopyOnWriteArrayList<>();
    protected transient String bidNotification_data;

    public List<PlatformBidAdSpace> getBids() {
        return bids;
    }

    public String getBidNotification_data() {
        return bidNotification_data;
    }

    public boolean needRequestBid() {
        return bids != null && !bids.isEmpty();
    }

    /** Asks the bidding server, then runs the load task, whatever the answer. */
    public void requestBiddingServer() {
        try {
            for (PlatformBidAdSpace bid : bids) {
                bid.fetchBidderToken();
            }
            ForBiddingAgency.getInstance().requestBidding(this, (state, request, response, info) -> {
                if (state == 200 && response != null && !TextUtils.isEmpty(response.getBody())) {
                    applyBids(response.getBody());
                }
                runLoadTask();
            });
        } catch (Exception e) {
            LogUtil.print("bidding failed: " + e);
            runLoadTask();
        }
    }

    private void applyBids(String body) {
        try {
            JSONObject json = new JSONObject(body);
            if (!"0".equals(json.optString("result"))) {
                return;
            }
            bidNotification_data = json.optString("notification_data");
            JSONArray answers = json.optJSONArray("bids");
            for (int i = 0; answers != null && i < answers.length(); i++) {
                JSONObject answer = answers.getJSONObject(i);
                for (PlatformBidAdSpace bid : bids) {
                    if (answer.optString("id").equals(bid.getId())) {
                        bid.setBid_payload(answer.optString("bid_payload"));
                        bid.setIs_win(answer.optString("is_win"));
                        // a winner loads first, with the space's type
                        if ("1".equals(bid.getIs_win()) && !platforms.contains(bid)) {
                            bid.setAdType(ad_type);
                            platforms.add(0, bid);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.print("bad bidding answer: " + e);
        }
    }

    private void runLoadTask() {
        if (loadTask != null) {
            FtThreadPoolUtils.execute(loadTask.setLoadId(UUID.randomUUID().toString()));
        }
    }
}
