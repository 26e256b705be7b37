/*
 * Robolectric tests of CropActivity on a 400x300 image whose left quarter is red, so where the red
 * ends in the output shows where the crop was cut. crop opens a new screen each time, applies an
 * aspect button and optionally one wheel item, presses Done and decodes the single result from
 * Global.bytesList. The wheel test listens on the AbstractWheel directly and taps row children,
 * which go through setCurrentItem.
 */
package zc.image.compressor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zc.image.compressor.HorizontalWheel.AbstractWheel;
import zc.image.compressor.activities.CropActivity;

/**
 * Crop with aspect buttons, zoom and rotate wheels, and Done into the result screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CropTest {

    /**
     * Path of stripe.png in the cache directory, written again before each test.
     */
    private String image;

    /**
     * 400x300: red where x < 100, blue elsewhere.
     */
    @Before
    public void setUp() throws Exception {
        CompressTest.resetGlobals();
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // Columns 0 to 99, the left quarter of the 400-pixel width.
        for (int x = 0; x < 100; x++) for (int y = 0; y < 300; y++) bitmap.setPixel(x, y, Color.RED);
        image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "stripe.png").getPath();
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static boolean red(Bitmap bitmap, int x, int y) {
        // Loose thresholds accept near-red pixels after the result is re-encoded.
        return Color.red(bitmap.getPixel(x, y)) > 200 && Color.blue(bitmap.getPixel(x, y)) < 60;
    }

    /**
     * Presses the aspect button, moves the wheel of the menu (if any) to the item, then Done.
     */
    private Bitmap crop(int aspect, int menu, int item) {
        CropActivity crop = CompressTest.open(CropActivity.class, image);
        crop.findViewById(aspect).performClick();
        if (menu != 0) {
            crop.findViewById(menu).performClick();
            // The wheel's only child is its row, where child index equals item index.
            ViewGroup row = (ViewGroup) ((AbstractWheel) crop.findViewById(R.id.HorizontalView)).getChildAt(0);
            row.getChildAt(item).performClick();
        }
        CompressTest.pressForResult(crop, R.id.done);
        // Called several times in one test, each expecting exactly one result, so each Done must
        // replace the list rather than add to it.
        assertEquals(1, Global.bytesList.size());
        assertEquals(image, Global.bytesList.get(0).path);
        byte[] bytes = Global.bytesList.get(0).bytes;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    @Test
    public void cropCutsTheFrameAndWheelsChangeIt() {
        Bitmap wide = crop(R.id.btn_16_9, 0, 0);
        assertEquals(400, wide.getWidth());
        assertEquals(226, wide.getHeight());

        Bitmap square = crop(R.id.square, 0, 0);
        // The square uses the full 300 height, and centring cuts from x = (400 - 300) / 2 = 50, so
        // red covers output x 0 to 49: x 30 is red, x 70 blue.
        assertEquals(300, square.getWidth());
        assertEquals(300, square.getHeight());
        assertEquals("cut from x = 50", Arrays.asList(true, false), Arrays.asList(red(square, 30, 150), red(square, 70, 150)));

        // Item 20 of the zoom wheel; red must be gone at x 10.
        Bitmap zoomed = crop(R.id.square, R.id.scale_menu, 20);
        assertEquals(300, zoomed.getWidth());
        assertFalse("zoom 2 keeps the red stripe out", red(zoomed, 10, 150));

        Bitmap rotated = crop(R.id.square, R.id.rotate_menu, 5);
        assertFalse("turned 0.9 degrees: a corner is outside the image", red(rotated, 1, 1));
    }

    @Test
    public void wheelReportsOldAndNewItem() {
        CropActivity crop = CompressTest.open(CropActivity.class, image);
        crop.findViewById(R.id.scale_menu).performClick();
        AbstractWheel wheel = crop.findViewById(R.id.HorizontalView);
        List<int[]> changes = new ArrayList<>();
        wheel.addChangingListener((w, oldValue, newValue) -> changes.add(new int[]{oldValue, newValue}));
        ViewGroup row = (ViewGroup) wheel.getChildAt(0);
        // Child 40 reads "50", the last zoom label.
        assertEquals("zoom labels 10 to 50", "50", ((TextView) row.getChildAt(40).findViewById(R.id.text)).getText().toString());
        row.getChildAt(7).performClick();
        row.getChildAt(3).performClick();
        // Each change gives old and new index, starting from item 0.
        assertEquals("[0, 7] [7, 3]", Arrays.toString(changes.get(0)) + " " + Arrays.toString(changes.get(1)));
        // Shows the label of item 3, "13°", not the index 3.
        assertEquals("the label, not the index", "13°", ((TextView) crop.findViewById(R.id.current_value)).getText().toString());
    }
}
