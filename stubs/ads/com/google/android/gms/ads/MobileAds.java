// Stand-in for the ad SDK's entry point (the real SDK and its ad service can't be had here): does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
