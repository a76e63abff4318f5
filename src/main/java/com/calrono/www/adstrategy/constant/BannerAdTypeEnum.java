/*
 * Maps the two banner size choices to string ids and display names.
 */
package com.calrono.www.adstrategy.constant;

public enum BannerAdTypeEnum {

    ADAPTIVE("2","Adaptive"),
    /**默认banner，Size is 320 x 50 dp*/
    DEFAULT_BANNER("3","320*50"),
    ;

    private String name;
    private String id;

    BannerAdTypeEnum(String id, String name) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    /**
     * The id match ignores case, so id "2" gives "Adaptive". An unlisted id gives "Unkown id "
     * followed by that id.
     */
    public static String getNameById(String id) {
        for (BannerAdTypeEnum currentApp : BannerAdTypeEnum.values()) {
            if (currentApp.id.equalsIgnoreCase(id)) {
                return currentApp.name;
            }
        }
        return "Unkown id " + id;
    }

    public String getId() {
        return id;
    }

}
