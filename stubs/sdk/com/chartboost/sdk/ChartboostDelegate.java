/* Stand-in for the Chartboost SDK (see Chartboost): its events, each doing nothing unless overridden. */
package com.chartboost.sdk;

public abstract class ChartboostDelegate {
    public void didCloseRewardedVideo(String location) {
    }

    public void didCompleteRewardedVideo(String location, int reward) {
    }

    public void didDisplayRewardedVideo(String location) {
    }
}
