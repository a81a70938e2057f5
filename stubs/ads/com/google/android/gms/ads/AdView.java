// Stand-in for the ad SDK's banner view (the real SDK and its ad service can't be had here):
// a plain view that shows the word "Ad" where a banner would load.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The request is ignored, unlike the real loadAd.
     */
    public void loadAd(AdRequest request) {
        setText("Ad");
    }
}
