/* Stand-in for the AdColony 2 SDK (see AdColony): an ad that is shown. */
package com.jirbo.adcolony;

public class AdColonyAd {
}
