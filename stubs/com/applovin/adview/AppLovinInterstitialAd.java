// Stand-in for the AppLovin interstitial (ad services are not rebuilt here): no ad is ever ready.
package com.applovin.adview;

import android.content.Context;

public class AppLovinInterstitialAd {

    public static boolean isAdReadyToDisplay(Context context) {
        return false;
    }

    public static void show(Context context) {
    }
}
