/*
 * Starts both ad SDKs when the process starts and requests one interstitial, storing it in the
 * static mInterstitialAd for the screens to show; adRequest is kept for their reloads. Loading is
 * asynchronous, so mInterstitialAd stays null until onAdLoaded runs.
 */
package zc.image.compressor;

import android.app.Application;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.unity3d.ads.UnityAds;

/**
 * Sets the ad SDKs up and loads the first interstitial, which the screens show and reload.
 */
public class MyApplication extends Application {

    /**
     * Null before the first load finishes and after a failed load, so callers must check it before
     * showing.
     */
    public static InterstitialAd mInterstitialAd;
    public static AdRequest adRequest;
    /**
     * Unity Ads placement shown when no interstitial is loaded.
     */
    public static String adUnitId = "Interstitial_Android";

    @Override
    public void onCreate() {
        super.onCreate();
        MobileAds.initialize(this);
        UnityAds.initialize(this, getString(R.string.unity_game_id), false);
        adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.admob_interstitial), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                Log.i("ContentValues", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.i("ContentValues", loadAdError.getMessage());
                mInterstitialAd = null;
            }
        });
    }
}
