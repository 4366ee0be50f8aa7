/* Stand-in for the AdColony 2 SDK (see AdColony): a rewarded video, played whole at once unless paused. */
package com.jirbo.adcolony;

public class AdColonyV4VCAd extends AdColonyAd {
    private AdColonyAdListener listener;

    public AdColonyV4VCAd withListener(AdColonyAdListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        shown = !AdColony.paused;
        if (shown) {
            listener.onAdColonyAdStarted(this);
            for (AdColonyV4VCListener v4vcListener : AdColony.v4vcListeners)
                v4vcListener.onAdColonyV4VCReward(new AdColonyV4VCReward(true));
        }
        listener.onAdColonyAdAttemptFinished(this);
    }
}
