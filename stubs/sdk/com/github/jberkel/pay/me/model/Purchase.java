/* Stand-in for the pay-me billing helper (see IabHelper): a product the buyer has bought. */
package com.github.jberkel.pay.me.model;

public class Purchase {
    public enum State {
        PURCHASED,
        CANCELED
    }

    private final String sku;
    private final State state;

    public Purchase(String sku, State state) {
        this.sku = sku;
        this.state = state;
    }

    public String getSku() {
        return sku;
    }

    public State getState() {
        return state;
    }
}
