/*
 * Receives a payment's result from PayManager.pay, which forwards the billing library's result
 * here; the PAYCODE constants name the status codes.
 */
package com.teltario.sdk.paymanager;

public interface PayListener {

    public static int PAYCODE_CANCEL = 0;
    public static int PAYCODE_FAILED = 1;
    public static int PAYCODE_TIMEOUT = 2;
    public static int PAYCODE_SUCCESS = 3;

    public void onPayFinished(int statusCode, int paySequence, String payCode, String payResultDescription, Object extraData);
}
