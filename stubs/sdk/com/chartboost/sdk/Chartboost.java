/*
 * Stand-in for the Chartboost SDK, which no registry here serves; ad services are not rebuilt.
 * It plays one rewarded video at once when asked, through the delegate, while the host activity
 * is resumed; else the video fails to load.
 */
package com.chartboost.sdk;

import android.app.Activity;

import com.chartboost.sdk.Model.CBError;

public class Chartboost {
    private static ChartboostDelegate delegate;
    private static boolean videoOpen;
    private static boolean resumed;

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void setImpressionsUseActivities(boolean useActivities) {
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
        resumed = true;
    }

    public static void onPause(Activity activity) {
        resumed = false;
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    /** A back press closes an open video. */
    public static boolean onBackPressed() {
        return videoOpen;
    }

    public static void showRewardedVideo(String location) {
        if (!resumed) {
            delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_HOST_ACTIVITY);
            return;
        }
        videoOpen = true;
        delegate.didDisplayRewardedVideo(location);
        delegate.didCompleteRewardedVideo(location, 1);
        videoOpen = false;
        delegate.didCloseRewardedVideo(location);
    }
}
