/*
 * Robolectric tests that drive CompressActivity end to end: they write real images, open the
 * screen the way MainActivity does, press compress and open the ResultActivity it starts. Results
 * are read from Global.bytesList, so each test first clears Global. CropTest reuses the static
 * helpers resetGlobals, open and pressForResult. Bottom sheets are used through choose, which
 * idles the main looper so the sheet fragment exists before its button is pressed.
 */
package zc.image.compressor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import zc.image.compressor.activities.CompressActivity;
import zc.image.compressor.activities.ResultActivity;
import zc.image.compressor.helper.SharedHelper;
import zc.image.compressor.models.ResultModels;

/**
 * Compress by quality and to a size, and the output options.
 */
@RunWith(RobolectricTestRunner.class)
public class CompressTest {

    @Before
    public void setUp() {
        resetGlobals();
    }

    /**
     * Clears the results and output options that earlier tests left in Global.
     */
    public static void resetGlobals() {
        // Global's fields are static, so values set by one test would otherwise carry into the
        // next.
        Global.bytesList = new ArrayList<>();
        Global.result_photo_format = "def";
        Global.delete_org_photos = false;
    }

    /**
     * Opens a screen on the images as MainActivity does.
     */
    public static <T extends Activity> T open(Class<T> screen, String... paths) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Same "result" extra that MainActivity passes on from the picker.
        intent.putStringArrayListExtra("result", new ArrayList<>(Arrays.asList(paths)));
        // setup runs create, start and resume, so the views can be found and clicked at once.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Presses the button and opens the ResultActivity that it starts.
     */
    public static ResultActivity pressForResult(Activity screen, int button) {
        screen.findViewById(button).performClick();
        // Pops the started intent; its target is checked before it is used to build the result
        // screen.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), next.getComponent().getClassName());
        // Built from the very intent that was started, so ResultActivity reads the same extras.
        return Robolectric.buildActivity(ResultActivity.class, next).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void compressByQualityShowsBeforeAndAfter() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        String first = TestImages.write(new File(dir, "a.jpg"), 400, 300);
        String second = TestImages.write(new File(dir, "b.png"), 300, 200);
        CompressActivity compress = open(CompressActivity.class, first, second);
        ((SeekBar) compress.findViewById(R.id.seekbar)).setProgress(30);
        assertEquals("30%", text(compress, R.id.selected_value));

        ResultActivity result = pressForResult(compress, R.id.compress_btn);
        assertEquals(2, Global.bytesList.size());
        // Labels look like "120 KB"; stripping " KB" leaves a number to compare.
        int before = Integer.parseInt(text(result, R.id.value_1).replace(" KB", ""));
        int after = Integer.parseInt(text(result, R.id.value_2).replace(" KB", ""));
        // On failure the message shows both sizes.
        assertTrue(before + " KB -> " + after + " KB", after < before);
        Bitmap shown = ((BitmapDrawable) ((ImageView) result.findViewById(R.id.result_img)).getDrawable()).getBitmap();
        // 400 is the first image's width; the second is 300 wide, so the first result is shown.
        assertEquals(400, shown.getWidth());
    }

    @Test
    public void compressToSizeWritesTheChosenFormat() throws Exception {
        String path = TestImages.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "c.jpg"), 400, 300);
        CompressActivity compress = open(CompressActivity.class, path);
        // PNG is chosen before switching to size mode; the label reads "PNG".
        choose(compress, R.id.result_format_btn, R.id.png_btn);
        assertEquals("PNG", text(compress, R.id.result_format));
        // Size mode makes the seekbar a target in KB: progress 40 shows "40KB".
        compress.findViewById(R.id.size_btn).performClick();
        ((SeekBar) compress.findViewById(R.id.seekbar)).setProgress(40);
        assertEquals("40KB", text(compress, R.id.selected_value));

        pressForResult(compress, R.id.compress_btn);
        ResultModels result = Global.bytesList.get(0);
        // 40 KB here is 40 * 1024 = 40960 bytes.
        assertTrue(result.bytes.length < 40 * 1024);
        // Expected file: Downloads, then the storage path, then the base name with "_compress" and
        // the chosen ".png".
        File written = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), SharedHelper.getStoragePath(compress) + "/c_compress.png");
        // The saved file must hold exactly the bytes given to the result screen.
        assertArrayEquals(result.bytes, Files.readAllBytes(written.toPath()));
    }

    @Test
    public void outputOptions() throws Exception {
        String path = TestImages.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "d.jpg"), 400, 300);
        CompressActivity compress = open(CompressActivity.class, path);

        View fileOptions = compress.findViewById(R.id.file_opt);
        // The first click shows file_ex and turns ic_down by 180 degrees; the second sets the tag
        // to "0" and hides file_ex.
        fileOptions.performClick();
        assertEquals(View.VISIBLE, compress.findViewById(R.id.file_ex).getVisibility());
        assertEquals(180f, compress.findViewById(R.id.ic_down).getRotation(), 0);
        fileOptions.performClick();
        assertEquals("0", fileOptions.getTag());
        assertEquals(View.GONE, compress.findViewById(R.id.file_ex).getVisibility());

        choose(compress, R.id.skip_size_btn, R.id.below_50k);
        // The skip option is kept as a byte count string, "50000", while the label reads "50K".
        assertEquals("50000", Global.skip_size);
        assertEquals("50K", text(compress, R.id.skip_size_text));
        choose(compress, R.id.result_format_btn, R.id.webp_btn);
        // Stored with its dot, as Global's format rule expects.
        assertEquals(".webp", Global.result_photo_format);

        compress.findViewById(R.id.storage_path).performClick();
        android.app.Dialog storage = ShadowDialog.getLatestDialog();
        ((EditText) storage.findViewById(R.id.edit_text_storage)).setText("MyPictures");
        // Confirming saves the path and creates the three output folders under
        // Downloads/MyPictures.
        storage.findViewById(R.id.confirm).performClick();
        assertEquals("MyPictures", SharedHelper.getStoragePath(compress));
        for (String folder : new String[]{"Compressed", "Resized", "Cropped"}) {
            assertTrue(folder, new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "MyPictures/" + folder).isDirectory());
        }

        compress.findViewById(R.id.delete_org_switch).performClick();
        assertTrue(Global.delete_org_photos);
        // With main_res_switch toggled and quality 10, the output must still be 400 wide.
        compress.findViewById(R.id.main_res_switch).performClick();
        ((SeekBar) compress.findViewById(R.id.seekbar)).setProgress(10);
        pressForResult(compress, R.id.compress_btn);
        byte[] bytes = Global.bytesList.get(0).bytes;
        assertEquals("keep resolution", 400, BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getWidth());
    }

    /**
     * Opens a sheet and presses one of its buttons.
     */
    private static void choose(FragmentActivity activity, int sheetButton, int choice) {
        activity.findViewById(sheetButton).performClick();
        // Idling commits the sheet's fragment transaction, so findFragmentByTag("31") finds it.
        ShadowLooper.idleMainLooper();
        View root = activity.getSupportFragmentManager().findFragmentByTag("31").getView();
        root.findViewById(choice).performClick();
        // Lets anything the click posts run before the caller asserts.
        ShadowLooper.idleMainLooper();
    }
}
