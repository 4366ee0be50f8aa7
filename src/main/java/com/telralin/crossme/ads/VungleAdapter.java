/*
 * Wraps the VunglePub singleton as a BaseAdapter and registers itself as its event listener. The
 * constructor takes initialized straight from init's result. SDK events map onto the adapter
 * callbacks: ad start to show, unavailability to not available, and the video view result to
 * close. Pause, resume and show are forwarded only while initialized.
 */
package com.telralin.crossme.ads;

import android.app.Activity;
import android.content.Context;

import com.telralin.crossme.R;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

/**
 * Vungle ads adapter class.
 */
public class VungleAdapter extends BaseAdapter implements EventListener {
    /** SDK reference. */
    final VunglePub vunglePub = VunglePub.getInstance();

    /**
     * Initialize adapter.
     *
     * Initialize Vungle SDK with application ID taken from string resources.
     */
    public VungleAdapter(Context context) {
        String appId = context.getString(R.string.vungle_app_id);
        if (appId.isEmpty())
            return;

        try {
            // A false result from init leaves the adapter inactive even though no exception was
            // thrown.
            initialized = vunglePub.init(context, appId);
        } catch (Throwable t) {
            t.printStackTrace();
            return;
        }

        // Reached whenever init returned without throwing, including when it returned false.
        vunglePub.setEventListeners(this);
    }

    @Override
    public void onAdEnd(boolean wasSuccessfulView) {
    }

    @Override
    public void onAdPlayableChanged(boolean isAdPlayable) {

    }

    @Override
    public void onAdStart() {
        onShowListener.onShow();
    }

    @Override
    public void onAdUnavailable(String reason) {
        onNotAvailableListener.onNotAvailable();
    }

    @Override
    public void onPause(Activity activity) {
        if (!initialized)
            return;

        vunglePub.onPause();
    }

    @Override
    public void onResume(Activity activity) {
        if (!initialized)
            return;

        vunglePub.onResume();
    }

    @Override
    public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
        // The close is reported from the video view result because it carries the completed flag;
        // onAdEnd reports nothing.
        onCloseListener.onClose(isCompletedView);
    }

    @Override
    public void show() {
        if (!initialized)
            return;

        vunglePub.playAd();
    }
}
