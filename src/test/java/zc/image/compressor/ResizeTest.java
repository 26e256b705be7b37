/*
 * Drives ResizeActivity under Robolectric on a 400x300 JPEG and checks the sizes shown on the
 * ResultActivity it opens. One test sets the percentage slider, and another fills the pixel fields
 * with and without the aspect-ratio switch. A third leaves the height field empty and expects a
 * toast and no result. Each test opens its own activity through CompressTest, which presses the
 * button and hands back the result screen.
 */
package zc.image.compressor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import zc.image.compressor.activities.ResizeActivity;
import zc.image.compressor.activities.ResultActivity;

/**
 * Resize by percent and to pixels, shown as width x height on the result screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ResizeTest {

    /**
     * Writes the same deterministic 400x300 noise JPEG to a.jpg in the cache each time, because
     * the pixels are seeded from the size.
     */
    private String image() throws Exception {
        return TestImages.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.jpg"), 400, 300);
    }

    /**
     * Joins the two value fields, for example "400x300 -> 100x75": the source size first, then the
     * resized one.
     */
    private static String sizes(ResultActivity result) {
        return ((TextView) result.findViewById(R.id.value_1)).getText() + " -> " + ((TextView) result.findViewById(R.id.value_2)).getText();
    }

    @Test
    public void resizeByPercent() throws Exception {
        ResizeActivity resize = CompressTest.open(ResizeActivity.class, image());
        ((SeekBar) resize.findViewById(R.id.percentage_seekbar)).setProgress(25);
        assertEquals("25%", ((TextView) resize.findViewById(R.id.percentage_textview)).getText().toString());
        // Worked case: 25% of 400x300 is 100x75.
        assertEquals("400x300 -> 100x75", sizes(CompressTest.pressForResult(resize, R.id.resize_btn)));
    }

    @Test
    public void resizeToPixels() throws Exception {
        String path = image();
        // With the switch untouched, both typed values are used as given, so the result is 120x40.
        assertEquals("400x300 -> 120x40", sizes(resizeToPixels(path, false)));
        // With the switch on, the typed height 40 is dropped: 120 is 0.3 of 400, and 0.3 of 300 is
        // 90.
        assertEquals("aspect ratio kept", "400x300 -> 120x90", sizes(resizeToPixels(path, true)));
    }

    @Test
    public void anEmptyPixelFieldIsRefused() throws Exception {
        ResizeActivity resize = CompressTest.open(ResizeActivity.class, image());
        resize.findViewById(R.id.pixel_btn).performClick();
        ((EditText) resize.findViewById(R.id.pixel_width)).setText("120");
        // Only the width is filled, so the empty height must be refused with a toast, and the
        // screen must stay open.
        resize.findViewById(R.id.resize_btn).performClick();
        assertEquals("Enter a valid size.", ShadowToast.getTextOfLatestToast());
        assertFalse(resize.isFinishing());
    }

    private static ResultActivity resizeToPixels(String path, boolean keepAspect) {
        ResizeActivity resize = CompressTest.open(ResizeActivity.class, path);
        resize.findViewById(R.id.pixel_btn).performClick();
        ((EditText) resize.findViewById(R.id.pixel_width)).setText("120");
        ((EditText) resize.findViewById(R.id.pixel_height)).setText("40");
        // A click toggles the switch, so this relies on it starting off, which the 120x40 case
        // shows.
        if (keepAspect) resize.findViewById(R.id.main_aspect_ratio_switch).performClick();
        return CompressTest.pressForResult(resize, R.id.resize_btn);
    }
}
