/*
 * Walks SplashScreen on the main looper's virtual clock. After five seconds the progress bar gives
 * way to the Get started and privacy controls. The privacy button swaps panel r1 for r2, and btnpp
 * swaps it back. Get started shows a ProgressDialog, and one more second passes before
 * MainActivity is launched. No interstitial is held, because InterstitialAd.load always reports a
 * failure to its callback.
 */
package zc.image.compressor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import zc.image.compressor.activities.SplashScreen;

/**
 * The start: the launcher, its privacy page, and Get started into the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashLeadsToHome() {
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        View getStarted = splash.findViewById(R.id.get_started);
        assertEquals(View.GONE, getStarted.getVisibility());

        // Advances Robolectric's paused main looper by five seconds, running the splash delay
        // without real waiting.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, getStarted.getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.privacy).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.progressbar).getVisibility());

        splash.findViewById(R.id.privacy).performClick();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.r2).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.r1).getVisibility());
        splash.findViewById(R.id.btnpp).performClick();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.r1).getVisibility());

        getStarted.performClick();
        // Only the loading dialog shows at first; the launch waits for the further second idled
        // below.
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertNull("no interstitial is served", MyApplication.mInterstitialAd);
    }
}
