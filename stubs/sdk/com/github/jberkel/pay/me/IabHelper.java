/*
 * Stand-in for the pay-me In-App Billing v3 helper for Google Play, which no registry here serves;
 * billing services are not rebuilt. It answers as a store where the buyer owns nothing and no
 * payment goes through. Each answer is posted to the main Looper, never given inside the call.
 */
package com.github.jberkel.pay.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.github.jberkel.pay.me.listener.OnConsumeFinishedListener;
import com.github.jberkel.pay.me.listener.OnConsumeMultiFinishedListener;
import com.github.jberkel.pay.me.listener.OnIabPurchaseFinishedListener;
import com.github.jberkel.pay.me.listener.OnIabSetupFinishedListener;
import com.github.jberkel.pay.me.listener.QueryInventoryFinishedListener;
import com.github.jberkel.pay.me.model.Inventory;
import com.github.jberkel.pay.me.model.ItemType;
import com.github.jberkel.pay.me.model.Purchase;
import com.github.jberkel.pay.me.model.SkuDetails;

import java.util.ArrayList;
import java.util.List;

public class IabHelper {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        handler.post(() -> listener.onIabSetupFinished(new IabResult(Response.OK)));
    }

    /** The store lists none of the products asked for, and the buyer owns nothing. */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
                                    final QueryInventoryFinishedListener listener) {
        handler.post(() -> listener.onQueryInventoryFinished(new IabResult(Response.OK),
                new Inventory(new ArrayList<SkuDetails>(), new ArrayList<Purchase>())));
    }

    /** No payment goes through: the buyer cancels. */
    public void launchPurchaseFlow(Activity activity, String sku, ItemType itemType, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, String extraData) {
        handler.post(() -> listener.onIabPurchaseFinished(new IabResult(Response.USER_CANCELED), null));
    }

    /** Nothing is owned, so nothing can be consumed. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        handler.post(() -> listener.onConsumeFinished(purchase, new IabResult(Response.ITEM_NOT_OWNED)));
    }

    public void consumeAsync(final List<Purchase> purchases, final OnConsumeMultiFinishedListener listener) {
        final List<IabResult> results = new ArrayList<>();
        for (int i = 0; i < purchases.size(); i++)
            results.add(new IabResult(Response.ITEM_NOT_OWNED));
        handler.post(() -> listener.onConsumeMultiFinished(purchases, results));
    }

    /** No purchase flow is ever left open for a result to finish. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
