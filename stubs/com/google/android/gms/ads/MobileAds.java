package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for the ad service, which is not rebuilt: it keeps the application id it is given. */
public class MobileAds {
    public static String applicationId;

    /**
     * Only records the id; the real SDK starts up here.
     */
    public static void initialize(Context context, String applicationId) {
        MobileAds.applicationId = applicationId;
    }
}
