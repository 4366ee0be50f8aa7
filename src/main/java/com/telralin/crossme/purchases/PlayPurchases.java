/*
 * Runs the queued purchase actions against Google Play in-app billing through the IabHelper
 * library. The constructor starts billing setup, and whether it succeeded is the only thing
 * canMakePayments reports. runGetPrices, runPurchase and runRestore each start an asynchronous
 * helper call. Each listener turns the IabResult into a PurchaseResponse, reports it to native
 * code through PurchasesNativeBridge, and calls onCurrentActionComplete so the next queued action
 * can start. Hint packs of fixed size are consumed after purchase or restore so they can be bought
 * again, while premium, level and unlimited-hint items stay owned. The hosting Activity must
 * forward onActivityResult for a purchase to finish.
 */
package com.telralin.crossme.purchases;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.github.jberkel.pay.me.IabHelper;
import com.github.jberkel.pay.me.IabResult;
import com.github.jberkel.pay.me.listener.OnConsumeFinishedListener;
import com.github.jberkel.pay.me.listener.OnConsumeMultiFinishedListener;
import com.github.jberkel.pay.me.listener.OnIabPurchaseFinishedListener;
import com.github.jberkel.pay.me.listener.OnIabSetupFinishedListener;
import com.github.jberkel.pay.me.listener.QueryInventoryFinishedListener;
import com.github.jberkel.pay.me.model.Inventory;
import com.github.jberkel.pay.me.model.ItemType;
import com.github.jberkel.pay.me.model.Purchase;
import com.github.jberkel.pay.me.model.SkuDetails;
import com.telralin.crossme.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayPurchases extends Purchases {
    /**
     * Serves as both the store SKU and the shared-preference key read by isPurchased; restore also
     * reports every owned level SKU under this id.
     */
    private static final String PREMIUM_KEY_ID = "premium";

    /**
     * Restore recognises these SKUs only by the substring "level", so any new SKU containing it is
     * also reported as premium.
     */
    private static final String LEVEL_3_ID = "level3";
    private static final String LEVEL_4_ID = "level4";
    private static final String LEVEL_5_ID = "level5";
    private static final String LEVEL_6_ID = "level6";
    private static final String LEVEL_7_ID = "level7";
    private static final String LEVEL_8_ID = "level8";

    /**
     * Used when the app_type resource is NORMAL_APP_TYPE; the COLOR_ set below is chosen instead
     * for COLOR_APP_TYPE.
     */
    private static final String ORIGINAL_SMALL_HINTS_PACK = "crossme_small_hints_pack";
    private static final String ORIGINAL_NORMAL_HINTS_PACK = "crossme_normal_hints_pack";
    private static final String ORIGINAL_LARGE_HINTS_PACK = "crossme_large_hints_pack";
    private static final String ORIGINAL_HUGE_HINTS_PACK = "crossme_huge_hints_pack";
    /**
     * Not in the consumable list, so it is never consumed and restore reports it under its own
     * SKU.
     */
    private static final String ORIGINAL_UNLIMITED_HINTS = "crossme_unlimited_hints";

    private static final String COLOR_SMALL_HINTS_PACK = "crossme_color_small_hints_pack";
    private static final String COLOR_NORMAL_HINTS_PACK = "crossme_color_normal_hints_pack";
    private static final String COLOR_LARGE_HINTS_PACK = "crossme_color_large_hints_pack";
    private static final String COLOR_HUGE_HINTS_PACK = "crossme_color_huge_hints_pack";
    private static final String COLOR_UNLIMITED_HINTS = "crossme_color_unlimited_hints";

    private IabHelper inAppHelper;
    /**
     * Stays false until the setup listener runs with a successful result, so requests made before
     * setup finishes are answered with PAYMENTS_UNAVAILABLE by the bridge.
     */
    private boolean isSetupSucceed;

    public PlayPurchases(Activity context) {
        super(context);

        inAppHelper = new IabHelper(context, "YOUR_PLAY_LICENSE_PUBLIC_KEY");
        // Setup is asynchronous, so the constructor returns before isSetupSucceed is known.
        inAppHelper.startSetup(new OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                isSetupSucceed = result.isSuccess();
            }
        });
    }

    /**
     * Lists only the four sized packs per app type. A new list is built on every call.
     */
    private List<String> getConsumableSkuList() {
        List<String> skuList = new ArrayList<String>();
        skuList.add(ORIGINAL_SMALL_HINTS_PACK);
        skuList.add(ORIGINAL_NORMAL_HINTS_PACK);
        skuList.add(ORIGINAL_LARGE_HINTS_PACK);
        skuList.add(ORIGINAL_HUGE_HINTS_PACK);

        skuList.add(COLOR_SMALL_HINTS_PACK);
        skuList.add(COLOR_NORMAL_HINTS_PACK);
        skuList.add(COLOR_LARGE_HINTS_PACK);
        skuList.add(COLOR_HUGE_HINTS_PACK);

        return skuList;
    }

    /**
     * Lists all 17 SKUs queried for prices and restore: premium, six levels and five hint SKUs for
     * each app type.
     */
    private List<String> getSkuList() {
        List<String> skuList = new ArrayList<String>();
        skuList.add(PREMIUM_KEY_ID);
        skuList.add(LEVEL_3_ID);
        skuList.add(LEVEL_4_ID);
        skuList.add(LEVEL_5_ID);
        skuList.add(LEVEL_6_ID);
        skuList.add(LEVEL_7_ID);
        skuList.add(LEVEL_8_ID);

        skuList.add(ORIGINAL_SMALL_HINTS_PACK);
        skuList.add(ORIGINAL_NORMAL_HINTS_PACK);
        skuList.add(ORIGINAL_LARGE_HINTS_PACK);
        skuList.add(ORIGINAL_HUGE_HINTS_PACK);
        skuList.add(ORIGINAL_UNLIMITED_HINTS);

        skuList.add(COLOR_SMALL_HINTS_PACK);
        skuList.add(COLOR_NORMAL_HINTS_PACK);
        skuList.add(COLOR_LARGE_HINTS_PACK);
        skuList.add(COLOR_HUGE_HINTS_PACK);
        skuList.add(COLOR_UNLIMITED_HINTS);

        return skuList;
    }

    /**
     * Rebuilds the consumable list on each call and does a linear search over its eight entries.
     */
    private boolean isConsumable(String skuId) {
        return getConsumableSkuList().contains(skuId);
    }

    @Override
    public boolean canMakePayments() {
        return isSetupSucceed;
    }

    @Override
    public String getHintsPackId(HintsPack hintsPack) {
        String keyId = "";
        // Integer.valueOf throws NumberFormatException if the app_type resource is not an integer.
        // A value other than 0 or 1 matches no case, and the method returns the empty string.
        int appType = Integer.valueOf(context.getString(R.string.app_type));
        switch (appType) {
            case NORMAL_APP_TYPE: {
                // Example: app_type "1" with LARGE_PACK skips this block and yields
                // "crossme_color_large_hints_pack".
                switch (hintsPack) {
                    case SMALL_PACK:
                        keyId = ORIGINAL_SMALL_HINTS_PACK;
                        break;
                    case NORMAL_PACK:
                        keyId = ORIGINAL_NORMAL_HINTS_PACK;
                        break;
                    case LARGE_PACK:
                        keyId = ORIGINAL_LARGE_HINTS_PACK;
                        break;
                    case HUGE_PACK:
                        keyId = ORIGINAL_HUGE_HINTS_PACK;
                        break;
                    case UNLIMITED_PACK:
                        keyId = ORIGINAL_UNLIMITED_HINTS;
                        break;
                }
                break;
            }

            case COLOR_APP_TYPE: {
                switch (hintsPack) {
                    case SMALL_PACK:
                        keyId = COLOR_SMALL_HINTS_PACK;
                        break;
                    case NORMAL_PACK:
                        keyId = COLOR_NORMAL_HINTS_PACK;
                        break;
                    case LARGE_PACK:
                        keyId = COLOR_LARGE_HINTS_PACK;
                        break;
                    case HUGE_PACK:
                        keyId = COLOR_HUGE_HINTS_PACK;
                        break;
                    case UNLIMITED_PACK:
                        keyId = COLOR_UNLIMITED_HINTS;
                        break;
                }
                break;
            }
        }

        return keyId;
    }

    @Override
    public String getPremiumKeyId() {
        return PREMIUM_KEY_ID;
    }

    @Override
    public boolean isPurchased(String id) {
        boolean isPurchased = false;
        if (id.equals(getPremiumKeyId())) {
            isPurchased = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREMIUM_KEY_ID, false);
            if (!isPurchased) {
                // Fallback used when the "premium" preference is absent or false.
                isPurchased = isPurchasedOld();
            }
        }

        return isPurchased;
    }

    public boolean isPurchasedOld() {
        // True only when "IsFirstLaunch" is stored as false. When the key is absent it defaults to
        // true, so the result is false.
        return !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("IsFirstLaunch", true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper delivers the purchase flow's result from this call. Until then currentAction
        // stays set, and no later queued action can run.
        inAppHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Does not call the base method, so the pending action list keeps its entries.
        context = null;
    }

    @Override
    public void runGetPrices() {
        // Passing true asks the helper to load SKU details, which is where the prices come from.
        inAppHelper.queryInventoryAsync(true, getSkuList(), null, new QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                PurchaseResponse purchaseResponse;

                // Stays empty on failure, so native code then receives "{}". On success it holds
                // entries such as {"premium":{"price":"..."}}, keyed by SKU.
                JSONObject skuObj = new JSONObject();
                if (result.isSuccess()) {
                    purchaseResponse = PurchaseResponse.SUCCESS;

                    // A JSONException ends the loop early. Only the entries added so far are sent,
                    // and the response is still SUCCESS.
                    try {
                        for (SkuDetails details : inv.getSkuDetails()) {
                            JSONObject priceObj = new JSONObject();
                            priceObj.put("price", details.getPrice());
                            skuObj.put(details.getSku(), priceObj);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Only BILLING_UNAVAILABLE is singled out; every other failure code becomes
                    // FAILED.
                    switch (result.getResponse()) {
                        case BILLING_UNAVAILABLE:
                            purchaseResponse = PurchaseResponse.PAYMENTS_UNAVAILABLE;
                            break;
                        default:
                            purchaseResponse = PurchaseResponse.FAILED;
                            break;
                    }
                }
                // The result is reported before the queue is released, so the next action starts
                // after native code is told.
                PurchasesNativeBridge.getPricesComplete(purchaseResponse.getValue(), skuObj.toString());
                onCurrentActionComplete();
            }
        });
    }

    @Override
    public void runPurchase(final String productId) {
        // The result returns through onActivityResult with REQUEST_CODE_PURCHASES.
        inAppHelper.launchPurchaseFlow(context, productId, ItemType.INAPP, REQUEST_CODE_PURCHASES, new OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, final Purchase item) {
                PurchaseResponse purchaseResponse;

                if (result.isFailure()) {
                    switch (result.getResponse()) {
                        case USER_CANCELED: {
                            purchaseResponse = PurchaseResponse.CANCELLED;
                            break;
                        }

                        case BILLING_UNAVAILABLE: {
                            purchaseResponse = PurchaseResponse.PAYMENTS_UNAVAILABLE;
                            break;
                        }

                        case ITEM_UNAVAILABLE: {
                            purchaseResponse = PurchaseResponse.ITEM_UNAVAILABLE;
                            break;
                        }

                        // An item that is already owned counts as bought, so native code gets
                        // SUCCESS for it.
                        case ITEM_ALREADY_OWNED: {
                            purchaseResponse = PurchaseResponse.SUCCESS;
                            break;
                        }

                        default: {
                            purchaseResponse = PurchaseResponse.FAILED;
                            break;
                        }
                    }
                    // On failure the queue is released here, before purchaseComplete is sent at
                    // the bottom of the listener.
                    onCurrentActionComplete();
                } else {
                    // A hint pack is consumed before success is reported. A failed consume is
                    // reported as ITEM_UNAVAILABLE. Example: buying crossme_small_hints_pack leads
                    // to consumeAsync and then purchaseComplete(0, that SKU).
                    if (isConsumable(item.getSku())) {
                        inAppHelper.consumeAsync(item, new OnConsumeFinishedListener() {
                            @Override
                            public void onConsumeFinished(Purchase purchase, IabResult result) {
                                PurchaseResponse response = result.isSuccess()
                                        ? PurchaseResponse.SUCCESS
                                        : PurchaseResponse.ITEM_UNAVAILABLE;
                                PurchasesNativeBridge.purchaseComplete(response.getValue(),
                                        purchase != null ? purchase.getSku() : productId);
                                onCurrentActionComplete();
                            }
                        });
                        // Skips the shared report below, so only the consume listener reports this
                        // purchase and releases the queue.
                        return;
                    } else {
                        // Non-consumables are left owned, so later restores list them again.
                        purchaseResponse = PurchaseResponse.SUCCESS;
                        onCurrentActionComplete();
                    }
                }

                // item can be null on failure, so the requested productId is reported instead.
                PurchasesNativeBridge.purchaseComplete(purchaseResponse.getValue(),
                        item != null ? item.getSku() : productId);
            }
        }, null);
    }

    @Override
    public void runRestore() {
        // Uses the same query as runGetPrices; here the owned purchases matter, not the prices.
        inAppHelper.queryInventoryAsync(true, getSkuList(), null, new QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                PurchaseResponse purchaseResponse;
                // purchasedList collects the ids sent in restoreComplete. consumableList collects
                // owned hint packs that are consumed afterwards.
                final List<String> purchasedList = new ArrayList<String>();
                final List<Purchase> consumableList = new ArrayList<Purchase>();
                if (result.isSuccess()) {
                    // Sets the PurchasesRestored flag as soon as the query succeeds, so
                    // restoreOnInit will not queue another restore.
                    onRestoreComplete();

                    for (Purchase purchase : inv.getAllPurchases()) {
                        // Skips purchases in any state other than PURCHASED.
                        if (purchase.getState() != Purchase.State.PURCHASED) {
                            continue;
                        }

                        if (isConsumable(purchase.getSku())) {
                            consumableList.add(purchase);
                        } else {
                            // Example: owning level3 and level8 adds "premium" twice, so the array
                            // can contain duplicates.
                            boolean isPack = purchase.getSku().contains("level");

                            if (isPack) {
                                purchasedList.add(getPremiumKeyId());
                            } else {
                                purchasedList.add(purchase.getSku());
                            }
                        }
                    }

                    purchaseResponse = PurchaseResponse.SUCCESS;
                } else {
                    switch (result.getResponse()) {
                        case BILLING_UNAVAILABLE:
                            purchaseResponse = PurchaseResponse.PAYMENTS_UNAVAILABLE;
                            break;
                        default:
                            purchaseResponse = PurchaseResponse.FAILED;
                            break;
                    }
                }
                // On failure the list is empty, so native code receives an empty array.
                String[] skus = new String[purchasedList.size()];
                purchasedList.toArray(skus);

                // Restored ids are reported first. Each consumed pack is then reported separately
                // through purchaseComplete.
                PurchasesNativeBridge.restoreComplete(purchaseResponse.getValue(), skus);
                if (!consumableList.isEmpty()) {
                    // The queue is released only after all consumptions finish, or at once when
                    // there is nothing to consume.
                    inAppHelper.consumeAsync(consumableList, new OnConsumeMultiFinishedListener() {
                        @Override
                        public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
                            // results[i] belongs to purchases[i]. A failed consume is not reported
                            // at all.
                            for (int i = 0; i < results.size(); i++) {
                                IabResult result = results.get(i);
                                if (result.isSuccess()) {
                                    Purchase purchase = purchases.get(i);
                                    PurchasesNativeBridge.purchaseComplete(PurchaseResponse.SUCCESS.getValue(),
                                            purchase.getSku());
                                }
                            }
                            onCurrentActionComplete();
                        }
                    });
                } else {
                    onCurrentActionComplete();
                }
            }
        });
    }
}
