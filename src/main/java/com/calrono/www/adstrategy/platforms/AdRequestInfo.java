package com.calrono.www.adstrategy.platforms;

/**
 * An ad space in a config request (/order/ad "ads"): its id and type, when its config was last updated,
 * whether bidding is to be skipped, and the cached bid to compete with.
 */
public class AdRequestInfo {
    private String id;
    private String type;
    private long updated_at;
    private boolean not_request_bidding;
    private AdBidRequestInfo bid;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public long getUpdated_at() { return updated_at; }
    public void setUpdated_at(long updated_at) { this.updated_at = updated_at; }
    public boolean isNot_request_bidding() { return not_request_bidding; }
    public void setNot_request_bidding(boolean not_request_bidding) { this.not_request_bidding = not_request_bidding; }
    public AdBidRequestInfo getBid() { return bid; }
    public void setBid(AdBidRequestInfo bid) { this.bid = bid; }
}
