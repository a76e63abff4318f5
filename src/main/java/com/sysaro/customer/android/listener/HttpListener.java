/*
 * Receives request success or error results with status, data and request code.
 */
package com.sysaro.customer.android.listener;

public interface HttpListener {
    public void onRequestOk(int what, String data, long requestCode);

    public void onRequestError(int what, String data, long requestCode);
}
