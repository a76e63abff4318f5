// Part of the Amazon Appstore IAP stand-in (a billing service, not rebuilt here): called members only.
package com.amazon.device.iap.model;

import java.util.List;

/**
 * Unlike the Amazon SDK class, this stub has no hasMore(), so nothing can report further pages of
 * receipts.
 */
public class PurchaseUpdatesResponse {
    public enum RequestStatus {
        SUCCESSFUL, FAILED, NOT_SUPPORTED
    }

    private final RequestId requestId;
    private final RequestStatus requestStatus;
    private final UserData userData;
    private final List<Receipt> receipts;

    public PurchaseUpdatesResponse(RequestId requestId, RequestStatus requestStatus, UserData userData, List<Receipt> receipts) {
        this.requestId = requestId;
        this.requestStatus = requestStatus;
        this.userData = userData;
        this.receipts = receipts;
    }

    public RequestId getRequestId() {
        return requestId;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }

    public UserData getUserData() {
        return userData;
    }

    public List<Receipt> getReceipts() {
        return receipts;
    }
}
