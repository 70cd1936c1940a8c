// Stand-in for the StartApp ad SDK, which is not served: an ad service, so it shows no ads and holds
// only the members this app calls.
package com.startapp.android.publish.ads.splash;

public class SplashConfig {
    public enum Theme { SKY }

    /**
     * Ignores the theme, whereas StartApp's SplashConfig keeps it.
     */
    public SplashConfig setTheme(Theme theme) {
        return this;
    }
}
