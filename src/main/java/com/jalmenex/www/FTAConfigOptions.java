/*
 * Holds three flags for a JalmeNex tracking instance: debug, international and Android-ID
 * disabling. All are false until set. The setters return this so calls chain, as in new
 * FTAConfigOptions().isDebug(true). isDebug is overloaded: with an argument it sets the flag,
 * without one it reads it.
 */
package com.jalmenex.www;

/**
 * Options of a JalmeNex instance; each setter returns the options, so they chain.
 */
public class FTAConfigOptions {
    private boolean debug;
    private boolean international;
    private boolean disableAndroidID;

    public FTAConfigOptions isDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public FTAConfigOptions enableInternational(boolean international) {
        this.international = international;
        return this;
    }

    public FTAConfigOptions setDisableAndroidID(boolean disableAndroidID) {
        this.disableAndroidID = disableAndroidID;
        return this;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isInternational() {
        return international;
    }

    public boolean isDisableAndroidID() {
        return disableAndroidID;
    }
}
