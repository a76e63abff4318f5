package com.calrono.www.ads;

/**
 * An ad space's type: its id in the server's config, and the name that an ad class of a network ends in
 * (e.g. AdmobRewardedAd).
 */
public enum AdType {
    INTERSTITIALAD("0", "InterstitialAd"),
    BANNERAD("1", "BannerAd"),
    BUTTONAD("2", "ButtonAd"),
    REWARDEDAD("4", "RewardedAd"),
    NATIVEAD("5", "NativeAd"),
    UNKOWN("-1", "Unkown");

    private final String id;
    private final String name;

    AdType(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The type of that id, UNKOWN when none has it. */
    public static AdType getById(String id) {
        for (AdType type : values()) {
            if (type.id.equals(id)) {
                return type;
            }
        }
        return UNKOWN;
    }

    public static String getNameById(String id) {
        return getById(id).name;
    }
}
