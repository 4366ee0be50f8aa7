/* Stand-in for the Chartboost SDK (see Chartboost): why an impression failed. */
package com.chartboost.sdk.Model;

public class CBError {
    public enum CBImpressionError {
        NO_HOST_ACTIVITY
    }
}
