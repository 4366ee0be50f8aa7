/*
 * Creates the game's ad networks and its purchases backend when Android creates the activity, then
 * relays each lifecycle step, back press and activity result to them; Ads gets the activity before
 * either is started.
 */
package com.telralin.crossme;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telralin.crossme.ads.Ads;
import com.telralin.crossme.purchases.Purchases;

/**
 * Game activity: starts the purchases backend and the ad networks, and hands its lifecycle on to
 * them.
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Ads.setContext(this);
        // The store string resource picks the backend that Purchases.getInstance() returns from
        // here on; the tests show "play" giving PlayPurchases.
        Purchases.makePurchases(this, getString(R.string.store));
        Ads.init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Ads.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Ads.onResume();
        Purchases.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        Ads.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        Ads.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Ads.onDestroy();
        Purchases.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Ads.onBackPressed returns true when an open ad took the press, so the activity finishes
        // only otherwise.
        if (!Ads.onBackPressed())
            super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Purchases.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
