/*
 * Checks the purchase backends through the PurchasesNativeBridge calls the game makes, judging
 * each by the native callbacks recorded in NativeGame.CALLS. Store answers are posted to the main
 * Looper, so a test runs idle() before it expects them; PaidPlay and a directly fed Amazon
 * observer answer inside the call instead. Each test starts from a fresh MainActivity, whose Play
 * backend is replaced through Purchases.makePurchases or reached by reflection. assertCalls both
 * checks and clears the log, so each check sees only newer calls.
 */
package com.telralin.crossme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.PurchasingObserver;
import com.amazon.inapp.purchasing.Receipt;
import com.github.jberkel.pay.me.IabHelper;
import com.github.jberkel.pay.me.IabResult;
import com.github.jberkel.pay.me.Response;
import com.github.jberkel.pay.me.listener.OnConsumeFinishedListener;
import com.github.jberkel.pay.me.listener.OnConsumeMultiFinishedListener;
import com.github.jberkel.pay.me.listener.OnIabPurchaseFinishedListener;
import com.github.jberkel.pay.me.listener.QueryInventoryFinishedListener;
import com.github.jberkel.pay.me.model.Inventory;
import com.github.jberkel.pay.me.model.ItemType;
import com.github.jberkel.pay.me.model.Purchase;
import com.github.jberkel.pay.me.model.SkuDetails;
import com.telralin.crossme.purchases.AmazonPurchases;
import com.telralin.crossme.purchases.PlayPurchases;
import com.telralin.crossme.purchases.Purchases;
import com.telralin.crossme.purchases.PurchasesNativeBridge;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import nativegame.NativeGame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The purchases (jobs 5 to 14), through MainActivity as started and the PurchasesNativeBridge calls
 * that the game makes. The stores answer unpaid; where a test needs a paid answer, it hands PlayPurchases
 * its own PaidPlay helper or feeds the Amazon observer itself.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {
    /**
     * Pack 0 for both stores, as hintPackAndPremiumIds shows.
     */
    private static final String HINTS = "crossme_small_hints_pack";

    private ActivityController<MainActivity> controller;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Cleared after setup, so the ad start-up call never shows in a purchase check.
        NativeGame.CALLS.clear();
    }

    @After
    public void stop() {
        controller.destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertCalls(String... calls) {
        assertEquals(Arrays.asList(calls), NativeGame.CALLS);
        NativeGame.CALLS.clear();
    }

    @Test
    public void backendByStoreName() {
        assertTrue(Purchases.makePurchases(controller.get(), "amazon") instanceof AmazonPurchases);
        // Any store name other than play or amazon gives the plain Purchases class itself.
        assertSame(Purchases.class, Purchases.makePurchases(controller.get(), "other").getClass());

        // The plain backend cannot take payments and answers each call at once with status 3, so
        // no idle() is needed. An empty JSON, ID or key still gets its joining space, so
        // "getPricesComplete 3 " ends in one.
        assertFalse(PurchasesNativeBridge.canMakePayments());
        PurchasesNativeBridge.getPrices();
        PurchasesNativeBridge.purchase(HINTS);
        PurchasesNativeBridge.restore();
        assertCalls("getPricesComplete 3 ", "purchaseComplete 3 " + HINTS + " ", "restoreComplete 3 []");
    }

    @Test
    public void hintPackAndPremiumIds() {
        List<String> packs = Arrays.asList(HINTS, "crossme_normal_hints_pack", "crossme_large_hints_pack",
                "crossme_huge_hints_pack", "crossme_unlimited_hints");
        // The five pack IDs are the same on both stores, indexed 0 to 4.
        for (String store : new String[] {"play", "amazon"}) {
            Purchases.makePurchases(controller.get(), store);
            for (int pack = 0; pack < packs.size(); pack++)
                assertEquals(store, packs.get(pack), PurchasesNativeBridge.getHintsPackId(pack));
        }
        // The premium ID depends on the backend made last: Amazon's here, after the loop, and
        // Play's after the next line.
        assertEquals("crossme_premium_key", PurchasesNativeBridge.getPremiumKeyId());
        Purchases.makePurchases(controller.get(), "play");
        assertEquals("premium", PurchasesNativeBridge.getPremiumKeyId());
    }

    @Test
    public void actionsQueueAndAnotherOfARunningTypeIsDropped() {
        assertTrue(PurchasesNativeBridge.canMakePayments());
        // The second getPrices arrives while the first is still waiting, so only one price answer
        // comes.
        PurchasesNativeBridge.getPrices();
        PurchasesNativeBridge.getPrices();
        PurchasesNativeBridge.purchase(HINTS);
        assertCalls();
        idle();
        // Prices come first with an empty product map, then the purchase, which the unpaid Play
        // store cancels; Play's USER_CANCELED reaches the game as status 1.
        assertCalls("getPricesComplete 0 {}", "purchaseComplete 1 " + HINTS + " ");
    }

    @Test
    public void restoreOnInitRestoresOnlyUntilARestoreSucceeds() {
        PurchasesNativeBridge.restoreOnInit();
        idle();
        assertCalls("restoreComplete 0 []");
        // A second call after a successful restore reports nothing.
        PurchasesNativeBridge.restoreOnInit();
        idle();
        assertCalls();
    }

    @Test
    public void premiumIsPurchasedByPreferenceOrOnAnOlderInstall() {
        assertFalse(PurchasesNativeBridge.isPurchased("premium"));
        // A stored premium preference makes only premium count as bought.
        PreferenceManager.getDefaultSharedPreferences(controller.get()).edit().putBoolean("premium", true).commit();
        assertTrue(PurchasesNativeBridge.isPurchased("premium"));
        assertFalse(PurchasesNativeBridge.isPurchased(HINTS));

        // With no premium preference, IsFirstLaunch stored as false still makes premium count as
        // bought.
        PreferenceManager.getDefaultSharedPreferences(controller.get()).edit().clear()
                .putBoolean("IsFirstLaunch", false).commit();
        assertTrue(PurchasesNativeBridge.isPurchased("premium"));
    }

    @Test
    public void playPricesListTheStoresProducts() throws Exception {
        PaidPlay play = paidPlay();
        // One listed product gives the JSON map below; PaidPlay answers inside the call, so no
        // idle() is needed.
        play.inventory = new Inventory(Arrays.asList(new SkuDetails("premium", "$0.99")), new ArrayList<Purchase>());
        PurchasesNativeBridge.getPrices();
        assertCalls("getPricesComplete 0 {\"premium\":{\"price\":\"$0.99\"}}");
    }

    @Test
    public void playPurchaseConsumesAHintPackBeforeReportingIt() throws Exception {
        PaidPlay play = paidPlay();
        play.bought = new Purchase(HINTS, Purchase.State.PURCHASED);
        PurchasesNativeBridge.purchase(HINTS);
        controller.get().onActivityResult(Purchases.REQUEST_CODE_PURCHASES, Activity.RESULT_OK, new Intent());
        // The hint pack is consumed before its purchase is reported, with an empty key. The
        // activity result comes afterwards because PaidPlay answers the flow inside the purchase
        // call, and it carries REQUEST_CODE_PURCHASES, logged as 1000.
        assertCalls("consume " + HINTS, "purchaseComplete 0 " + HINTS + " ", "activity result 1000");

        play.bought = new Purchase("premium", Purchase.State.PURCHASED);
        PurchasesNativeBridge.purchase("premium");
        assertCalls("purchaseComplete 0 premium ");
    }

    @Test
    public void playPurchaseFailuresAreMapped() throws Exception {
        PaidPlay play = paidPlay();
        Response[] responses = {Response.USER_CANCELED, Response.BILLING_UNAVAILABLE, Response.ITEM_UNAVAILABLE,
                Response.ITEM_ALREADY_OWNED, Response.ITEM_NOT_OWNED};
        // Each purchase finishes inside its call, so none is dropped as a duplicate of a running
        // one.
        for (Response response : responses) {
            play.response = response;
            PurchasesNativeBridge.purchase("premium");
        }
        // Mapped in the order sent: USER_CANCELED 1, BILLING_UNAVAILABLE 3, ITEM_UNAVAILABLE 4,
        // ITEM_ALREADY_OWNED 0 as bought, ITEM_NOT_OWNED 2.
        assertCalls("purchaseComplete 1 premium ", "purchaseComplete 3 premium ", "purchaseComplete 4 premium ",
                "purchaseComplete 0 premium ", "purchaseComplete 2 premium ");
    }

    @Test
    public void playRestoreGivesTheKeyForALevelPackAndConsumesLeftHintPacks() throws Exception {
        PaidPlay play = paidPlay();
        play.inventory = new Inventory(new ArrayList<SkuDetails>(), Arrays.asList(
                new Purchase("level3", Purchase.State.PURCHASED),
                new Purchase(HINTS, Purchase.State.PURCHASED),
                new Purchase("crossme_huge_hints_pack", Purchase.State.CANCELED)));
        PurchasesNativeBridge.restore();
        // The owned level3 yields the premium ID in the restore, the bought hint pack is then
        // consumed and reported as a purchase, and the canceled huge pack is left out.
        assertCalls("restoreComplete 0 [premium]", "consume " + HINTS, "purchaseComplete 0 " + HINTS + " ");
    }

    @Test
    public void amazonPurchaseStatusesAreMapped() throws Exception {
        PurchasingObserver amazon = amazon();
        PurchasesNativeBridge.purchase("crossme_premium_key");
        idle();
        // The unpaid store fails the purchase with no receipt: status 2 with an empty ID and key,
        // hence two trailing spaces.
        assertCalls("purchaseComplete 2  ");

        Receipt key = new Receipt("crossme_premium_key", Item.ItemType.ENTITLED);
        amazon.onPurchaseResponse(new PurchaseResponse(PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL, key));
        amazon.onPurchaseResponse(new PurchaseResponse(PurchaseResponse.PurchaseRequestStatus.ALREADY_ENTITLED, key));
        amazon.onPurchaseResponse(new PurchaseResponse(PurchaseResponse.PurchaseRequestStatus.INVALID_SKU, null));
        // SUCCESSFUL and ALREADY_ENTITLED both report 0 with the receipt's SKU; INVALID_SKU with
        // no receipt reports 4 and an empty ID.
        assertCalls("purchaseComplete 0 crossme_premium_key ", "purchaseComplete 0 crossme_premium_key ",
                "purchaseComplete 4  ");
    }

    @Test
    public void amazonRestoreReportsEachPageWithOnlyEntitlements() throws Exception {
        PurchasingObserver amazon = amazon();
        amazon.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(
                PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL,
                new HashSet<>(Arrays.asList(new Receipt("crossme_premium_key", Item.ItemType.ENTITLED),
                        new Receipt(HINTS, Item.ItemType.CONSUMABLE))),
                Offset.BEGINNING, true));
        // Only the entitled receipt is listed; the consumable hint pack is left out, and the page
        // is reported at once.
        assertCalls("restoreComplete 0 [crossme_premium_key]");
        idle();
        // The page said more follow, so the next is asked for; the store's answer, an empty last
        // page, is reported as its own restore.
        assertCalls("restoreComplete 0 []");
    }

    @Test
    public void amazonFailedUserCheckStopsPayments() throws Exception {
        PurchasingObserver amazon = amazon();
        // After a resume and idle(), the Amazon backend reports that it can take payments.
        controller.pause().resume();
        idle();
        assertTrue(PurchasesNativeBridge.canMakePayments());

        amazon.onGetUserIdResponse(new GetUserIdResponse(GetUserIdResponse.GetUserIdRequestStatus.FAILED));
        // A failed user check turns payments off, after which getPrices reports status 3 at once,
        // as the plain backend does.
        assertFalse(PurchasesNativeBridge.canMakePayments());
        PurchasesNativeBridge.getPrices();
        assertCalls("getPricesComplete 3 ");
    }

    /** Switches to the Amazon backend once its store is available, and gives the observer it registered. */
    private PurchasingObserver amazon() throws Exception {
        Purchases.makePurchases(controller.get(), "amazon");
        // Lets the posted onSdkAvailable reach the new observer before the test uses it.
        idle();
        // The store keeps the last registered observer in this private static field.
        Field observer = PurchasingManager.class.getDeclaredField("observer");
        observer.setAccessible(true);
        return (PurchasingObserver) observer.get(null);
    }

    /** Hands the started PlayPurchases a PaidPlay helper in place of the unpaid store. */
    private PaidPlay paidPlay() throws Exception {
        PaidPlay play = new PaidPlay(controller.get());
        // Works only while the current backend is the PlayPurchases that setup made, since the
        // field is set on Purchases.getInstance().
        Field helper = PlayPurchases.class.getDeclaredField("inAppHelper");
        helper.setAccessible(true);
        helper.set(Purchases.getInstance(), play);
        return play;
    }

    /**
     * Google Play as a test sets it: it answers at once with the response, products, purchases and
     * bought item given, consumes whatever it is asked to, and logs consumptions and activity
     * results among the native calls.
     */
    private static class PaidPlay extends IabHelper {
        /**
         * Every answer uses this response, which stays OK unless a test sets another.
         */
        Response response = Response.OK;
        Inventory inventory;
        Purchase bought;

        PaidPlay(Activity activity) {
            super(activity, "");
        }

        @Override
        public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
                                        QueryInventoryFinishedListener listener) {
            listener.onQueryInventoryFinished(new IabResult(response), inventory);
        }

        @Override
        public void launchPurchaseFlow(Activity activity, String sku, ItemType itemType, int requestCode,
                                       OnIabPurchaseFinishedListener listener, String extraData) {
            // The bought item goes out only with OK, otherwise null, as a failed flow gives.
            listener.onIabPurchaseFinished(new IabResult(response), response == Response.OK ? bought : null);
        }

        @Override
        public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
            // Logged among the native calls, so a test sees where consumption falls against the
            // reports.
            NativeGame.CALLS.add("consume " + purchase.getSku());
            listener.onConsumeFinished(purchase, new IabResult(Response.OK));
        }

        @Override
        public void consumeAsync(List<Purchase> purchases, OnConsumeMultiFinishedListener listener) {
            List<IabResult> results = new ArrayList<>();
            for (Purchase purchase : purchases) {
                NativeGame.CALLS.add("consume " + purchase.getSku());
                results.add(new IabResult(Response.OK));
            }
            listener.onConsumeMultiFinished(purchases, results);
        }

        @Override
        public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
            NativeGame.CALLS.add("activity result " + requestCode);
            return true;
        }
    }
}
