/* Stand-in for the AdColony 2 SDK (see AdColony): told of each reward. */
package com.jirbo.adcolony;

public interface AdColonyV4VCListener {
    void onAdColonyV4VCReward(AdColonyV4VCReward reward);
}
