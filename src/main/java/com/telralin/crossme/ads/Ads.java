package com.telralin.crossme.ads;

import android.app.Activity;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Main advertisements management class.
 */
public class Ads {
    /**
     * Advertisement networks.
     */
    enum Network {
        /**
         * Only these three networks are ever created. Their order in createAdapters sets the list
         * index that show() uses.
         */
        VUNGLE,
        CHARTBOOST,
        AD_COLONY
    }

    /** Activity reference. */
    private static Activity context;
    /** List of initialized ad network adapters. */
    private static List<BaseAdapter> adapters = new ArrayList<>();

    /**
     * Creates adapter for specified ad network.
     * @param network Network to create adapter for.
     * @return adapter, or null if it could not be initialized.
     */
    private static BaseAdapter createAdapter(final Activity activity, Network network) {
        BaseAdapter adapter;
        switch (network) {
            case VUNGLE:
                adapter = new VungleAdapter(activity);
                break;
            case CHARTBOOST:
                adapter = new ChartboostAdapter(activity);
                break;
            case AD_COLONY:
                adapter = new AdColonyAdapter(activity);
                break;
            // Not reachable with the current enum values. It keeps adapter definitely assigned.
            default:
                adapter = new VungleAdapter(activity);
                break;
        }

        // Adapters that failed to start are discarded, so the list holds only working networks and
        // later indexes shift down.
        if (!adapter.isInitialized())
            adapter = null;
        else {
            // Adapter events are forwarded to the native side. Listeners are attached only to
            // initialized adapters.
            adapter.setOnShowListener(new BaseAdapter.OnShowListener() {
                @Override
                public void onShow() {
                    onAdShow();
                }
            });
            adapter.setOnCloseListener(new BaseAdapter.OnCloseListener() {
                @Override
                public void onClose(boolean completed) {
                    onAdClose(completed);
                }
            });
            adapter.setOnNotAvailableListener(new BaseAdapter.OnNotAvailableListener() {
                @Override
                public void onNotAvailable() {
                    onAdNotAvailable();
                }
            });
        }

        return adapter;
    }

    /**
     * Creates and initializes adapters for each ad network.
     */
    private static void createAdapters() {
        // Creation order fixes the priority indexes: Chartboost, AdColony, Vungle, skipping
        // failures. For example, if AdColony fails, index 0 is Chartboost and index 1 is Vungle.
        BaseAdapter adapter = createAdapter(context, Network.CHARTBOOST);
        if (adapter != null) {
            adapters.add(adapter);
        }

        adapter = createAdapter(context, Network.AD_COLONY);
        if (adapter != null) {
            adapters.add(adapter);
        }

        adapter = createAdapter(context, Network.VUNGLE);
        if (adapter != null) {
            adapters.add(adapter);
        }

        // The count runs from 0 to 3, and valid show() indexes are 0 to count-1.
        onAdInitialized(adapters.size());
    }

    /**
     * Initializes ad networks.
     */
    public static void init() {
        // Below API 14 no SDK is started, but the native side still receives a count of 0.
        if (Build.VERSION.SDK_INT < 14) {
            onAdInitialized(0);
            return;
        }

        // Precondition: setContext must have been called, because context is dereferenced here.
        // Adapters are built on the UI thread.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                createAdapters();
            }
        });
    }

    /**
     * On ad dismiss method called from ad adapters.
     * @param completed Shows if user viewed video till end or not.
     */
    public static native void onAdClose(boolean completed);
    /**
     * On ads initialized method called from ad manager.
     * @param count Number of successfully initialized ad networks.
     */
    public static native void onAdInitialized(int count);
    /**
     * On ad is not available method called from ad adapters.
     */
    public static native void onAdNotAvailable();
    /**
     * On ad show method called from ad adapters.
     */
    public static native void onAdShow();

    /**
     * On back is pressed event handler.
     * @return TRUE if any ad adapter handled the back press.
     */
    public static boolean onBackPressed() {
        boolean handled = false;
        // Every adapter sees the press. The loop does not stop once one adapter handles it.
        for (BaseAdapter adapter : adapters)
            if (adapter.onBackPressed())
                handled = true;
        return handled;
    }

    /**
     * On destroy event handler.
     */
    public static void onDestroy() {
        // Adapters are destroyed while context is still set, since each one receives it.
        for (BaseAdapter adapter : adapters)
            adapter.onDestroy(context);
        context = null;
        // After clearing, lifecycle calls loop over an empty list until init runs again.
        adapters.clear();
    }

    /**
     * On pause event handler.
     */
    public static void onPause() {
        for (BaseAdapter adapter : adapters)
            adapter.onPause(context);
    }

    /**
     * On resume event handler.
     */
    public static void onResume() {
        for (BaseAdapter adapter : adapters)
            adapter.onResume(context);
    }

    /**
     * On start event handler.
     */
    public static void onStart() {
        for (BaseAdapter adapter : adapters)
            adapter.onStart(context);
    }

    /**
     * On stop event handler.
     */
    public static void onStop() {
        for (BaseAdapter adapter : adapters)
            adapter.onStop(context);
    }

    /**
     * Sets activity.
     * @param activity Activity to set.
     */
    public static void setContext(final Activity activity) {
        context = activity;
    }

    /**
     * Shows ad from the adapter at the given index.
     * @param priority Index of the adapter in the initialized adapters list.
     */
    public static void show(int priority) {
        // priority must be in 0..count-1 from onAdInitialized. Any other value makes get() throw
        // IndexOutOfBoundsException.
        adapters.get(priority).show();
    }
}
