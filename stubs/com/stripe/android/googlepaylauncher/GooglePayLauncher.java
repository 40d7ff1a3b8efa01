/*
 * Part of the payment SDK stand-in (billing): tells the screen whether Google Pay is ready. It is
 * not ready unless a test sets ready.
 */
package com.stripe.android.googlepaylauncher;

import android.os.Handler;
import android.os.Looper;

public class GooglePayLauncher {
    public static boolean ready;

    public interface ReadyCallback {
        void onReady(boolean isReady);
    }

    public GooglePayLauncher(ReadyCallback readyCallback) {
        // Readiness comes from the static flag; Google Pay itself is never asked.
        final boolean isReady = ready;
        new Handler(Looper.getMainLooper()).post(() -> readyCallback.onReady(isReady));
    }
}
