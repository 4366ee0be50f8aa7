package com.telralin.crossme.ads;

import android.app.Activity;

/**
 * Base class for ad adapters.
 */
public abstract class BaseAdapter {
    /**
     * On ad close callback.
     */
    public interface OnCloseListener {
        /**
         * Called when ad closes.
         * @param completed Shows if video was viewed till the end or not.
         */
        void onClose(boolean completed);
    }

    /**
     * On ad not available callback.
     */
    public interface OnNotAvailableListener {
        /**
         * Called when ad is not available.
         */
        void onNotAvailable();
    }

    /**
     * On ad show callback.
     */
    public interface OnShowListener {
        /**
         * Called when ad shows.
         */
        void onShow();
    }

    /** Shows if SDK initialized or not. */
    protected boolean initialized = false;
    /** On close listener. */
    protected OnCloseListener onCloseListener;
    /** On not available listener. */
    protected OnNotAvailableListener onNotAvailableListener;
    /** On show listener. */
    protected OnShowListener onShowListener;

    /**
     * Gets if SDK initialized or not.
     * @return TRUE if initialized.
     */
    public boolean isInitialized() {
        // Subclasses set the flag only after their SDK starts. Ads discards any adapter that
        // reports false here.
        return initialized;
    }

    /**
     * On back pressed event handler.
     * @return TRUE if the back press was handled.
     */
    public boolean onBackPressed() {
        // The default is unhandled, so only adapters whose SDK consumes back presses need to
        // override this.
        return false;
    }

    /**
     * On destroy event handler.
     * @param activity Current activity reference.
     */
    public void onDestroy(Activity activity) {

    }

    /**
     * On pause event handler.
     * @param activity Current activity reference.
     */
    public void onPause(Activity activity) {

    }

    /**
     * On resume event handler.
     * @param activity Current activity reference.
     */
    public void onResume(Activity activity) {

    }

    /**
     * On start event handler.
     * @param activity Current activity reference.
     */
    public void onStart(Activity activity) {

    }

    /**
     * On stop event handler.
     * @param activity Current activity reference.
     */
    public void onStop(Activity activity) {

    }

    /**
     * Sets on close callback.
     * @param listener On close callback.
     */
    public void setOnCloseListener(OnCloseListener listener) {
        // Subclass callbacks call these listeners without null checks. Ads sets all three
        // immediately after a successful initialization, before any ad can be shown.
        onCloseListener = listener;
    }

    /**
     * Sets on not available callback.
     * @param listener On not available callback.
     */
    public void setOnNotAvailableListener(OnNotAvailableListener listener) {
        onNotAvailableListener = listener;
    }

    /**
     * Sets on show callback.
     * @param listener On show callback.
     */
    public void setOnShowListener(OnShowListener listener) {
        onShowListener = listener;
    }

    /**
     * Shows ad.
     */
    public abstract void show();
}
