/*
 * Covers the ResultActivity actions after a real compression of a 400x300 JPEG. Save writes the
 * first result's bytes under Downloads and deletes the source only when the delete switch was on.
 * A failed write keeps the result. Share wraps an ACTION_SEND in a chooser, delete asks first, and
 * back discards. Remove ads hides the native ad and lets save close the screen. Before each test,
 * Global is reset and TestImages.MediaProvider is registered, so shared images land in cache files
 * the test can decode. Global.bytesList holds the results between the compress and result screens.
 */
package zc.image.compressor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import zc.image.compressor.activities.CompressActivity;
import zc.image.compressor.activities.ResultActivity;
import zc.image.compressor.activities.SubscribeActivity;
import zc.image.compressor.helper.SharedHelper;

/**
 * The result screen: save, share, delete and back, and what remove ads changes there.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultTest {

    /**
     * Source image path, checked after save to see whether it was deleted.
     */
    private String original;

    @Before
    public void setUp() throws Exception {
        // Global's static fields live for the whole test JVM, so size checks on bytesList only
        // hold after this reset.
        CompressTest.resetGlobals();
        TestImages.MediaProvider.register();
        original = TestImages.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.jpg"), 400, 300);
    }

    /**
     * Compresses the source with the default settings; deleteOriginals flips delete_org_switch
     * before compress is pressed.
     */
    private ResultActivity compressed(boolean deleteOriginals) {
        CompressActivity compress = CompressTest.open(CompressActivity.class, original);
        if (deleteOriginals) compress.findViewById(R.id.delete_org_switch).performClick();
        return CompressTest.pressForResult(compress, R.id.compress_btn);
    }

    /**
     * Expected save location: the storage folder name, then Compressed, under the public Downloads
     * directory, for example ImageCompressor/Compressed/a_compress.jpg.
     */
    private File saved(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), SharedHelper.getStoragePath(RuntimeEnvironment.getApplication()) + "/Compressed/" + name);
    }

    @Test
    public void saveWritesTheResultAndDeletesOriginalsOnlyWhenAsked() throws Exception {
        ResultActivity result = compressed(false);
        // Taken before saving, because a successful save is expected to empty bytesList.
        byte[] bytes = Global.bytesList.get(0).bytes;
        result.findViewById(R.id.save).performClick();
        assertArrayEquals(bytes, Files.readAllBytes(saved("a_compress.jpg").toPath()));
        assertTrue(new File(original).exists());
        assertEquals("Successfully saved.", ShadowToast.getTextOfLatestToast());
        assertTrue(Global.bytesList.isEmpty());

        // The saved name is the source base name plus _compress plus this format, hence
        // a_compress.png.
        Global.result_photo_format = ".png";
        compressed(true).findViewById(R.id.save).performClick();
        assertTrue(saved("a_compress.png").exists());
        assertFalse(new File(original).exists());
    }

    @Test
    public void aFailedSaveSaysSoAndKeepsTheResult() {
        ResultActivity result = compressed(false);
        // A directory at the target path makes the file write fail, which forces the failure
        // branch.
        saved("a_compress.jpg").mkdirs();
        result.findViewById(R.id.save).performClick();
        assertEquals("Saving failed.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Global.bytesList.size());
        assertFalse(result.isFinishing());
    }

    @Test
    public void shareHandsTheFirstImageToAChooser() {
        ResultActivity result = compressed(false);
        // The stream extra must carry a content URI from the registered media provider.
        result.findViewById(R.id.instagram).performClick();
        Intent chooser = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI id is the index into MediaProvider.paths, because insert returns paths.size() -
        // 1. A width of 400 shows that the full-size first result was written.
        String stored = TestImages.MediaProvider.paths.get((int) android.content.ContentUris.parseId(image));
        assertEquals(400, BitmapFactory.decodeFile(stored).getWidth());
    }

    @Test
    public void deleteAsksThenDiscardsAndBackDiscards() {
        ResultActivity result = compressed(false);
        result.findViewById(R.id.delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel only closes the dialog; the result and the screen must survive until confirm.
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(result.isFinishing());
        assertEquals(1, Global.bytesList.size());

        result.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertTrue(result.isFinishing());
        assertTrue(Global.bytesList.isEmpty());

        // A fresh result is needed because the first screen is already finishing.
        ResultActivity other = compressed(false);
        other.findViewById(R.id.back).performClick();
        assertTrue(other.isFinishing());
        assertTrue(Global.bytesList.isEmpty());
    }

    @Test
    public void removeAdsIsUnpaidUntilAPurchaseIsReported() {
        SubscribeActivity subscribe = CompressTest.open(SubscribeActivity.class);
        subscribe.findViewById(R.id.sub).performClick();
        // Lets anything posted by the subscribe click run, so the check below sees the flag after
        // it.
        ShadowLooper.idleMainLooper();
        assertFalse(SharedHelper.getBoolean(subscribe, "ads_remove"));
        ResultActivity unpaid = compressed(false);
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.native_ad).getVisibility());
        unpaid.findViewById(R.id.save).performClick();
        // Without remove ads, save leaves the result screen open.
        assertFalse(unpaid.isFinishing());

        // Reporting a purchase of app_purchase_1 must store ads_remove and close the subscribe
        // screen.
        subscribe.onProductPurchased("app_purchase_1", null);
        assertTrue(SharedHelper.getBoolean(subscribe, "ads_remove"));
        assertTrue(subscribe.isFinishing());
        ResultActivity paid = compressed(false);
        // Hidden with INVISIBLE, not GONE, so the ad's space stays in the layout.
        assertEquals(View.INVISIBLE, paid.findViewById(R.id.native_ad).getVisibility());
        paid.findViewById(R.id.save).performClick();
        assertTrue(paid.isFinishing());
    }
}
