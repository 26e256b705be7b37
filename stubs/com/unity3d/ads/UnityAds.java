/*
 * Stand-in for the Unity Ads SDK, which no registry here serves. No ad is ever ready.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;

public class UnityAds {

    public static void initialize(Context context, String gameId, boolean testMode) {
    }

    public static boolean isReady(String placementId) {
        return false;
    }

    public static void show(Activity activity, String placementId) {
    }
}
