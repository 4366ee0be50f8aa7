/*
 * Wraps Chartboost rewarded video as a BaseAdapter. The constructor starts the SDK with an app ID
 * and signature from resources, installs a delegate, then forwards create, start and resume
 * itself. The delegate shares completedView across callbacks: display resets it, completion sets
 * it, and close reports it. Every lifecycle override and show does nothing until initialized is
 * set at the end of a successful constructor.
 */
package com.telralin.crossme.ads;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.telralin.crossme.R;

/**
 * Chartboost ads adapter class.
 */
public class ChartboostAdapter extends BaseAdapter {
    /** Shows if video was viewed completely or not. */
    private boolean completedView = false;

    /**
     * Initialize adapter.
     *
     * Initialize Chartboost SDK with application ID and signature taken from string resources.
     */
    public ChartboostAdapter(Activity activity) {
        String appId = activity.getString(R.string.chartboost_app_id);
        String appSignature = activity.getString(R.string.chartboost_app_signature);
        // Either resource empty means Chartboost is not configured; returning leaves initialized
        // false so Ads drops the adapter.
        if (appId.isEmpty() || appSignature.isEmpty())
            return;

        try {
            Chartboost.startWithAppId(activity, appId, appSignature);
            Chartboost.setDelegate(new ChartboostDelegate() {
                @Override
                public void didCloseRewardedVideo(String location) {
                    // Close reports the flag built up since display, e.g. display then complete
                    // then close gives true, while display then close gives false.
                    onCloseListener.onClose(completedView);
                }

                @Override
                public void didCompleteRewardedVideo(String location, int reward) {
                    completedView = true;
                }

                @Override
                public void didDisplayRewardedVideo(String location) {
                    onShowListener.onShow();
                    // Resetting here makes each new display start as not completed, so a previous
                    // full view does not carry over.
                    completedView = false;
                }

                @Override
                public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
                    // A failed load is the only path to the not-available callback in this
                    // adapter.
                    onNotAvailableListener.onNotAvailable();
                }
            });
            Chartboost.setImpressionsUseActivities(true);
            // The lifecycle overrides below only forward events that arrive after construction, so
            // create, start and resume are sent here to bring the SDK up to the activity's running
            // state.
            Chartboost.onCreate(activity);
            Chartboost.onStart(activity);
            Chartboost.onResume(activity);
        } catch (Throwable t) {
            t.printStackTrace();
            return;
        }

        initialized = true;
    }

    @Override
    public boolean onBackPressed() {
        // Before initialization the press is reported as unhandled, so Ads.onBackPressed leaves it
        // to the activity.
        return initialized ? Chartboost.onBackPressed() : false;
    }

    @Override
    public void onDestroy(Activity activity) {
        if (!initialized)
            return;

        Chartboost.onDestroy(activity);
    }

    @Override
    public void onPause(Activity activity) {
        if (!initialized)
            return;

        Chartboost.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        if (!initialized)
            return;

        Chartboost.onResume(activity);
    }

    @Override
    public void onStart(Activity activity) {
        if (!initialized)
            return;

        Chartboost.onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        if (!initialized)
            return;

        Chartboost.onStop(activity);
    }

    @Override
    public void show() {
        if (!initialized)
            return;

        // Results arrive only through the delegate callbacks set in the constructor.
        Chartboost.showRewardedVideo("Default");
    }
}
