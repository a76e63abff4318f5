/*
 * Callback for the license-based expansion lookup: either a JSON file list, or a status code with
 * a message.
 */
package com.solrelix.one.obbdownloadlib;

public interface ExpansionInfoListener {
    void success(String json);

    void fail(int status, String errro);
}
