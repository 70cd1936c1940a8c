// Stand-in for the StartApp ad SDK, which is not served: an ad service, so it shows no ads and holds
// only the members this app calls.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
    /**
     * Does nothing, whereas StartApp's init starts the SDK with appId.
     */
    public static void init(Context context, String appId, boolean returnAds) {
    }

    public static void setUserConsent(Context context, String consentType, long timestamp, boolean consent) {
    }
}
