/*
 * Maps each ad kind to a string id and a display name, and looks up a name or a constant from an
 * id.
 */
package com.calrono.www.adstrategy.constant;

public enum AdTypeEnum {
    INTERSTITIALAD("0","InterstitialAd"),
    BANNERAD("1","BannerAd"),
    BUTTONAD("2","ButtonAd"),
    REWARDEDAD("4", "RewardedAd"),
    NATIVEAD("5", "NativeAd"),
    UNKOWN("-1", "Unkown"),
    ;

    private String name;
    private String id;

    AdTypeEnum(String id, String name) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    /**
     * The id match ignores case. An unmatched or null id returns the text "Unkown id " plus that
     * id instead of null.
     */
    public static String getNameById(String id) {
        for (AdTypeEnum currentApp : AdTypeEnum.values()) {
            if (currentApp.id.equalsIgnoreCase(id)) {
                return currentApp.name;
            }
        }
        return "Unkown id " + id;
    }

    public String getId() {
        return id;
    }

    /**
     * Unlike getNameById, this match is case-sensitive. Any unlisted id, such as "3", falls back
     * to UNKOWN.
     */
    public static AdTypeEnum  getAdType(String adtype){
        for (AdTypeEnum currentApp : AdTypeEnum.values()) {
            if (currentApp.getId().equals(adtype)) {
                return currentApp;
            }
        }
        return UNKOWN;
    }


}
