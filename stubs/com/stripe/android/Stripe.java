/*
 * Stand-in for the payment SDK's client (billing).
 */
package com.stripe.android;

public class Stripe {
}
