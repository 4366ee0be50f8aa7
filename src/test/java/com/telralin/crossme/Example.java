package com.telralin.crossme;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telralin.crossme.ads.Ads;
import com.telralin.crossme.purchases.PurchasesNativeBridge;

import nativegame.NativeGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The example: Android starts MainActivity, then the game shows an ad from each network that
 * started, asks for prices, buys a hint pack and restores. Each native callback is printed as it
 * arrives. Run with: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void play() {
        Robolectric.buildActivity(MainActivity.class).setup();
        int networks = Integer.parseInt(NativeGame.CALLS.get(0).split(" ")[1]);
        for (int i = 0; i < networks; i++)
            Ads.show(i);

        PurchasesNativeBridge.getPrices();
        PurchasesNativeBridge.purchase(PurchasesNativeBridge.getHintsPackId(0));
        PurchasesNativeBridge.restore();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("The native side received " + NativeGame.CALLS.size() + " calls.");
    }
}
