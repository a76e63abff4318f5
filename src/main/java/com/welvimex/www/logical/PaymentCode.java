/*
 * Integer codes for payment results: 0 is success, 1001–1006 cover results before and during
 * payment, and 2000–2003 are named for the verification outcome.
 */
package com.welvimex.www.logical;

/**
 * The error codes that a payment result carries (PaymentModel.getErrorCode).
 */
public class PaymentCode {
    public static final int PAY_SUCCESS = 0;
    public static final int INIT_ERROR = 1001;
    public static final int ERROR_USERID = 1002;
    public static final int PAY_CANCEL = 1003;
    /**
     * Also sent as the string "1004" when Huawei's subscription listing fails.
     */
    public static final int PAY_FAIL = 1004;
    public static final int PRODUCT_NOT_FOUND = 1005;
    public static final int ORDER_CREATE_FAIL = 1006;
    public static final int ORDER_VERIFY_SUCCESS = 2000;
    public static final int PAYMENT_VERIFY_FALSE = 2001;
    public static final int PAYMENT_VERIFY_UNKNOWN = 2002;
    public static final int PAYMENT_VERIFY_SERVICE_FAIL = 2003;
}
