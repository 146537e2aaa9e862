// Stand-in for the Google+ +1 button (the social service is not rebuilt here): an empty frame that does nothing and takes no room.
package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PlusOneButton extends FrameLayout {

    public PlusOneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty here; the real button is set up with the URL.
     */
    public void initialize(String url, int activityRequestCode) {
    }
}
