/* Stand-in for the AdColony 2 SDK (see AdColony): an ad, and whether it was shown. */
package com.jirbo.adcolony;

public class AdColonyAd {
    boolean shown;

    public boolean notShown() {
        return !shown;
    }
}
