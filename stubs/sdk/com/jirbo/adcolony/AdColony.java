/*
 * Stand-in for the AdColony 2 SDK, which no registry here serves; ad services are not rebuilt.
 * It plays one rewarded video at once when asked while not paused (see AdColonyV4VCAd).
 */
package com.jirbo.adcolony;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class AdColony {
    static final List<AdColonyV4VCListener> v4vcListeners = new ArrayList<>();
    static boolean paused;

    /** Starts the SDK afresh for this activity: listeners of an earlier start are dropped. */
    public static void configure(Activity activity, String clientOptions, String appId, String zoneId) {
        v4vcListeners.clear();
    }

    public static void addV4VCListener(AdColonyV4VCListener listener) {
        v4vcListeners.add(listener);
    }

    public static void pause() {
        paused = true;
    }

    public static void resume(Activity activity) {
        paused = false;
    }
}
