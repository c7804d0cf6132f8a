// Stand-in for Google Play's billing service (Play Billing Library 4 names); see BillingClient.
package com.android.billingclient.api;

public final class BillingResult {
    private int responseCode;

    public static final class Builder {
        private final BillingResult result = new BillingResult();

        public Builder setResponseCode(int responseCode) {
            result.responseCode = responseCode;
            return this;
        }

        public BillingResult build() {
            return result;
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getResponseCode() {
        return responseCode;
    }

    /**
     * Always empty; the library returns the message it was built with.
     */
    public String getDebugMessage() {
        return "";
    }
}
