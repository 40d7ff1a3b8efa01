/*
 * Part of the payment SDK stand-in (billing): the payment sheet. Presenting it opens a payment with
 * a new id and hands its outcome to the callback on the main thread: canceled, unless a test sets
 * nextResult.
 */
package com.stripe.android.paymentsheet;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PaymentSheet {
    public static PaymentSheetResult nextResult = new PaymentSheetResult.Canceled();

    public final PaymentSheetResultCallback callback;

    public PaymentSheet(PaymentSheetResultCallback callback) {
        this.callback = callback;
    }

    public String presentWithGooglePay(int amount, String currency) {
        // No sheet is shown; nextResult is read when this is called, so later changes don't affect
        // this payment.
        final PaymentSheetResult result = nextResult;
        new Handler(Looper.getMainLooper()).post(() -> callback.onPaymentSheetResult(result));
        return "pi_" + UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }
}
