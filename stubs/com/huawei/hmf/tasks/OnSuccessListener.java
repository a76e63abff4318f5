// Part of the Huawei IAP stand-in (a billing service, not rebuilt here): called members only.
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
