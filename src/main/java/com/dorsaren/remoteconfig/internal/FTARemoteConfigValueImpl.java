/*
 * Wraps one remote config value together with where it came from and a type tag, and converts it
 * on demand to long, double, boolean, String, bytes, JSONObject or JSONArray. The tag is either
 * inferred from the Java class of the value or supplied by the caller. Each accessor uses the tag
 * to take a direct cast or unboxing path when it can, and otherwise falls back to the value's
 * trimmed toString text and parses it. Parse failures and null values become
 * IllegalArgumentException, while values from the static source skip all of this and return fixed
 * defaults.
 */
package com.dorsaren.remoteconfig.internal;

import com.dorsaren.remoteconfig.FTARemoteConfigConst;
import com.dorsaren.remoteconfig.FTARemoteConfigValue;
import com.dorsaren.remoteconfig.FTARemoteConfigValueSource;
import com.dorsaren.remoteconfig.FTARemoteConfigValueType;

import java.nio.charset.Charset;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FTARemoteConfigValueImpl implements FTARemoteConfigValue {

    private final Object value;
    private final FTARemoteConfigValueSource source;
    private final FTARemoteConfigValueType valueType;

    /** 该字符串将被格式化为要抛出的异常消息。用作 {@code String.format} 的参数。 */
    private static final String ILLEGAL_ARGUMENT_STRING_FORMAT =
            "[Value: %s] cannot be converted to a %s.";

    /**
     * Charset that asByteArray applies when encoding the value's text to bytes.
     */
    public static final Charset FRC_BYTE_ARRAY_ENCODING = Charset.forName("UTF-8");

    public FTARemoteConfigValueImpl(Object value, FTARemoteConfigValueSource source) {
        this.value = value;
        this.source = source;
        // The type is derived once here and never changes, so every accessor below branches on
        // this stored tag rather than re-inspecting the value.
        this.valueType = ensureType(value);
    }

    /* 调用方负责确保值和类型匹配 */
    public FTARemoteConfigValueImpl(
            Object value, FTARemoteConfigValueType type, FTARemoteConfigValueSource source) {
        this.value = value;
        this.source = source;
        this.valueType = type;
    }

    /**
     * Maps the runtime class to a type tag: Integer and Long both become Long, Float and Double
     * become Double, either JSON container becomes JSON, and null or any other class becomes
     * unknown, which sends the accessors down the string-parsing path.
     */
    private FTARemoteConfigValueType ensureType(Object value) {
        if (value == null) {
            return FTARemoteConfigValueType.unknown;
        }
        if (value instanceof String) {
            return FTARemoteConfigValueType.String;
        }
        if (value instanceof Long || value instanceof Integer) {
            return FTARemoteConfigValueType.Long;
        }
        if (value instanceof Float || value instanceof Double) {
            return FTARemoteConfigValueType.Double;
        }
        if (value instanceof JSONObject || value instanceof JSONArray) {
            return FTARemoteConfigValueType.JSON;
        }
        if (value instanceof Boolean) {
            return FTARemoteConfigValueType.Boolean;
        }
        return FTARemoteConfigValueType.unknown;
    }

    @Override
    public FTARemoteConfigValueType getType() {
        return this.valueType;
    }

    /** 返回Long */
    @Override
    public long asLong() {
        // Static-source values return zero before any null check, so even a null value yields 0
        // here rather than an exception.
        if (source == FTARemoteConfigValueSource.VALUE_SOURCE_STATIC) {
            return 0L;
        }

        if (valueType == FTARemoteConfigValueType.Long) {
            return ((Number) value).longValue();
        }
        if (valueType == FTARemoteConfigValueType.Double) {
            // Double values are narrowed with longValue, which drops the fraction toward zero: 3.9
            // becomes 3 and -3.9 becomes -3.
            return ((Number) value).longValue();
        }

        // String, Boolean, JSON and unknown values are parsed from their trimmed text, so " 42 "
        // gives 42 while "true" or "4.5" fails; a null value fails earlier, inside asString.
        String stringVal = asTrimmedString();
        try {
            return Long.valueOf(stringVal);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(
                    String.format(ILLEGAL_ARGUMENT_STRING_FORMAT, stringVal, "long"), e);
        }
    }

    /** 返回Double */
    @Override
    public double asDouble() {
        if (source == FTARemoteConfigValueSource.VALUE_SOURCE_STATIC) {
            return 0.0;
        }

        // Only Double is read directly; a Long-tagged value goes through its text, so 5 becomes
        // "5" and then 5.0.
        if (valueType == FTARemoteConfigValueType.Double) {
            return ((Number) value).doubleValue();
        }

        String stringVal = asTrimmedString();
        try {
            return Double.valueOf(stringVal);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(
                    String.format(ILLEGAL_ARGUMENT_STRING_FORMAT, stringVal, "double"), e);
        }
    }

    /** 返回String  */
    @Override
    public String asString() {
        if (source == FTARemoteConfigValueSource.VALUE_SOURCE_STATIC) {
            return "";
        }
        // Null is rejected here; every other value, including one tagged unknown, is rendered with
        // its own toString.
        throwIfNullValue();
        return value.toString();
    }

    /** 返回byte数组 */
    @Override
    public  byte[] asByteArray() {
        if (source == FTARemoteConfigValueSource.VALUE_SOURCE_STATIC) {
            return FTARemoteConfigConst.DEFAULT_VALUE_FOR_BYTE_ARRAY;
        }
        throwIfNullValue();
        // The untrimmed text is encoded, unlike in the parsing accessors, so surrounding spaces
        // survive in the bytes.
        return value.toString().getBytes(FRC_BYTE_ARRAY_ENCODING);
    }

    /**
     * Both patterns are anchored and case-insensitive, so only the whole trimmed text matches:
     * "YES" and "On" are true, while "yes please" matches neither.
     */
    static final Pattern TRUE_REGEX =
            Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    /**
     * The empty alternative at the end makes an empty or all-whitespace string read as false once
     * trimmed.
     */
    static final Pattern FALSE_REGEX =
            Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);

    /** 返回Boolean */
    @Override
    public boolean asBoolean() throws IllegalArgumentException {
        if (source == FTARemoteConfigValueSource.VALUE_SOURCE_STATIC) {
            return false;
        }

        if (valueType == FTARemoteConfigValueType.Boolean) {
            return (boolean) value;
        }
        // Numbers count as true when nonzero: a Long 0 gives false, while a Double 0.5 gives true.
        if (valueType == FTARemoteConfigValueType.Long) {
            return ((Number) value).longValue() != 0;
        }
        if (valueType == FTARemoteConfigValueType.Double) {
            return ((Number) value).doubleValue() != 0.0;
        }

        String stringVal = asTrimmedString();

        // The two patterns accept no common input, so checking TRUE_REGEX first does not change
        // any result.
        if (TRUE_REGEX.matcher(stringVal).matches()) {
            return true;
        }
        if (FALSE_REGEX.matcher(stringVal).matches()) {
            return false;
        }

        // Text that matches neither pattern, such as "2", ends here.
        throw new IllegalArgumentException(String.format(ILLEGAL_ARGUMENT_STRING_FORMAT, stringVal, "boolean"));
    }

    /** 返回{@link JSONObject}. */
    @Override
    public JSONObject asJSONObject() {
        if (source == FTARemoteConfigValueSource.VALUE_SOURCE_STATIC) {
            return FTARemoteConfigConst.DEFAULT_VALUE_FOR_JSON;
        }
        // 当value为空时提前退出
        throwIfNullValue();
        // A JSON tag covers both containers, so the array case must be rejected before the cast to
        // JSONObject.
        if (valueType == FTARemoteConfigValueType.JSON) {

            if ((value instanceof JSONArray)) {
                throw new IllegalArgumentException(
                        String.format(ILLEGAL_ARGUMENT_STRING_FORMAT, "JSONArray", "JSONObject"));
            }
            return (JSONObject) value;
        }

        String stringVal = asTrimmedString();
        try {
            // String values are parsed as JSON text; on failure the stack trace is printed and a
            // new IllegalArgumentException is thrown without the JSONException attached as its
            // cause.
            return new JSONObject (stringVal);
        } catch (JSONException e) {
            e.printStackTrace();

            throw new IllegalArgumentException(
                    String.format(ILLEGAL_ARGUMENT_STRING_FORMAT, stringVal, "JSONObject"));
        }
    }

    /** 返回 {@link JSONArray}. */
    @Override
    public JSONArray asJSONArray() {
        if (source == FTARemoteConfigValueSource.VALUE_SOURCE_STATIC) {
            return FTARemoteConfigConst.DEFAULT_VALUE_FOR_ARRAY;
        }
        // 当value为空时提前退出
        throwIfNullValue();

        // Mirrors asJSONObject: a JSON-tagged object is refused here, and values of other types
        // are parsed from their text.
        if (valueType == FTARemoteConfigValueType.JSON) {
            if (value instanceof JSONObject) {
                throw new IllegalArgumentException(
                        String.format(ILLEGAL_ARGUMENT_STRING_FORMAT, "JSONObject", "JSONArray"));
            }
            return (JSONArray) value;
        }

        String stringVal = asTrimmedString();

        try {
            return new JSONArray (stringVal);
        } catch (JSONException e) {
            e.printStackTrace();

            throw new IllegalArgumentException(
                    String.format(ILLEGAL_ARGUMENT_STRING_FORMAT, stringVal, "JSONArray"));
        }
    }

    /** 返回 {@code FRC 设置的value源}. */
    @Override
    public FTARemoteConfigValueSource getSource() {
        return this.source;
    }

    @Override
    public Object getValue() {
        return this.value;
    }

    private void throwIfNullValue() {
        if (value == null) {
            throw new IllegalArgumentException(
                    "Value is null, and cannot be converted to the desired type.");
        }
    }

    /**
     * Goes through asString, so a null value throws before trim is reached.
     */
    private String asTrimmedString() {
        return asString().trim();
    }

}
