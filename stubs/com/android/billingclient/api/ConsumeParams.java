// Stand-in for Google Play's billing service (Play Billing Library 4 names); see BillingClient.
package com.android.billingclient.api;

public final class ConsumeParams {
    String purchaseToken;

    public static final class Builder {
        private final ConsumeParams params = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        public ConsumeParams build() {
            return params;
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }
}
