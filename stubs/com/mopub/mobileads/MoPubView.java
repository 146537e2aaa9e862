// Stand-in for the MoPub ad view (ad services are not rebuilt here): it never loads an ad, so it stays an empty frame that takes no room.
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {

    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Empty here; the real MoPubView requests an ad.
     */
    public void loadAd() {
    }

    public void destroy() {
    }
}
