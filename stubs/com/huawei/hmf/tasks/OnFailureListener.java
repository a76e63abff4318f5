// Part of the Huawei IAP stand-in (a billing service, not rebuilt here): called members only.
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
