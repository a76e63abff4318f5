/*
 * An immutable pair of error code and message, both strings, set once in the constructor and read
 * through getters.
 */
package com.calrono.www.unity;

/**
 * An ad's error as Unity reads it.
 */
public class ForError {
    private final String code;
    private final String message;

    public ForError(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
