/*
 * Extends BaseAdapter without calling any ad SDK; the constructor leaves initialized false, so
 * isInitialized reports false and each override returns at once.
 */
package com.telralin.crossme.ads;

import android.app.Activity;

public class HeyZapAdapter extends BaseAdapter {
    private Activity activity;

    public HeyZapAdapter(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
        if (!initialized)
            return;
    }

    @Override
    public void onResume(Activity activity) {
        if (!initialized)
            return;
    }

    @Override
    public void show() {
        if (!initialized)
            return;
    }
}
