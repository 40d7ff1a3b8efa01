/*
 * Part of the payment SDK stand-in (billing): Google Pay readiness.
 */
package com.stripe.android.googlepaylauncher;

public class GooglePayLauncher {

    public interface ReadyCallback {
        void onReady(boolean isReady);
    }
}
