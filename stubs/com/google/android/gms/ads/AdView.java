// Stand-in for the Google Mobile Ads banner view (ad services are not rebuilt here): it never loads an ad, so it stays an empty frame that takes no room.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty here; the real AdView requests and shows an ad.
     */
    public void loadAd(AdRequest request) {
    }

    public void resume() {
    }
}
