package com.sysaro.customer.android.listener;

/**
 * What happens to the customer web view that FTCustomerSDK.openWebView opens.
 */
public interface FTOpenWebViewListener {
    void onActionBeforeOpen();

    void onActionClose();

    void onActionError(int code, String msg);
}
