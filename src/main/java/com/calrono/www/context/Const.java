/*
 * Holds string constants named as storage keys; FragmentAttribute passes SP_KEY_DEBUG_ATTRIBUTION
 * to the shared-preferences helper as the key for saved attribution JSON.
 */
package com.calrono.www.context;

public class Const {

    public static final String SP_KEY_CCPA_STATE = "gad_rdp";
    public static final String SP_KEY_GDPR_STATE = "gdpr_state";
    public static final String SP_KEY_DEBUG_ATTRIBUTION = "debug_attribution";

    public static final String SP_KEY_AES_KEY = "SP_AES_KEY";

    public static final String SP_KEY_INSTALL_TIME = "install_time";
    public static final String SP_KEY_ALREADY_COPY_FORMSP = "alreadyCopyFormSp";


}
