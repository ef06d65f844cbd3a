/*
 * Stand-in for an internal helper of Google Play services, which cannot be had here: just the one
 * method CreatePurchaseRequestFragment calls. runOnUiThread posts the Runnable to the main looper.
 */
package com.google.android.gms.internal;

import android.os.Handler;
import android.os.Looper;

public class zzir {

    /**
     * Posts runnable to the main looper, so it runs later on the UI thread even when called from
     * the UI thread itself.
     */
    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

}
