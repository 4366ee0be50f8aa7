/*
 * Wraps the AdColony SDK as a BaseAdapter for rewarded video. The constructor configures the SDK
 * from string resources and registers a reward listener, and it sets initialized only if every
 * step returns normally. Pause, resume and show each check initialized first, so an adapter with a
 * missing ID or an SDK exception does nothing. show reports a failed attempt as not available and
 * playback start as a show, while the close result comes from the reward listener registered at
 * construction.
 */
package com.telralin.crossme.ads;

import android.app.Activity;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;
import com.telralin.crossme.R;

/**
 * AdColony ads adapter class.
 */
public class AdColonyAdapter extends BaseAdapter {
    /**
     * Initialize adapter.
     *
     * Initialize AdColony SDK with application ID, zone ID and store name taken from string resources.
     */
    public AdColonyAdapter(Activity activity) {
        String appId = activity.getString(R.string.adcolony_app_id);
        String zoneId = activity.getString(R.string.adcolony_zone_id);
        String storeType = activity.getString(R.string.store);
        // An empty ID means this network is not configured; returning here leaves initialized
        // false, so Ads.createAdapter discards the adapter.
        if (appId.isEmpty() || zoneId.isEmpty())
            return;

        try {
            AdColony.configure(activity, storeType, appId, zoneId);

            AdColonyV4VCListener listener = new AdColonyV4VCListener() {
                @Override
                public void onAdColonyV4VCReward(AdColonyV4VCReward adColonyV4VCReward) {
                    // The listener field is read when the reward arrives, so it is the close
                    // listener Ads assigns after construction; the reward's success flag becomes
                    // the completed value.
                    onCloseListener.onClose(adColonyV4VCReward.success());
                }
            };

            AdColony.addV4VCListener(listener);
            AdColony.resume(activity);
        } catch (Throwable t) {
            t.printStackTrace();
            return;
        }

        initialized = true;
    }

    @Override
    public void onPause(Activity activity) {
        if (!initialized)
            return;

        AdColony.pause();
    }

    @Override
    public void onResume(Activity activity) {
        if (!initialized)
            return;

        AdColony.resume(activity);
    }

    @Override
    public void show() {
        if (!initialized)
            return;

        AdColonyV4VCAd v4vc = new AdColonyV4VCAd();
        v4vc.withListener(new AdColonyAdListener() {
            @Override
            public void onAdColonyAdAttemptFinished(AdColonyAd ad) {
                // Only attempts that ended without showing are reported here; a shown ad reports
                // its close through the reward listener instead.
                if (ad.notShown())
                    onNotAvailableListener.onNotAvailable();
            }

            @Override
            public void onAdColonyAdStarted(AdColonyAd ad) {
                // Show is reported when playback starts, not when show() is called.
                onShowListener.onShow();
            }
        });
        v4vc.show();
    }
}
