// Stand-in for the Google Mobile Ads SDK: only the calls this app makes, no ad service behind them. Not the real library.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    /** Does nothing: there is no ad service to start. */
    public static void initialize(Context context, String applicationCode) {
    }
}
