// Stand-in for the StartApp ad (ad services are not rebuilt here): no ad is ever loaded or ready.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {

    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
    }

    public void loadAd() {
    }

    public boolean showAd() {
        return false;
    }

    public boolean isReady() {
        return false;
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
