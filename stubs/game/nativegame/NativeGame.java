/*
 * Stand-in for the game's native library, the host that loads this Java code and isn't here:
 * Robolectric shadows that implement the native methods of Ads and PurchasesNativeBridge. Each call
 * is printed as one line with its arguments and kept in order in CALLS, which the example and the
 * tests read.
 */
package nativegame;

import com.telralin.crossme.ads.Ads;
import com.telralin.crossme.purchases.PurchasesNativeBridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class NativeGame {
    public static final List<String> CALLS = new ArrayList<>();

    private NativeGame() {
    }

    private static void received(Object... call) {
        StringBuilder line = new StringBuilder();
        for (Object part : call)
            line.append(line.length() == 0 ? "" : " ").append(part);
        System.out.println(line);
        CALLS.add(line.toString());
    }

    @Implements(Ads.class)
    public static class ShadowAds {
        @Implementation
        protected static void onAdClose(boolean completed) {
            received("onAdClose", completed);
        }

        @Implementation
        protected static void onAdInitialized(int count) {
            received("onAdInitialized", count);
        }

        @Implementation
        protected static void onAdNotAvailable() {
            received("onAdNotAvailable");
        }

        @Implementation
        protected static void onAdShow() {
            received("onAdShow");
        }
    }

    @Implements(PurchasesNativeBridge.class)
    public static class ShadowPurchasesNativeBridge {
        @Implementation
        protected static void getPricesComplete(int purchaseResponse, String jsonString) {
            received("getPricesComplete", purchaseResponse, jsonString);
        }

        @Implementation
        protected static void purchaseComplete(int nativeStatus, String id, String key) {
            received("purchaseComplete", nativeStatus, id, key);
        }

        @Implementation
        protected static void restoreComplete(int status, String[] ids) {
            received("restoreComplete", status, Arrays.toString(ids));
        }
    }
}
