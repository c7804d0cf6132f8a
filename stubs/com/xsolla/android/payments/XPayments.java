package com.xsolla.android.payments;

import android.content.Context;
import android.content.Intent;

import com.xsolla.android.payments.data.AccessToken;

/**
 * Stand-in for Xsolla's payment service, with its names and only the members this project calls.
 * build() gives the checkout's Intent with the token and the sandbox flag as extras; the status is
 * read back from the extra "status" of the checkout's result intent, and with no status or no
 * intent it is CANCELLED: it answers unpaid.
 */
public final class XPayments {

    public enum Status {
        COMPLETED, CANCELLED
    }

    public static IntentBuilder createIntentBuilder(Context context) {
        return new IntentBuilder();
    }

    public static final class IntentBuilder {
        private final Intent intent = new Intent("com.xsolla.android.payments.CHECKOUT");

        public IntentBuilder accessToken(AccessToken accessToken) {
            intent.putExtra("token", accessToken.getToken());
            return this;
        }

        public IntentBuilder isSandbox(boolean isSandbox) {
            intent.putExtra("sandbox", isSandbox);
            return this;
        }

        public Intent build() {
            return intent;
        }
    }

    public static final class Result {
        private final Status status;

        private Result(Status status) {
            this.status = status;
        }

        public static Result fromResultIntent(Intent intent) {
            String status = intent == null ? null : intent.getStringExtra("status");
            return new Result(status == null ? Status.CANCELLED : Status.valueOf(status));
        }

        public Status getStatus() {
            return status;
        }
    }
}
