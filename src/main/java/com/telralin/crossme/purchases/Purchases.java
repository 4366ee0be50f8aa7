/*
 * Base class and factory for store-specific purchase handling, with a serial action queue shared
 * by all stores. makePurchases picks a subclass by store name and keeps it in a static instance,
 * which getInstance and the native bridge use. getPrices, purchase and restore enqueue a
 * PurchaseAction. addAction drops a request whose type is already running or queued, then
 * schedules runPurchaseAction on the UI thread, which starts one action at a time. A subclass must
 * call onCurrentActionComplete when its action ends, or no later action runs. The base run methods
 * report PAYMENTS_UNAVAILABLE immediately.
 */
package com.telralin.crossme.purchases;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

public class Purchases {
    /**
     * Passed to launchPurchaseFlow so the helper can match the Activity result to the purchase.
     */
    public static final int REQUEST_CODE_PURCHASES = 1000;

    /**
     * Compared with the integer parsed from the app_type string resource.
     */
    protected static final int NORMAL_APP_TYPE = 0;
    protected static final int COLOR_APP_TYPE = 1;

    protected Activity context;

    private List<PurchaseAction> actions;
    private PurchaseAction currentAction;
    /**
     * Null until makePurchases runs; each call to makePurchases replaces it.
     */
    private static Purchases instance;

    /**
     * The bridge indexes values() with an int from native code, so the declaration order must
     * match the values 0 to 4.
     */
    enum HintsPack {
        SMALL_PACK(0), NORMAL_PACK(1), LARGE_PACK(2), HUGE_PACK(3), UNLIMITED_PACK(4);

        private final int value;

        private HintsPack(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static Purchases getInstance() {
        return instance;
    }

    Purchases(Activity context) {
        actions = new ArrayList<PurchaseAction>();
        this.context = context;
    }

    public static Purchases makePurchases(Activity context, String storeName) {
        // Substring match, and "play" is checked first. Any other name gets this base class, which
        // cannot take payments.
        if (storeName.contains("play")) {
            instance = new PlayPurchases(context);
        }
        else if (storeName.contains("amazon")) {
            instance = new AmazonPurchases(context);
        }
        else {
            instance = new Purchases(context);
        }

        return instance;
    }

    public boolean canMakePayments() {
        return false;
    }

    public String getHintsPackId(HintsPack hintsPack) {
        return "";
    }

    public String getPremiumKeyId() {
        return "premium";
    }

    public boolean isPurchased(String id) {
        return false;
    }

    protected void runGetPrices() {
        PurchasesNativeBridge.getPricesComplete(PurchaseResponse.PAYMENTS_UNAVAILABLE.getValue(), "");
    }

    protected void runPurchase(String id) {
        PurchasesNativeBridge.purchaseComplete(PurchaseResponse.PAYMENTS_UNAVAILABLE.getValue(), "");
    }

    protected void runRestore() {
        PurchasesNativeBridge.restoreComplete(PurchaseResponse.PAYMENTS_UNAVAILABLE.getValue(), new String[] {});
    }

    protected void addAction(PurchaseAction action) {
        // Duplicates are detected by type only. Example: purchase("level3") made while
        // purchase("premium") is running or queued is dropped.
        boolean isActionEqualCurrent = currentAction != null && currentAction.getType() == action.getType();
        if (isActionEqualCurrent)
            return;

        boolean isActionExists = false;
        for (PurchaseAction act : actions) {
            if (act.getType() == action.getType()) {
                isActionExists = true;
                break;
            }
        }

        if (!isActionExists) {
            actions.add(action);
            // The start is posted to the UI thread. context must be non-null here, so this cannot
            // run after onDestroy.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    runPurchaseAction();
                }
            });
        }
    }

    protected void runPurchaseAction() {
        // Ensures only one action runs at a time. A later onCurrentActionComplete call picks up
        // what is waiting.
        if (currentAction != null || actions.isEmpty()) {
            return;
        }

        // Actions are taken in FIFO order.
        currentAction = actions.remove(0);
        switch (currentAction.getType()) {
            case GET_PRICES:
                runGetPrices();
                break;
            case PURCHASE:
                runPurchase(currentAction.getData());
                break;
            case RESTORE:
                runRestore();
                break;
        }
    }

    protected void onCurrentActionComplete() {
        // Must be cleared before calling runPurchaseAction, or its guard would return without
        // starting anything.
        currentAction = null;
        runPurchaseAction();
    }

    public void getPrices() {
        addAction(new PurchaseAction(PurchaseAction.Type.GET_PRICES));
    }

    public void purchase(String id) {
        addAction(new PurchaseAction(PurchaseAction.Type.PURCHASE, id));
    }

    public void restore() {
        addAction(new PurchaseAction(PurchaseAction.Type.RESTORE));
    }

    public void restoreOnInit() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Restore is queued only until onRestoreComplete has stored the flag.
        if (!preferences.getBoolean("PurchasesRestored", false)) {
            restore();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    public void onResume() {
    }

    public void onDestroy() {
        // currentAction is not reset, so an action in flight can still call
        // onCurrentActionComplete.
        context = null;
        actions.clear();
    }

    public void onRestoreComplete() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes the flag synchronously before returning.
        preferences.edit().putBoolean("PurchasesRestored", true).commit();
    }

    /**
     * The int values, not the ordinals, are what the bridge passes to native code.
     */
    public enum PurchaseResponse {
        SUCCESS(0),
        CANCELLED(1),
        FAILED(2),
        PAYMENTS_UNAVAILABLE(3),
        ITEM_UNAVAILABLE(4);

        private final int value;

        private PurchaseResponse(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
