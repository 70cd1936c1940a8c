// Stand-in for the StartApp ad SDK, which is not served: an ad service, so it shows no ads and holds
// only the members this app calls.
package com.startapp.android.publish.adsCommon;

public class AutoInterstitialPreferences {
    /**
     * Ignores the value, whereas StartApp's keeps the gap between ads.
     */
    public AutoInterstitialPreferences setSecondsBetweenAds(int seconds) {
        return this;
    }
}
