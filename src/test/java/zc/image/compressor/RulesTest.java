/*
 * Pins the numeric rules of ImageManager's compress and resize jobs, CropActivity.rotateBitmapZoom
 * and SharedHelper's storage path, using noise images written by TestImages. The ImageManager
 * listener appends every result, so the i-th job's output is at results.get(i). That only works if
 * each job reports back before the call returns. JPEG references are made with the same platform
 * encoder, so exact byte equality is expected.
 */
package zc.image.compressor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zc.image.compressor.activities.CropActivity;
import zc.image.compressor.helper.ImageManager;
import zc.image.compressor.helper.SharedHelper;
import zc.image.compressor.models.ResultModels;

/**
 * The rules in ImageManager, SharedHelper and CropActivity.rotateBitmapZoom that the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<ResultModels> results = new ArrayList<>();
    /**
     * JUnit builds a new instance for each test, so results starts empty and this manager is fresh
     * every time.
     */
    private final ImageManager manager = new ImageManager(context);

    {
        // Runs at construction, before any test method calls the manager.
        manager.setImListener(results::addAll);
    }

    /**
     * The ImageManager jobs take lists of paths, so a single image is wrapped in a one-element
     * list.
     */
    private List<String> image(String name, int width, int height) throws Exception {
        return Collections.singletonList(TestImages.write(new File(context.getCacheDir(), name), width, height));
    }

    /**
     * Reference encoding at one quality, compared byte for byte with the job output.
     */
    private static byte[] jpeg(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    private Bitmap result(int index) {
        byte[] bytes = results.get(index).bytes;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    @Test
    public void compressBySizeTakesTheFirstQualityUnderTheSizeAndStopsAtFive() throws Exception {
        List<String> path = image("a.jpg", 300, 200);
        Bitmap source = BitmapFactory.decodeFile(path.get(0));
        byte[] atFifty = jpeg(source, 50);
        // The limit is one byte above the quality-50 size, so quality 50 fits, and per the test
        // name it is the first quality tried that does.
        manager.CompressBySize(path, atFifty.length + 1, true, "def");
        // A one-byte limit fits no quality, so the output must be the quality-5 encoding, the
        // floor.
        manager.CompressBySize(path, 1, true, "def");
        assertArrayEquals(atFifty, results.get(0).bytes);
        assertArrayEquals("nothing fits: the quality-5 output", jpeg(source, 5), results.get(1).bytes);
    }

    @Test
    public void lowQualityScalesTheLongerSideTo1000UnlessKept() throws Exception {
        List<String> path = image("b.jpg", 300, 400);
        manager.compress(path, 20, false, "def");
        manager.compress(path, 20, true, "def");
        manager.compress(path, 21, false, "def");
        manager.CompressBySize(path, 300000, false, "def");
        manager.CompressBySize(path, 300001, false, "def");
        // Worked values for a 300x400 image: quality 20 scales the longer side 400 to 1000, giving
        // 750x1000. Passing true keeps 300x400, and quality 21 does not scale. A size limit of
        // 300000 scales, while 300001 does not.
        int[][] sizes = {{750, 1000}, {300, 400}, {300, 400}, {750, 1000}, {300, 400}};
        for (int i = 0; i < sizes.length; i++) {
            assertEquals("call " + i, sizes[i][0] + "x" + sizes[i][1], result(i).getWidth() + "x" + result(i).getHeight());
        }
    }

    @Test
    public void resizeKeepsPrecisionAndTheAspectRatio() throws Exception {
        // 33% of 250x150 is 82.5x49.5, which is truncated to 82x49.
        manager.resizeImagePercentage(image("c.jpg", 250, 150), 33, false, 0);
        // Width 150 is half of 300, so with the aspect flag on the height becomes 200 and the
        // typed 10 is ignored.
        manager.resizeImagePixel(image("d.jpg", 300, 400), 150, 10, false, 0, true);
        assertEquals("82x49", result(0).getWidth() + "x" + result(0).getHeight());
        assertEquals("portrait height follows the width", 200, result(1).getHeight());
    }

    @Test
    public void rotateBitmapZoomScalesBothSides() {
        // Zero rotation with a 0.5 zoom halves 1080x1920 to 540x960.
        Bitmap zoomed = CropActivity.rotateBitmapZoom(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888), 0, 0.5f);
        assertEquals("540x960", zoomed.getWidth() + "x" + zoomed.getHeight());
    }

    @Test
    public void storagePathFallsBackToTheAppName() {
        // With nothing stored, the folder name falls back to ImageCompressor, and clearing the
        // preferences restores that fallback.
        assertEquals("ImageCompressor", SharedHelper.getStoragePath(context));
        SharedHelper.putStoragePath(context, "Mine");
        assertEquals("Mine", SharedHelper.getStoragePath(context));
        SharedHelper.clearSharedPreferences(context);
        assertEquals("ImageCompressor", SharedHelper.getStoragePath(context));
    }
}
