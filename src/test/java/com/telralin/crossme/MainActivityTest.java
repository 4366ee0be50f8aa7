/*
 * Drives MainActivity through Robolectric and checks the native calls recorded in
 * NativeGame.CALLS. Setup must start three ad networks and the Play backend. Each network must
 * play and report a rewarded video only while resumed, and back press and destroy must behave.
 */
package com.telralin.crossme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.telralin.crossme.ads.Ads;
import com.telralin.crossme.purchases.PlayPurchases;
import com.telralin.crossme.purchases.Purchases;

import java.util.Arrays;
import java.util.List;

import nativegame.NativeGame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The start, the ads and the lifecycle (jobs 1 to 4), through MainActivity as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * A rewarded video shown and watched to the end reports these two calls, in this order.
     */
    private static final List<String> PLAYED = Arrays.asList("onAdShow", "onAdClose true");

    private ActivityController<MainActivity> controller;

    @Before
    public void start() {
        // Cleared before setup, so each test's CALLS hold just what the activity's start reported.
        NativeGame.CALLS.clear();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void stop() {
        // Skips activities a test has already destroyed itself.
        if (!controller.get().isDestroyed())
            controller.destroy();
    }

    @Test
    public void startsAllNetworksAndThePlayBackend() {
        assertEquals(Arrays.asList("onAdInitialized 3"), NativeGame.CALLS);
        assertTrue(Purchases.getInstance() instanceof PlayPurchases);
    }

    @Test
    public void eachNetworkPlaysARewardedVideo() {
        // Each network index in turn, from 0 to 2, matching the count of 3 reported at start.
        for (int network = 0; network < 3; network++) {
            NativeGame.CALLS.clear();
            Ads.show(network);
            assertEquals("network " + network, PLAYED, NativeGame.CALLS);
        }
    }

    @Test
    public void pausedNetworksSayNotAvailableUntilResumed() {
        for (int network = 0; network < 3; network++) {
            controller.pause();
            NativeGame.CALLS.clear();
            Ads.show(network);
            assertEquals("network " + network, Arrays.asList("onAdNotAvailable"), NativeGame.CALLS);

            controller.resume();
            NativeGame.CALLS.clear();
            Ads.show(network);
            assertEquals("network " + network, PLAYED, NativeGame.CALLS);
        }
    }

    @Test
    public void backPressThatNoAdTakesFinishesTheActivity() {
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void destroyReleasesTheAdapters() {
        // Once destroyed, Ads holds no network to show or to take a back press, so index 0 is out
        // of range.
        controller.pause().stop().destroy();
        assertFalse(Ads.onBackPressed());
        assertThrows(IndexOutOfBoundsException.class, () -> Ads.show(0));
    }
}
