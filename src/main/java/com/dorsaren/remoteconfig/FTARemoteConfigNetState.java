/*
 * Enumerates network states, each with an int code; fromValue maps a code back by linear search
 * and returns null for a code no constant has, such as -2.
 */
package com.dorsaren.remoteconfig;

public enum FTARemoteConfigNetState {
    Unknown(-1),
    NoConnect(0),
    WIFI(9),
    Net_2G(2),
    Net_3G(3),
    Net_4G(4),
    Net_5G(5);

    private int value = 0;

    FTARemoteConfigNetState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static FTARemoteConfigNetState fromValue(int value) {
        FTARemoteConfigNetState[] netStates = values();
        for (FTARemoteConfigNetState netState : netStates) {
            if (netState.getValue() == value) {
                return netState;
            }
        }
        return null;
    }
}
