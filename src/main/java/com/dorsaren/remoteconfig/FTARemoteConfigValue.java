/*
 * Read access to one resolved config value: its raw object, type, source and conversions to each
 * supported form. Only asBoolean, asLong and asDouble declare IllegalArgumentException for a
 * failed conversion.
 */
package com.dorsaren.remoteconfig;

import org.json.JSONArray;
import org.json.JSONObject;

public interface FTARemoteConfigValue {

    public Object getValue();

    public FTARemoteConfigValueType getType();

    /**
     * @throws IllegalArgumentException 类型转换错误时，抛出IllegalArgumentException
     */
    public boolean asBoolean() throws IllegalArgumentException ;

    public String asString();

    public byte[] asByteArray();

    public JSONArray asJSONArray();

    public JSONObject asJSONObject();

    public long asLong()  throws IllegalArgumentException;

    public double asDouble() throws IllegalArgumentException;


    public FTARemoteConfigValueSource getSource();
}
