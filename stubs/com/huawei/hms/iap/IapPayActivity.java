// Part of the Huawei IAP stand-in (a billing service, not rebuilt here): the HMS payment screen, started for a
// result. It asks IapStore what the user does and finishes with the result: unpaid (canceled) unless the user
// pays.
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.iap.entity.OrderStatusCode;

public class IapPayActivity extends Activity {
    static final String PRODUCT_ID = "productId";
    static final String PRICE_TYPE = "priceType";
    static final String PAYLOAD = "developerPayload";
    static final String RETURN_CODE = "returnCode";
    static final String PURCHASE_DATA = "inAppPurchaseData";
    static final String ERR_MSG = "errMsg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent asked = getIntent();
        Intent result = new Intent();
        try {
            String purchase = IapStore.buy(asked.getStringExtra(PRODUCT_ID), asked.getIntExtra(PRICE_TYPE, 0),
                    asked.getStringExtra(PAYLOAD));
            if (purchase != null) {
                setResult(RESULT_OK, result.putExtra(RETURN_CODE, OrderStatusCode.ORDER_STATE_SUCCESS).putExtra(PURCHASE_DATA, purchase));
            } else {
                setResult(RESULT_CANCELED, result.putExtra(RETURN_CODE, OrderStatusCode.ORDER_STATE_CANCEL)
                        .putExtra(ERR_MSG, "the user canceled the payment"));
            }
        } catch (Exception e) {
            setResult(RESULT_CANCELED, result.putExtra(RETURN_CODE, OrderStatusCode.ORDER_STATE_FAILED).putExtra(ERR_MSG, String.valueOf(e)));
        }
        finish();
    }
}
