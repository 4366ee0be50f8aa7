/* Stand-in for the pay-me billing helper (see IabHelper): the products listed and the purchases owned. */
package com.github.jberkel.pay.me.model;

import java.util.List;

public class Inventory {
    private final List<SkuDetails> skuDetails;
    private final List<Purchase> purchases;

    public Inventory(List<SkuDetails> skuDetails, List<Purchase> purchases) {
        this.skuDetails = skuDetails;
        this.purchases = purchases;
    }

    public List<SkuDetails> getSkuDetails() {
        return skuDetails;
    }

    public List<Purchase> getAllPurchases() {
        return purchases;
    }
}
