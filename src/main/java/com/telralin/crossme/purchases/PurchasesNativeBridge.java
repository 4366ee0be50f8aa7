/*
 * Provides static entry points between native code and the current Purchases instance, plus native
 * callbacks for results. When canMakePayments is false, request methods answer immediately through
 * the matching native callback with PAYMENTS_UNAVAILABLE instead of queuing anything. Only
 * canMakePayments checks for a missing instance; the other methods call getInstance() and use the
 * result directly.
 */
package com.telralin.crossme.purchases;

public class PurchasesNativeBridge {

    public static boolean canMakePayments() {
        Purchases purchases = Purchases.getInstance();
        // Returns false when makePurchases has not run yet.
        return purchases != null && purchases.canMakePayments();
    }

    public static String getHintsPackId(int hintsPack) {
        // An index outside 0 to 4 throws ArrayIndexOutOfBoundsException.
        return Purchases.getInstance().getHintsPackId(Purchases.HintsPack.values()[hintsPack]);
    }

    public static String getPremiumKeyId() {
        return Purchases.getInstance().getPremiumKeyId();
    }

    public static void getPrices() {
        if (!canMakePayments()) {
            getPricesComplete(Purchases.PurchaseResponse.PAYMENTS_UNAVAILABLE.getValue(), "");
            return;
        }
        Purchases.getInstance().getPrices();
    }

    public static native void getPricesComplete(int purchaseResponse, String jsonString);

    public static boolean isPurchased(String id) {
        return Purchases.getInstance().isPurchased(id);
    }

    public static void purchase(final String id) {
        if (!canMakePayments()) {
            // Echoes the requested id back so native code can match the reply.
            purchaseComplete(Purchases.PurchaseResponse.PAYMENTS_UNAVAILABLE.getValue(), id);
            return;
        }
        Purchases.getInstance().purchase(id);
    }

    public static void purchaseComplete(int nativeStatus, String id) {
        // Java callers have no key to pass, so they send an empty key.
        purchaseComplete(nativeStatus, id, "");
    }

    public static native void purchaseComplete(int nativeStatus, String id, String key);

    public static void restore() {
        if (!canMakePayments()) {
            restoreComplete(Purchases.PurchaseResponse.PAYMENTS_UNAVAILABLE.getValue(), new String[] {});
            return;
        }
        Purchases.getInstance().restore();
    }

    public static void restoreOnInit() {
        // Before billing setup succeeds this reports a failed restore and does not set the
        // PurchasesRestored flag.
        if (!canMakePayments()) {
            restoreComplete(Purchases.PurchaseResponse.PAYMENTS_UNAVAILABLE.getValue(), new String[] {});
            return;
        }
        Purchases.getInstance().restoreOnInit();
    }

    public static native void restoreComplete(int status, String[] ids);
}
