package com.android.billingclient.api;

/** Test side only: turns the Play Billing stand-in's store paid, or back to unpaid and owning nothing. */
public final class PaidStore {

    private PaidStore() {
    }

    public static void set(boolean paid) {
        Store.paid = paid;
        Store.owned.clear();
    }
}
