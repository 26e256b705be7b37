/*
 * Robolectric tests of the home screen, OpenGallery and FolderActivity, with MediaStore queries
 * answered by TestImages.MediaProvider from its paths list. homeButtonsOpenTheirScreens feeds
 * picker results into MainActivity and checks which screen each button reaches and that the picked
 * list arrives intact. The picker test writes real files so the existence check in loadImages
 * keeps them. The My files test counts each tab's images by folder.
 */
package zc.image.compressor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import zc.image.compressor.activities.CompressActivity;
import zc.image.compressor.activities.CropActivity;
import zc.image.compressor.activities.FolderActivity;
import zc.image.compressor.activities.ResizeActivity;
import zc.image.compressor.activities.SubscribeActivity;
import zc.image.compressor.helper.SharedHelper;
import zc.image.compressor.multiple_media_picker.OpenGallery;

/**
 * Home buttons, the image picker and My files.
 */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    @Before
    public void setUp() {
        // Registered before each test so the activities' MediaStore queries reach the test
        // provider.
        TestImages.MediaProvider.register();
    }

    @Test
    public void homeButtonsOpenTheirScreens() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ShadowActivity home = shadowOf(main);
        int[] buttons = {R.id.compress, R.id.resize, R.id.crop};
        Class<?>[] screens = {CompressActivity.class, ResizeActivity.class, CropActivity.class};
        // These paths need not exist; MainActivity passes the list on untouched.
        ArrayList<String> picked = new ArrayList<>(Arrays.asList("/a.jpg", "/b.jpg"));
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // Pops the picker intent; its request code is the button's index into MainActivity's
            // screen list.
            Intent pick = home.getNextStartedActivityForResult().intent;
            assertEquals(OpenGallery.class.getName(), pick.getComponent().getClassName());
            // Delivered to onActivityResult with that request code, which picks the screen to
            // start.
            home.receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", picked));
            Intent screen = home.getNextStartedActivity();
            assertEquals(screens[i].getName(), screen.getComponent().getClassName());
            assertEquals(picked, screen.getStringArrayListExtra("result"));
        }

        main.findViewById(R.id.compress).performClick();
        Intent pick = home.getNextStartedActivityForResult().intent;
        // Cleared so no leftover intent can satisfy the null check below.
        home.clearNextStartedActivities();
        // Null data is fine, since MainActivity returns on any result other than RESULT_OK before
        // reading it.
        home.receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull("nothing picked, no screen", home.getNextStartedActivity());

        main.findViewById(R.id.my_files).performClick();
        assertEquals(FolderActivity.class.getName(), home.getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.remove_ads).performClick();
        assertEquals(SubscribeActivity.class.getName(), home.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickerTogglesAndReturnsTheSelection() throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        String oldest = TestImages.write(new File(dir, "a.jpg"), 60, 40);
        String middle = TestImages.write(new File(dir, "b.jpg"), 60, 40);
        String newest = TestImages.write(new File(dir, "c.jpg"), 60, 40);
        // Four rows, but "/gone.jpg" has no file and is dropped; the expected result below shows
        // the grid lists the rest newest first, so position 2 is oldest.
        TestImages.MediaProvider.paths.addAll(Arrays.asList(oldest, middle, "/gone.jpg", newest));

        OpenGallery picker = Robolectric.setupActivity(OpenGallery.class);
        RecyclerView grid = picker.findViewById(R.id.recycler_view);
        assertEquals("files that exist only", 3, grid.getAdapter().getItemCount());
        TestImages.tap(grid, 0);
        TestImages.tap(grid, 2);
        // The second tap on 0 unselects it, leaving only position 2.
        TestImages.tap(grid, 0);
        // Runs the rebinds posted by notifyItemChanged so the marks are current.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.check).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.check).getVisibility());

        picker.findViewById(R.id.done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Only position 2, the oldest file, is returned.
        assertEquals(Arrays.asList(oldest), shadowOf(picker).getResultIntent().getStringArrayListExtra("result"));

        // A new picker with nothing tapped returns RESULT_CANCELED even though images are listed.
        OpenGallery empty = Robolectric.setupActivity(OpenGallery.class);
        empty.findViewById(R.id.done).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(empty).getResultCode());
    }

    @Test
    public void myFilesListsEachFolderAndOpensAnImage() throws Exception {
        // Base is Downloads followed by the saved storage path.
        File base = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), SharedHelper.getStoragePath(RuntimeEnvironment.getApplication()));
        String compressed = TestImages.write(new File(base, "Compressed/a_compress.jpg"), 40, 30);
        // One image in each output folder plus one outside base, in "other".
        TestImages.MediaProvider.paths.addAll(Arrays.asList(
                TestImages.write(new File(base, "Resized/b_compress.jpg"), 40, 30),
                TestImages.write(new File(base, "Cropped/c_compress.jpg"), 40, 30),
                compressed,
                TestImages.write(new File(base.getParentFile(), "other/d.jpg"), 40, 30)));

        FolderActivity folder = Robolectric.setupActivity(FolderActivity.class);
        ViewPager pager = folder.findViewById(R.id.view_Pager);
        // Tab 0 lists the three images under base; tabs 1 to 3 show one each; the image in "other"
        // appears in none.
        int[] expected = {3, 1, 1, 1};
        for (int tab = 0; tab < expected.length; tab++) {
            pager.setCurrentItem(tab);
            // Idling lets the pager create the selected page's fragment view.
            ShadowLooper.idleMainLooper();
            // getItem returns the stored fragment, so its view is the page being shown.
            RecyclerView grid = ((SectionsPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.recycler_view);
            assertEquals("tab " + tab, expected[tab], grid.getAdapter().getItemCount());
        }

        // Tab 1 holds the Compressed folder, whose only image is the compressed file.
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        RecyclerView compressedGrid = ((SectionsPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.recycler_view);
        TestImages.tap(compressedGrid, 0);
        Intent view = shadowOf(folder).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The tap opens ACTION_VIEW with data whose string is the file's plain path.
        assertEquals(compressed, view.getData().toString());
    }
}
