package com.calrono.www.ads.forAds;

import android.text.TextUtils;

import com.calrono.www.ForErrorType;
import com.calrono.www.ads.AdState;
import com.calrono.www.ads.AdType;
import com.calrono.www.ads.BaseLoadTask;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.ads.platformAds.PlatformAdState;
import com.calrono.www.unity.ForError;
import com.calrono.www.unity.ForUnityAd;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An ad space as the server's config gives it (Gson: id, ad_type, request_type "1" waterfall / "2" fan-out,
 * pre_load, next_load, show_request, rule_id, group_id, group_info {refresh_type, second, ad_type},
 * platforms), and its state while it loads and shows.
 */
public class ForAd {
    protected String id;
    protected String ad_type;
    protected String request_type;
    protected String pre_load;
    protected String next_load;
    protected String show_request;
    protected String rule_id;
    protected String group_id;
    protected HashMap<String, String> group_info;
    /** Seconds before a full-screen ad of this space can be closed, and before it rewards (Arlington). */
    protected String close_time;
    protected String reward_time;
    protected CopyOnWriteArrayList<PlatformAdSpace> platforms = new CopyOnWriteArrayList<>();

    protected transient boolean isValid = true;
    protected transient boolean displaying;
    protected transient volatile boolean isloading;
    protected transient boolean isHide;
    protected transient AdState adState;
    protected transient BaseLoadTask loadTask;
    protected transient String loadId;
    protected transient String requestUuid;
    protected transient String trigger_type;
    protected transient long start_time;
    protected transient long end_time;
    protected transient ForErrorType error;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAd_type() {
        return ad_type;
    }

    public void setAd_type(String ad_type) {
        this.ad_type = ad_type;
    }

    public boolean isValid() {
        return isValid;
    }

    public void setValid(boolean valid) {
        isValid = valid;
    }

    public boolean isDisplaying() {
        return displaying;
    }

    public void setDisplaying(boolean displaying) {
        this.displaying = displaying;
    }

    public void setIsloading(boolean isloading) {
        this.isloading = isloading;
    }

    public boolean isHide() {
        return isHide;
    }

    public void setHide(boolean hide) {
        isHide = hide;
    }

    public AdState getAdState() {
        return adState;
    }

    public void setAdState(AdState adState) {
        this.adState = adState;
    }

    public List<PlatformAdSpace> getPlatforms() {
        return platforms;
    }

    public String getNext_load() {
        return next_load;
    }

    public String getPre_load() {
        return pre_load;
    }

    public String getShow_request() {
        return show_request;
    }

    public String getRule_id() {
        return rule_id;
    }

    public String getClose_time() {
        return close_time;
    }

    public String getReward_time() {
        return reward_time;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getLoadId() {
        return loadId;
    }

    public void setLoadId(String loadId) {
        this.loadId = loadId;
    }

    public String getRequestUuid() {
        return requestUuid;
    }

    public void setRequestUuid(String requestUuid) {
        this.requestUuid = requestUuid;
    }

    public String getTrigger_type() {
        return trigger_type;
    }

    public void setTrigger_type(String trigger_type) {
        this.trigger_type = trigger_type;
    }

    /** start_time and end_time are in seconds. */
    public void loadStart() {
        start_time = System.currentTimeMillis() / 1000;
    }

    public void loadEnd() {
        end_time = System.currentTimeMillis() / 1000;
    }

    public long getStart_time() {
        return start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setError(ForErrorType error) {
        this.error = error;
    }

    /** A banner counts as loaded; another space needs an available network ad. */
    public boolean isLoaded() {
        if (AdType.BANNERAD.getId().equals(ad_type)) {
            return true;
        }
        for (PlatformAdSpace platformAdSpace : platforms) {
            if (platformAdSpace.isAvailable()) {
                return true;
            }
        }
        return false;
    }

    /** The first network ad in that state, or null. */
    public PlatformAdSpace getPlatformAdByState(PlatformAdState state) {
        for (PlatformAdSpace platformAdSpace : platforms) {
            if (platformAdSpace.getState() == state) {
                return platformAdSpace;
            }
        }
        return null;
    }

    public PlatformAdSpace getPlatformAdClicked() {
        for (PlatformAdSpace platformAdSpace : platforms) {
            if (platformAdSpace.isClicked()) {
                return platformAdSpace;
            }
        }
        return null;
    }

    /** The loaded network ad of a native space, or null. */
    public PlatformAdSpace getNativeAd() {
        return AdType.NATIVEAD.getId().equals(ad_type) ? getPlatformAdByState(PlatformAdState.LOADED) : null;
    }

    /** The space, with the network ad in that state, as Unity reads it; the error is set on failures. */
    public ForUnityAd getForUnityAdByState(PlatformAdState state) {
        return getForUnityAd(getPlatformAdByState(state));
    }

    public ForUnityAd getForUnityAdClicked() {
        return getForUnityAd(getPlatformAdClicked());
    }

    private ForUnityAd getForUnityAd(PlatformAdSpace platformAdSpace) {
        ForUnityAd forUnityAd = new ForUnityAd();
        forUnityAd.setPositionId(id);
        forUnityAd.setAdType(ad_type);
        forUnityAd.setBid("");
        if (platformAdSpace != null) {
            forUnityAd.setPlatformId(platformAdSpace.getPos_id());
            forUnityAd.setPlatformDesc(platformAdSpace.getPlatform().getName());
        }
        if (error != null) {
            forUnityAd.setError(new ForError("" + error.getCode(), "" + error.getMessage()));
        }
        return forUnityAd;
    }

    /** Back to its state before any load: network ads reset, not loading, not showing. */
    public void resetAdSpace() {
        isloading = false;
        displaying = false;
        adState = null;
        error = null;
        for (PlatformAdSpace platformAdSpace : platforms) {
            platformAdSpace.resetAdSpace();
        }
        resetPlatformAdType();
    }

    /** Gives each network ad the space's type. */
    public void resetPlatformAdType() {
        for (PlatformAdSpace platformAdSpace : platforms) {
            platformAdSpace.setAdType(ad_type);
        }
    }

    /** Banner auto refresh: group_info refresh_type "2" with a nonzero interval. */
    public boolean isAutoRefreshBanner() {
        return group_info != null && "2".equals(group_info.get("refresh_type")) && getAutoRefreshBannerTime() != 0;
    }

    /** The refresh interval in ms, from group_info "second". */
    public int getAutoRefreshBannerTime() {
        String second = group_info == null ? null : group_info.get("second");
        try {
            return TextUtils.isEmpty(second) ? 0 : Integer.parseInt(second) * 1000;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The banner's kind, group_info "ad_type" ("2" adaptive, else "1"). */
    public String getBannerType() {
        String type = group_info == null ? null : group_info.get("ad_type");
        return TextUtils.isEmpty(type) ? "1" : type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ForAd && id != null && id.equals(((ForAd) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
