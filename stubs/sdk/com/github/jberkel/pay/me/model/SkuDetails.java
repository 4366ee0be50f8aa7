/* Stand-in for the pay-me billing helper (see IabHelper): a product that the store lists. */
package com.github.jberkel.pay.me.model;

public class SkuDetails {
    private final String sku;
    private final String price;

    public SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
