/*
 * Splash screen that shows a spinner for five seconds, then reveals the start and privacy buttons.
 * Get started waits one more second behind a "Loading Ad" dialog, starts MainActivity and then
 * tries an interstitial ad, using the same logic as ResultActivity.showad. The privacy button
 * swaps the start layout for a web view that is loaded with the policy page during onCreate. The
 * privacy back button, handled by onClick, swaps the two layouts back.
 */
package zc.image.compressor.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.unity3d.ads.UnityAds;

import zc.image.compressor.MainActivity;
import zc.image.compressor.MyApplication;
import zc.image.compressor.R;

public class SplashScreen extends AppCompatActivity implements View.OnClickListener{

    Button privacyBackButton;
    RelativeLayout startLayout,privacyLayout;

    private WebView webview;

    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        pd = new ProgressDialog(this);
        pd.setMessage("Loading Ad");
        privacyBackButton = findViewById(R.id.btnpp);
        privacyBackButton.setOnClickListener(this);
        startLayout = findViewById(R.id.r1);
        privacyLayout = findViewById(R.id.r2);

        webview = findViewById(R.id.wv);
        // The page loads up front while its layout is still hidden, so it can already be on screen
        // when the privacy layout appears.
        webview.loadUrl("https://app-policy.example/privacy-policy/");

        // A Handler created here posts to the UI thread's looper, so the delayed view changes run
        // on the UI thread.
        new Handler().postDelayed(() -> {
            findViewById(R.id.progressbar).setVisibility(View.GONE);
            findViewById(R.id.get_started).setVisibility(View.VISIBLE);
            findViewById(R.id.privacy).setVisibility(View.VISIBLE);

        }, 5000);

        findViewById(R.id.get_started).setOnClickListener(view -> {
            pd.show();
                new Handler().postDelayed(() -> {
                    pd.dismiss();
                    // MainActivity is started before the ad is shown, and this screen is not
                    // finished, so it stays beneath MainActivity in the back stack.
                    startActivity(new Intent(this, MainActivity.class));
                    showAd();
                }, 1000);
        });

        findViewById(R.id.privacy).setOnClickListener(view -> {
            startLayout.setVisibility(View.GONE);
            privacyLayout.setVisibility(View.VISIBLE);
        });
    }
    /**
     * Shows the shared interstitial if one is loaded, clearing the reference once it is shown and
     * loading a replacement after it is dismissed. Otherwise it falls back to a Unity ad when that
     * unit is ready.
     */
    public void showAd() {
        if (MyApplication.mInterstitialAd != null) {
            MyApplication.mInterstitialAd.show(this);
            MyApplication.mInterstitialAd.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            Log.d("TAG", "The ad was dismissed.");
                            InterstitialAd.load(SplashScreen.this, getString(R.string.admob_interstitial), MyApplication.adRequest, new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(InterstitialAd interstitialAd) {
                                    MyApplication.mInterstitialAd = interstitialAd;
                                    Log.i("ContentValues", "onAdLoaded");
                                }

                                @Override
                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                    Log.i("ContentValues", loadAdError.getMessage());
                                    MyApplication.mInterstitialAd = null;
                                }
                            });

                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Log.d("TAG", "The ad failed to show.");
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            MyApplication.mInterstitialAd = null;
                            Log.d("TAG", "The ad was shown.");
                        }
                    });
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
            if (UnityAds.isReady(MyApplication.adUnitId)) {
                UnityAds.show(this, MyApplication.adUnitId);
            }

        }
    }

    @Override
    public void onClick(View view) {
        privacyLayout.setVisibility(View.GONE);
        startLayout.setVisibility(View.VISIBLE);
    }
}
