// Part of the Huawei IAP stand-in (a billing service, not rebuilt here): called members only.
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult {
}
