/* Stand-in for Amazon In-App Purchasing v1 (see PurchasingManager): where a page of receipts starts. */
package com.amazon.inapp.purchasing;

public final class Offset {
    public static final Offset BEGINNING = new Offset();

    private Offset() {
    }
}
