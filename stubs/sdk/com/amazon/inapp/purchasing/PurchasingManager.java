/*
 * Stand-in for Amazon In-App Purchasing v1, which no registry here serves; billing services are not
 * rebuilt. It answers as a store where the buyer owns nothing and no payment goes through. Each
 * answer is posted to the main Looper for the registered observer, never given inside the call.
 */
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class PurchasingManager {
    private static PurchasingObserver observer;

    private PurchasingManager() {
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public static void registerObserver(final PurchasingObserver purchasingObserver) {
        observer = purchasingObserver;
        post(() -> purchasingObserver.onSdkAvailable(true));
    }

    public static void initiateGetUserIdRequest() {
        post(() -> observer.onGetUserIdResponse(
                new GetUserIdResponse(GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL)));
    }

    /** The store lists none of the SKUs asked for. */
    public static void initiateItemDataRequest(Set<String> skus) {
        post(() -> observer.onItemDataResponse(new ItemDataResponse(
                ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL_WITH_UNAVAILABLE_SKUS, new HashMap<String, Item>())));
    }

    /** No payment goes through. */
    public static void initiatePurchaseRequest(String sku) {
        post(() -> observer.onPurchaseResponse(
                new PurchaseResponse(PurchaseResponse.PurchaseRequestStatus.FAILED, null)));
    }

    /** The buyer owns nothing: one page with no receipts. */
    public static void initiatePurchaseUpdatesRequest(final Offset offset) {
        post(() -> observer.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(
                PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL, new HashSet<Receipt>(), offset, false)));
    }
}
