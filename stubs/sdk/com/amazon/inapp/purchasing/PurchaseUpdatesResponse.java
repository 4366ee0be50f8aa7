/* Stand-in for Amazon In-App Purchasing v1 (see PurchasingManager): one page of the buyer's receipts. */
package com.amazon.inapp.purchasing;

import java.util.Set;

public class PurchaseUpdatesResponse {
    public enum PurchaseUpdatesRequestStatus {
        SUCCESSFUL,
        FAILED
    }

    private final PurchaseUpdatesRequestStatus status;
    private final Set<Receipt> receipts;
    private final Offset offset;
    private final boolean more;

    public PurchaseUpdatesResponse(PurchaseUpdatesRequestStatus status, Set<Receipt> receipts, Offset offset,
                                   boolean more) {
        this.status = status;
        this.receipts = receipts;
        this.offset = offset;
        this.more = more;
    }

    public PurchaseUpdatesRequestStatus getPurchaseUpdatesRequestStatus() {
        return status;
    }

    public Set<Receipt> getReceipts() {
        return receipts;
    }

    /** Where the next page starts. */
    public Offset getOffset() {
        return offset;
    }

    public boolean isMore() {
        return more;
    }
}
