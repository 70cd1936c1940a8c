// Stand-in for the StartApp ad SDK, which is not served: an ad service, so it shows no ads and holds
// only the members this app calls.
package com.startapp.android.publish.adsCommon;

import android.app.Activity;
import android.os.Bundle;

import com.startapp.android.publish.ads.splash.SplashConfig;

public class StartAppAd {
    public static void disableSplash() {
    }

    /**
     * Shows nothing, whereas StartApp's showSplash displays a splash ad.
     */
    public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config) {
    }

    public static void enableAutoInterstitial() {
    }

    public static void disableAutoInterstitial() {
    }

    public static void setAutoInterstitialPreferences(AutoInterstitialPreferences preferences) {
    }

    /** Shows no ad, so it never takes the press: the activity handles it as usual. */
    public static boolean onBackPressed(Activity activity) {
        return false;
    }
}
