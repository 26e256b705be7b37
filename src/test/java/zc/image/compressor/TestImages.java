package zc.image.compressor;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Test support: images that the tests write, taps, and the device's MediaStore (a host part).
 */
public class TestImages {

    /**
     * Writes a noise image, so that its size depends on the quality, and returns its path.
     */
    public static String write(File file, int width, int height) throws IOException {
        // A seed taken from the size gives the same pixels for the same size on every run, so
        // encoded sizes and bytes repeat.
        Random random = new Random(width * 31L + height);
        int[] pixels = new int[width * height];
        // Alpha is forced opaque and the RGB is random, which makes the image hard to compress so
        // quality changes its size.
        for (int i = 0; i < pixels.length; i++) pixels[i] = 0xFF000000 | random.nextInt(0xFFFFFF);
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A .png name picks PNG, where the 95 quality has no effect; any other name is written
            // as JPEG at 95.
            bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file.getPath();
    }

    /**
     * A tap at the middle of a child of a view group, such as a grid cell.
     */
    public static void tap(ViewGroup parent, int child) {
        // Child bounds are in the parent's coordinates, so the midpoint is where the parent routes
        // the touch to this child.
        View view = parent.getChildAt(child);
        float x = (view.getLeft() + view.getRight()) / 2f;
        float y = (view.getTop() + view.getBottom()) / 2f;
        long now = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up follows down 10 ms later at the same point, so the parent sees a short tap, not a
        // drag.
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * The host's MediaStore for the authority "media": answers image queries from the listed paths,
     * which were added oldest first, and takes inserts into files of its own.
     */
    public static class MediaProvider extends ContentProvider {

        /**
         * Row id equals list index, and the list is static so tests can read back inserted files;
         * register clears it.
         */
        public static final List<String> paths = new ArrayList<>();

        public static void register() {
            paths.clear();
            // Attaches this provider under the MediaStore authority, so resolver calls to media
            // URIs reach it.
            Robolectric.buildContentProvider(MediaProvider.class).create("media");
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Uri and selection are ignored, so every listed path is returned.
            MatrixCursor cursor = new MatrixCursor(projection);
            List<String> rows = new ArrayList<>(paths);
            // A sort order ending in "desc" reverses the list, giving newest first.
            if (sortOrder != null && sortOrder.endsWith("desc")) Collections.reverse(rows);
            for (String path : rows) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Only DATA and BUCKET_DISPLAY_NAME are filled; the bucket is the file's
                    // parent folder name, and any other column stays null.
                    if (projection[i].equals(MediaStore.Images.Media.DATA)) row[i] = path;
                    if (projection[i].equals(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)) row[i] = new File(path).getParentFile().getName();
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Values are ignored. The next cache file name is reserved, and the file itself
            // appears when it is opened for writing.
            paths.add(new File(getContext().getCacheDir(), "media" + paths.size() + ".jpg").getPath());
            return ContentUris.withAppendedId(uri, paths.size() - 1);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The URI id is the index into paths; an id never inserted throws
            // IndexOutOfBoundsException.
            File file = new File(paths.get((int) ContentUris.parseId(uri)));
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            // Reports one row updated but changes nothing; delete reports zero rows, and getType
            // always answers image/jpeg.
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }
    }
}
