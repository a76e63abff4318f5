/*
 * Holds SDK-wide constants and the mutable static settings that choose server hosts.
 * getCustomerURL and getQueryUrl each pick a host from two shared statics. The first is the issue
 * place, where only "2" selects the domestic hosts. The second is ENVIRONMENT_TYPE_CURRENT, where
 * only PRODUCT on the international side reads a settable domain field. Setters must run before
 * the getters to take effect, and none of them is synchronized.
 */
package com.sysaro.customer.android.config;

public class FTConst {
    public static final int SUCCESS = 0;
    public static final int ERROR_CODE_EXCEPTION = -1;
    public static final int ERROR_CODE_PARAMS_NULL = 1001;
    public static final int ERROR_CODE_RESPONSECODE= -2;
    public static final int ERROR_SDK_NOT_INIT = -1;

    public static final String FTINPUTCONFIG = "FTInputConfig";
    public static final String OPEN_TIME="startOpenTime";

    public static String VERSIONS="1.0.7";

    /**
     * Public and non-final, so callers can switch environments. A null value fails every equals
     * check in the getters and falls through to their final production return.
     */
    public static EnvironmentType ENVIRONMENT_TYPE_CURRENT = EnvironmentType.PRODUCT;
    /**
     * The international PRODUCT hosts of the query and H5 URLs; their setters point them elsewhere.
     */
    private static String ENVIRONMENT_DOMAIN = "https://player-feedback-us.gamesvendor.example/";
    private static String ENVIRONMENT_H5_DOMAIN = "https://support-us.gamesvendor.example/";
    /**
     * Any value other than "2", null included, takes the international branch of both getters.
     */
    private static String GameIssuePlace = "1";
    public enum EnvironmentType {
        LOCAL,
        DEVELOP,
        PRE_PRODUCT,
        PRODUCT
    }

    //发行地区
    //  1：国际
    //  2：国内
    public static  void setGameIssuePlace(String issuePlace){
        GameIssuePlace = issuePlace;
    }
    public static String getEnvironmentDomain() {
        return ENVIRONMENT_DOMAIN;
    }

    public static void setEnvironmentDomain(String environmentDomain) {
        ENVIRONMENT_DOMAIN = environmentDomain;
    }

    public static String getEnvironmentH5Domain() {
        return ENVIRONMENT_H5_DOMAIN;
    }

    public static void setEnvironmentH5Domain(String environmentH5Domain) {
        ENVIRONMENT_H5_DOMAIN = environmentH5Domain;
    }

    /**
     * Returns the help-page host. For example, issue place "1" with PRE_PRODUCT fails the PRODUCT
     * test and returns the fixed test host. With PRODUCT, it returns whatever
     * setEnvironmentH5Domain last stored.
     */
    public static String getCustomerURL() {
        if("2".equals(GameIssuePlace)){
            if (EnvironmentType.PRODUCT.equals(ENVIRONMENT_TYPE_CURRENT)) {
                return "https://support-cn.gamesvendor.example/";
            } else if (EnvironmentType.PRE_PRODUCT.equals(ENVIRONMENT_TYPE_CURRENT)) {
                return "https://support-test.devvendor.example/";
            } else if (EnvironmentType.DEVELOP.equals(ENVIRONMENT_TYPE_CURRENT)) {
                return "https://support-test.devvendor.example/";
            } else if (EnvironmentType.LOCAL.equals(ENVIRONMENT_TYPE_CURRENT)) {
                return "https://support-test.devvendor.example/";
            }
            // Reached only when the environment is null, since the four checks cover every enum
            // constant.
            return "https://support-cn.gamesvendor.example/";
        }else{
            // Only this case reads ENVIRONMENT_H5_DOMAIN, so setEnvironmentH5Domain has no effect
            // for domestic issue or non-production environments.
            if (EnvironmentType.PRODUCT.equals(ENVIRONMENT_TYPE_CURRENT)) {
                return ENVIRONMENT_H5_DOMAIN;
            } else if (EnvironmentType.PRE_PRODUCT.equals(ENVIRONMENT_TYPE_CURRENT)) {
                return "https://support-test.devvendor.example/";
            } else if (EnvironmentType.DEVELOP.equals(ENVIRONMENT_TYPE_CURRENT)) {
                return "https://support-test.devvendor.example/";
            } else if (EnvironmentType.LOCAL.equals(ENVIRONMENT_TYPE_CURRENT)) {
                return "https://support-test.devvendor.example/";
            }
            return "https://support-us.gamesvendor.example/";
        }

    }

    /**
     * Mirrors getCustomerURL for the feedback query host. Only the international PRODUCT case
     * returns ENVIRONMENT_DOMAIN, so setEnvironmentDomain changes that one case alone.
     */
    public static String getQueryUrl() {
        if("2".equals(GameIssuePlace)){
            if (EnvironmentType.PRODUCT.equals(ENVIRONMENT_TYPE_CURRENT)) {
                return "https://player-feedback-cn.gamesvendor.example/";
            } else if (EnvironmentType.PRE_PRODUCT.equals(ENVIRONMENT_TYPE_CURRENT)) {
                return "https://test-player-feedback.gamesvendor.example/";
            } else if (EnvironmentType.DEVELOP.equals(ENVIRONMENT_TYPE_CURRENT)) {
                return "https://test-player-feedback.gamesvendor.example/";
            } else if (EnvironmentType.LOCAL.equals(ENVIRONMENT_TYPE_CURRENT)) {
                return "https://test-player-feedback.gamesvendor.example/";
            }
            return "https://player-feedback-cn.gamesvendor.example/";
        }else{
            if (EnvironmentType.PRODUCT.equals(ENVIRONMENT_TYPE_CURRENT)) {
                return ENVIRONMENT_DOMAIN;
            } else if (EnvironmentType.PRE_PRODUCT.equals(ENVIRONMENT_TYPE_CURRENT)) {
                return "https://test-player-feedback.gamesvendor.example/";
            } else if (EnvironmentType.DEVELOP.equals(ENVIRONMENT_TYPE_CURRENT)) {
                return "https://test-player-feedback.gamesvendor.example/";
            } else if (EnvironmentType.LOCAL.equals(ENVIRONMENT_TYPE_CURRENT)) {
                return "https://test-player-feedback.gamesvendor.example/";
            }
            // This is the null-environment fallback. It returns the fixed international production
            // host, not the possibly changed ENVIRONMENT_DOMAIN field.
            return "https://player-feedback-us.gamesvendor.example/";
        }

    }

}
