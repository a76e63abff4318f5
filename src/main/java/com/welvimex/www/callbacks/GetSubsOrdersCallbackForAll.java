package com.welvimex.www.callbacks;

import com.welvimex.www.models.SubsOrder;

import java.util.List;

/**
 * The subscription orders of the user, from the order server or from the channel's account.
 */
public interface GetSubsOrdersCallbackForAll {
    void onGetSubSuccess(List<SubsOrder> result, String message);

    void onGetSubFailed(String errorCode, String errorMessage, String message);
}
