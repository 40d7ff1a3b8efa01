/*
 * Part of the payment SDK stand-in (billing): receives the payment sheet's outcome.
 */
package com.stripe.android.paymentsheet;

public interface PaymentSheetResultCallback {
    void onPaymentSheetResult(PaymentSheetResult result);
}
