/*
 * Stand-in for the payment SDK's client (billing): turns a complete card into a one-time token id.
 * Whether a payment goes through is the backend's answer, not this class's.
 */
package com.stripe.android;

import android.content.Context;

import java.util.UUID;

import tasks.CardInput;

public class Stripe {
    public final Context context;

    public Stripe(Context context) {
        this.context = context;
    }

    public String createCardToken(CardInput card) {
        if (!card.isComplete()) {
            throw new IllegalArgumentException("The card details are incomplete");
        }
        // Made locally without a server call, unlike Stripe, which creates tokens on its servers.
        return "tok_" + UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }
}
