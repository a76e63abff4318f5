/*
 * Carries the caller's player, language, device and archive details as a Parcelable, so they can
 * be written to a Parcel and rebuilt from it. writeToParcel, the Parcel constructor and
 * readFromParcel all use one fixed field order. Any added field must go in the same position in
 * all three.
 */
package com.sysaro.customer.android.config;

import android.os.Parcel;
import android.os.Parcelable;

public class FTInputParas implements Parcelable {

    /**
     * 玩家唯一标识
     */
    public String playerId = "";

    /**
     * 玩家昵称
     */
    public String playerName = "";

    /**
     * 玩家信息
     */
    public String playerInfo = "";

    public String language = "";

    /**
     * Defaults to 3 when the caller sets nothing.
     */
    public int workLevel=3;

    public String deviceId = "";
    public String archiveId = "";

    public FTInputParas(){

    }

    /**
     * Used through CREATOR. A field written as null comes back null rather than as the
     * empty-string default.
     */
    protected FTInputParas(Parcel in) {
        playerId = in.readString();
        playerName = in.readString();
        playerInfo = in.readString();
        language = in.readString();
        workLevel = in.readInt();
        deviceId = in.readString();
        archiveId = in.readString();
    }

    public static final Creator<FTInputParas> CREATOR = new Creator<FTInputParas>() {
        @Override
        public FTInputParas createFromParcel(Parcel in) {
            return new FTInputParas(in);
        }

        @Override
        public FTInputParas[] newArray(int size) {
            return new FTInputParas[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(playerId);
        dest.writeString(playerName);
        dest.writeString(playerInfo);
        dest.writeString(language);
        dest.writeInt(workLevel);
        dest.writeString(deviceId);
        dest.writeString(archiveId);
    }

    /**
     * Refills an existing instance in place, in the same order writeToParcel used.
     */
    public void readFromParcel(Parcel parcel) {
        playerId = parcel.readString();
        playerName = parcel.readString();
        playerInfo = parcel.readString();
        language = parcel.readString();
        workLevel = parcel.readInt();
        deviceId = parcel.readString();
        archiveId = parcel.readString();
    }

}
