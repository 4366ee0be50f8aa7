/*
 * Implements Purchases on the Amazon in-app purchasing SDK. The run methods start SDK requests,
 * and the answers arrive asynchronously through the PurchasingObserver registered in the
 * constructor. Each handler maps the SDK status onto a PurchaseResponse code, passes the result to
 * native code through PurchasesNativeBridge and calls onCurrentActionComplete, except that a
 * restore stays open while more pages follow. canMakePayments is set when the SDK reports it is
 * available and cleared when a user ID request fails; onResume starts that request. Item IDs are
 * chosen from the store and app_type string resources.
 */
package com.telralin.crossme.purchases;

import android.app.Activity;

import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.PurchasingObserver;
import com.amazon.inapp.purchasing.Receipt;
import com.telralin.crossme.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AmazonPurchases extends Purchases {
    /**
     * The ORIGINAL_ IDs serve NORMAL_APP_TYPE and the COLOR_ IDs serve COLOR_APP_TYPE; the premium
     * and underground variants are picked by substrings of the store resource.
     */
    private static final String COLOR_HUGE_HINTS_PACK = "crossme_color_huge_hints_pack";
    private static final String COLOR_LARGE_HINTS_PACK = "crossme_color_large_hints_pack";
    private static final String COLOR_NORMAL_HINTS_PACK = "crossme_color_normal_hints_pack";
    private static final String COLOR_PREMIUM_HUGE_HINTS_PACK = "crossme_premium_color_huge_hints_pack";
    private static final String COLOR_PREMIUM_KEY_ID = "crossme_color_premium_key";
    private static final String COLOR_PREMIUM_LARGE_HINTS_PACK = "crossme_premium_color_large_hints_pack";
    private static final String COLOR_PREMIUM_NORMAL_HINTS_PACK = "crossme_premium_color_normal_hints_pack";
    private static final String COLOR_PREMIUM_SMALL_HINTS_PACK = "crossme_premium_color_small_hints_pack";
    private static final String COLOR_PREMIUM_UNLIMITED_HINTS = "crossme_premium_color_unlimited_hints";
    private static final String COLOR_SMALL_HINTS_PACK = "crossme_color_small_hints_pack";
    private static final String COLOR_UNDERGROUND_PREMIUM_KEY_ID = "crossme_color_underground_premium_key";
    private static final String COLOR_UNLIMITED_HINTS = "crossme_color_unlimited_hints";
    private static final String ORIGINAL_HUGE_HINTS_PACK = "crossme_huge_hints_pack";
    private static final String ORIGINAL_LARGE_HINTS_PACK = "crossme_large_hints_pack";
    private static final String ORIGINAL_NORMAL_HINTS_PACK = "crossme_normal_hints_pack";
    private static final String ORIGINAL_PREMIUM_HUGE_HINTS_PACK = "crossme_premium_huge_hints_pack";
    private static final String ORIGINAL_PREMIUM_KEY_ID = "crossme_premium_key";
    private static final String ORIGINAL_PREMIUM_LARGE_HINTS_PACK = "crossme_premium_large_hints_pack";
    private static final String ORIGINAL_PREMIUM_NORMAL_HINTS_PACK = "crossme_premium_normal_hints_pack";
    private static final String ORIGINAL_PREMIUM_SMALL_HINTS_PACK = "crossme_premium_small_hints_pack";
    private static final String ORIGINAL_PREMIUM_UNLIMITED_HINTS = "crossme_premium_unlimited_hints";
    private static final String ORIGINAL_SMALL_HINTS_PACK = "crossme_small_hints_pack";
    private static final String ORIGINAL_UNDERGROUND_PREMIUM_KEY_ID = "crossme_underground_premium_key";
    private static final String ORIGINAL_UNLIMITED_HINTS = "crossme_unlimited_hints";

    /**
     * Stays false until the SDK reports availability, so canMakePayments returns false before
     * that.
     */
    private boolean canMakePayments = false;

    public AmazonPurchases(final Activity activity) {
        super(activity);

        PurchasingManager.registerObserver(new PurchasingObserver(activity) {
            @Override
            public void onGetUserIdResponse(GetUserIdResponse getUserIdResponse) {
                // A successful response leaves the flag as it is; any other status clears it.
                if (getUserIdResponse.getUserIdRequestStatus() == GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL)
                    return;
                canMakePayments = false;
            }

            @Override
            public void onItemDataResponse(ItemDataResponse itemDataResponse) {
                onGetPricesComplete(itemDataResponse);
            }

            @Override
            public void onPurchaseResponse(com.amazon.inapp.purchasing.PurchaseResponse purchaseResponse) {
                onPurchaseComplete(purchaseResponse);
            }

            @Override
            public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse purchaseUpdatesResponse) {
                onRestoreComplete(purchaseUpdatesResponse);
            }

            @Override
            public void onSdkAvailable(boolean isSandboxMode) {
                canMakePayments = true;
            }
        });
    }

    /**
     * Builds the 14 IDs sent for price lookup: for each app type, the premium key, the underground
     * key and the five standard hint packs. The premium-store hint pack IDs are not in the set, so
     * no prices are requested for them.
     */
    private Set<String> getSkuList() {
        Set<String> skuList = new HashSet<>();
        skuList.add(ORIGINAL_PREMIUM_KEY_ID);
        skuList.add(ORIGINAL_SMALL_HINTS_PACK);
        skuList.add(ORIGINAL_NORMAL_HINTS_PACK);
        skuList.add(ORIGINAL_LARGE_HINTS_PACK);
        skuList.add(ORIGINAL_HUGE_HINTS_PACK);
        skuList.add(ORIGINAL_UNLIMITED_HINTS);

        skuList.add(ORIGINAL_UNDERGROUND_PREMIUM_KEY_ID);

        skuList.add(COLOR_PREMIUM_KEY_ID);
        skuList.add(COLOR_SMALL_HINTS_PACK);
        skuList.add(COLOR_NORMAL_HINTS_PACK);
        skuList.add(COLOR_LARGE_HINTS_PACK);
        skuList.add(COLOR_HUGE_HINTS_PACK);
        skuList.add(COLOR_UNLIMITED_HINTS);

        skuList.add(COLOR_UNDERGROUND_PREMIUM_KEY_ID);

        return skuList;
    }

    /**
     * Builds JSON keyed by SKU, e.g. a returned item with SKU crossme_small_hints_pack and price P
     * becomes {"crossme_small_hints_pack":{"price":P}}.
     */
    private void onGetPricesComplete(final ItemDataResponse itemDataResponse) {
        JSONObject itemPrices = new JSONObject();
        PurchaseResponse result = PurchaseResponse.FAILED;

        // A partial answer with unavailable SKUs still counts as success; only the items actually
        // returned get prices.
        if (itemDataResponse.getItemDataRequestStatus() == ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL ||
                itemDataResponse.getItemDataRequestStatus() == ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL_WITH_UNAVAILABLE_SKUS) {
            result = PurchaseResponse.SUCCESS;

            try {
                Map<String, Item> itemData = itemDataResponse.getItemData();
                for (String key : itemData.keySet()) {
                    Item item = itemData.get(key);

                    JSONObject itemPrice = new JSONObject();
                    itemPrice.put("price", item.getPrice());

                    itemPrices.put(item.getSku(), itemPrice);
                }
            } catch (JSONException e) {
                // A JSON error stops the loop, but the result stays SUCCESS with the prices
                // gathered so far.
                e.printStackTrace();
            }
        }

        // Sent on every outcome; on failure native code receives FAILED with an empty JSON object.
        PurchasesNativeBridge.getPricesComplete(result.getValue(), itemPrices.toString());
        onCurrentActionComplete();
    }

    /**
     * Handles one page of restore results; several pages may arrive for one restore request.
     */
    private void onRestoreComplete(PurchaseUpdatesResponse purchaseUpdatesResponse) {
        List<String> purchases = new ArrayList<>();
        PurchaseResponse result;

        if (purchaseUpdatesResponse.getPurchaseUpdatesRequestStatus() == PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL) {
            result = PurchaseResponse.SUCCESS;

            onRestoreComplete();
            for (Receipt receipt : purchaseUpdatesResponse.getReceipts())
                switch (receipt.getItemType())
                {
                    // Only entitlement receipts are collected; other item types are left out of
                    // the restored list.
                    case ENTITLED:
                        purchases.add(receipt.getSku());
                        break;
                }

            Offset offset = purchaseUpdatesResponse.getOffset();
            // When more pages remain, the next page is requested from this offset and the current
            // action stays open until the last page arrives.
            if(purchaseUpdatesResponse.isMore())
                PurchasingManager.initiatePurchaseUpdatesRequest(offset);
            else
                onCurrentActionComplete();
        }
        else {
            result = PurchaseResponse.FAILED;
            onCurrentActionComplete();
        }

        // Sent once per page, so native code can get several restoreComplete calls, each listing
        // only that page's entitlements.
        PurchasesNativeBridge.restoreComplete(result.getValue(), purchases.toArray(new String[purchases.size()]));
    }

    @Override
    public boolean canMakePayments() {
        return canMakePayments;
    }

    @Override
    public String getHintsPackId(HintsPack hintsPack) {
        // Stays empty when app_type matches neither app type constant; Integer.valueOf throws if
        // the resource is not a number.
        String purchaseId = "";
        int appType = Integer.valueOf(context.getString(R.string.app_type));

        // A store string containing "premium" selects the premium hint pack IDs, e.g.
        // COLOR_APP_TYPE with LARGE_PACK gives crossme_premium_color_large_hints_pack; otherwise
        // the same inputs give crossme_color_large_hints_pack.
        if (context.getString(R.string.store).contains("premium")) {
            switch (appType) {
                case NORMAL_APP_TYPE:
                    switch (hintsPack) {
                        case SMALL_PACK:
                            purchaseId = ORIGINAL_PREMIUM_SMALL_HINTS_PACK;
                            break;
                        case NORMAL_PACK:
                            purchaseId = ORIGINAL_PREMIUM_NORMAL_HINTS_PACK;
                            break;
                        case LARGE_PACK:
                            purchaseId = ORIGINAL_PREMIUM_LARGE_HINTS_PACK;
                            break;
                        case HUGE_PACK:
                            purchaseId = ORIGINAL_PREMIUM_HUGE_HINTS_PACK;
                            break;
                        case UNLIMITED_PACK:
                            purchaseId = ORIGINAL_PREMIUM_UNLIMITED_HINTS;
                            break;
                    }
                    break;
                case COLOR_APP_TYPE:
                    switch (hintsPack) {
                        case SMALL_PACK:
                            purchaseId = COLOR_PREMIUM_SMALL_HINTS_PACK;
                            break;
                        case NORMAL_PACK:
                            purchaseId = COLOR_PREMIUM_NORMAL_HINTS_PACK;
                            break;
                        case LARGE_PACK:
                            purchaseId = COLOR_PREMIUM_LARGE_HINTS_PACK;
                            break;
                        case HUGE_PACK:
                            purchaseId = COLOR_PREMIUM_HUGE_HINTS_PACK;
                            break;
                        case UNLIMITED_PACK:
                            purchaseId = COLOR_PREMIUM_UNLIMITED_HINTS;
                            break;
                    }
                    break;
            }
        } else {
            switch (appType) {
                case NORMAL_APP_TYPE:
                    switch (hintsPack) {
                        case SMALL_PACK:
                            purchaseId = ORIGINAL_SMALL_HINTS_PACK;
                            break;
                        case NORMAL_PACK:
                            purchaseId = ORIGINAL_NORMAL_HINTS_PACK;
                            break;
                        case LARGE_PACK:
                            purchaseId = ORIGINAL_LARGE_HINTS_PACK;
                            break;
                        case HUGE_PACK:
                            purchaseId = ORIGINAL_HUGE_HINTS_PACK;
                            break;
                        case UNLIMITED_PACK:
                            purchaseId = ORIGINAL_UNLIMITED_HINTS;
                            break;
                    }
                    break;
                case COLOR_APP_TYPE:
                    switch (hintsPack) {
                        case SMALL_PACK:
                            purchaseId = COLOR_SMALL_HINTS_PACK;
                            break;
                        case NORMAL_PACK:
                            purchaseId = COLOR_NORMAL_HINTS_PACK;
                            break;
                        case LARGE_PACK:
                            purchaseId = COLOR_LARGE_HINTS_PACK;
                            break;
                        case HUGE_PACK:
                            purchaseId = COLOR_HUGE_HINTS_PACK;
                            break;
                        case UNLIMITED_PACK:
                            purchaseId = COLOR_UNLIMITED_HINTS;
                            break;
                    }
                    break;
            }
        }

        return purchaseId;
    }

    @Override
    public String getPremiumKeyId() {
        String premiumKeyId = "";
        String store = context.getString(R.string.store);
        int appType = Integer.valueOf(context.getString(R.string.app_type));

        // A store string containing "underground" selects the underground key for the app type;
        // any other store gets the standard premium key.
        if (store.contains("underground"))
            switch (appType) {
                case NORMAL_APP_TYPE:
                    premiumKeyId = ORIGINAL_UNDERGROUND_PREMIUM_KEY_ID;
                    break;
                case COLOR_APP_TYPE:
                    premiumKeyId = COLOR_UNDERGROUND_PREMIUM_KEY_ID;
                    break;
            }
        else
            switch (appType) {
                case NORMAL_APP_TYPE:
                    premiumKeyId = ORIGINAL_PREMIUM_KEY_ID;
                    break;
                case COLOR_APP_TYPE:
                    premiumKeyId = COLOR_PREMIUM_KEY_ID;
                    break;
            }

        return premiumKeyId;
    }

    @Override
    public boolean isPurchased(String itemId) {
        return false;
    }

    @Override
    public void onDestroy() {
        // Both ID lookups read context, so they must not be called after this.
        context = null;
    }

    public void onPurchaseComplete(com.amazon.inapp.purchasing.PurchaseResponse purchaseResponse) {
        PurchaseResponse result;

        // An already owned item counts as success, so buying a key again is not reported as a
        // failure; an invalid SKU becomes ITEM_UNAVAILABLE and every other status becomes FAILED.
        switch (purchaseResponse.getPurchaseRequestStatus()) {
            case SUCCESSFUL:
                result = PurchaseResponse.SUCCESS;
                break;
            case ALREADY_ENTITLED:
                result = PurchaseResponse.SUCCESS;
                break;
            case INVALID_SKU:
                result = PurchaseResponse.ITEM_UNAVAILABLE;
                break;
            default:
                result = PurchaseResponse.FAILED;
                break;
        }
        String itemId = "";
        Receipt receipt = purchaseResponse.getReceipt();
        // The receipt can be null, e.g. on a failed purchase, and the item ID is then sent as an
        // empty string.
        if (receipt != null)
            itemId = receipt.getSku();
        PurchasesNativeBridge.purchaseComplete(result.getValue(), itemId);

        onCurrentActionComplete();
    }

    @Override
    public void onResume() {
        // The response arrives in onGetUserIdResponse, which clears canMakePayments if the request
        // fails.
        PurchasingManager.initiateGetUserIdRequest();
    }

    @Override
    public void runGetPrices() {
        // Prices come back through onItemDataResponse into onGetPricesComplete.
        PurchasingManager.initiateItemDataRequest(getSkuList());
    }

    @Override
    public void runPurchase(String itemId) {
        // The outcome is delivered later through onPurchaseResponse to onPurchaseComplete.
        PurchasingManager.initiatePurchaseRequest(itemId);
    }

    @Override
    public void runRestore() {
        // Always restores from the first page; onRestoreComplete requests the following pages by
        // offset.
        PurchasingManager.initiatePurchaseUpdatesRequest(Offset.BEGINNING);
    }
}
