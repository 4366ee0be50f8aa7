/*
 * Stand-in for the Vungle 3 SDK, which no registry here serves; ad services are not rebuilt.
 * An ad is playable once init has run and while the SDK is not paused; it then plays whole at once.
 */
package com.vungle.publisher;

import android.content.Context;

public class VunglePub {
    private static final int VIDEO_MILLIS = 15000;
    private static final VunglePub instance = new VunglePub();

    private boolean initialized;
    private boolean paused;
    private EventListener[] listeners = {};

    public static VunglePub getInstance() {
        return instance;
    }

    public boolean init(Context context, String appId) {
        initialized = !appId.isEmpty();
        return initialized;
    }

    public void setEventListeners(EventListener... eventListeners) {
        listeners = eventListeners;
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    public void playAd() {
        for (EventListener listener : listeners) {
            if (!initialized || paused) {
                listener.onAdUnavailable(initialized ? "paused" : "not initialized");
                continue;
            }
            listener.onAdStart();
            listener.onVideoView(true, VIDEO_MILLIS, VIDEO_MILLIS);
            listener.onAdEnd(true);
        }
    }
}
