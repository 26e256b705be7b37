/*
 * Decodes image files from the given paths, shrinks them by JPEG quality, by a target byte size,
 * by percentage or by pixel size, and hands the encoded bytes to a listener. Each batch method
 * loops over the paths, decodes each with BitmapFactory, optionally scales it, encodes it to JPEG
 * in memory and collects a ResultModels per path. It then calls imListener.onDone once with the
 * whole list, so setImListener must be called before any batch method. Only CompressBySize also
 * writes files, into Downloads/<storage path>, a folder the constructor creates from
 * SharedHelper's stored path.
 */
package zc.image.compressor.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import zc.image.compressor.models.ResultModels;

public class ImageManager {


    /**
     * Null until setImListener runs; each batch method calls it once, at the end.
     */
    public IMListener imListener;
    Context context;

    public ImageManager(Context context) {
        this.context = context;
        // Creates the output folder first, because CompressBySize only calls createNewFile, which
        // needs the parent directory to exist.
        createFolder(context);
    }

    /**
     * Scales so the longer side equals maxSize and keeps the aspect ratio: 4000x3000 at 1000 gives
     * ratio 1.33 and 1000x750, while 3000x4000 gives 750x1000. A square (ratio exactly 1) takes
     * the else branch and becomes maxSize on both sides. Smaller images are enlarged.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float) width / height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }


    /**
     * size is a limit in bytes on the encoded JPEG.
     */
    public void CompressBySize(List<String> filepath, int size, boolean keepResolution, String m_format) {
        List<ResultModels> results = new ArrayList<>();
        for (String path : filepath) {
            byte[] bytes = new byte[0];
            ByteArrayOutputStream outputStream = null;

            // Unless keepResolution is set, byte limits of 300000 or less first scale the image so
            // its longer side is 1000 pixels.
            Bitmap bitmap = BitmapFactory.decodeFile(path);

            //if size too small
            if (size <= 300000 && !keepResolution)
                bitmap = getResizedBitmap(bitmap, 1000);

            // lower the JPEG quality in steps of 5 until the output fits, stopping at 5
            int q = 100;
            // Always encodes at least once. With size 200000, an image that is 250000 bytes at
            // quality 100 and 190000 at 95 stops after two tries, with q left at 90. If it never
            // fits, the quality-5 result is kept even though it is larger than size.
            do {
                outputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, q, outputStream);
                bytes = outputStream.toByteArray();
                Log.d("TAG", "getResizedBitmap: " + bytes.length);
                if (q == 5) break;
                q -= 5;
            } while (bytes.length >= size);

            ResultModels result = new ResultModels();
            // The buffer holds only the last attempt, so these equal bytes.
            result.bytes = outputStream.toByteArray();
            result.path = path;
            results.add(result);


            // "def" keeps the source extension with its dot, e.g. ".png"; any other value is
            // appended as it stands, so it must carry its own dot.
            String extension = m_format.equals("def") ? path.substring(extensionStart(path)) : m_format;
            // Keeps the leading slash, which separates the folder from the name: "/a/cat.png" with
            // "def" becomes Downloads/<storage path>/cat_compress.png.
            String filename = path.substring(path.lastIndexOf("/"));
            String compressed = filename.substring(0, extensionStart(filename)) + "_compress";
            Log.d("TAG", "compress: " + path.substring(path.lastIndexOf("/")));
            try {
                File myFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + SharedHelper.getStoragePath(context) + compressed+extension);
                // createNewFile leaves an existing file in place, and FileOutputStream then
                // truncates it, so running again overwrites the earlier output.
                myFile.createNewFile();
                try (OutputStream os = new BufferedOutputStream(new FileOutputStream(myFile))) {
                    os.write(bytes);
                    os.flush();
                }
            } catch (Exception exception) {
                // A failed write is only logged; the result for this path is already in the list.
                exception.printStackTrace();
            }

        }

        imListener.onDone(results);
    }


    /**
     * Where the extension's dot stands in a path or file name, or its length when the name has no
     * dot: "/a/cat.png" gives 6, "/a.b/cat" gives 8.
     */
    public static int extensionStart(String path) {
        int dot = path.lastIndexOf(".");
        return dot > path.lastIndexOf("/") ? dot : path.length();
    }

    static public void createFolder(Context context) {
        File docsFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + SharedHelper.getStoragePath(context));
        docsFolder.mkdirs();
    }

    static public void createFolder(Context context, String name) {
        File docsFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + SharedHelper.getStoragePath(context)
                + File.separator + name);
        docsFolder.mkdirs();
    }

    /**
     * value is the JPEG quality, 0 to 100. At 20 or lower, unless keepResolution is set, the image
     * is first scaled so its longer side is 1000.
     */
    public void compress(List<String> filepath, int value, boolean keepResolution, String m_format) {
        // Encodes in memory only; unlike CompressBySize, it writes nothing to disk.
        List<ResultModels> results = new ArrayList<>();
        for (String path : filepath) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);

            if (value <= 20 && !keepResolution) {
                bitmap = getResizedBitmap(bitmap, 1000);
            }

            try {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, value, outputStream);

                ResultModels result = new ResultModels();
                result.bytes = outputStream.toByteArray();
                result.path = path;
                results.add(result);


            } catch (Exception e) {
                // A path whose encoding throws is left out, so results can be shorter than
                // filepath.
                e.printStackTrace();
            }
        }


        imListener.onDone(results);
    }

    /**
     * Scales both sides by percent with integer math. Multiplying before dividing keeps precision:
     * 1000x750 at 33 gives 330x247. Encodes at quality q when compress is set, otherwise at 100.
     */
    public void resizeImagePercentage(List<String> filepath, int percent, boolean compress, int q) {
        List<ResultModels> results = new ArrayList<>();

        for (String path : filepath) {


            Bitmap bitmap = BitmapFactory.decodeFile(path);

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            width = width * percent;
            height = height * percent;

            width = width / 100;
            height = height / 100;


            // Filter false scales without bilinear smoothing, unlike getResizedBitmap.
            Bitmap resized = Bitmap.createScaledBitmap(bitmap, width, height, false);


            try {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                resized.compress(Bitmap.CompressFormat.JPEG, compress ? q : 100, outputStream);

                ResultModels result = new ResultModels();
                result.bytes = outputStream.toByteArray();
                result.path = path;
                results.add(result);
                outputStream.close();


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        imListener.onDone(results);

    }

    /**
     * width is used as given. With ratio set, the height comes from the source aspect ratio:
     * 4000x3000 at width 800 gives 600, and 3000x4000 at width 600 gives 800. Without ratio, the
     * given height is used and the image can be stretched.
     */
    public void resizeImagePixel(List<String> filepath, int width, int height, boolean compress, int q, boolean ratio) {
        List<ResultModels> results = new ArrayList<>();

        for (String path : filepath) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);

            Bitmap resized = null;
            int height1 = 0;

            if (bitmap.getWidth() > bitmap.getHeight()) {
                float divide = (float) bitmap.getWidth() / bitmap.getHeight();
                height1 = (int) (width / divide);
            } else {
                float aspectRatio = bitmap.getHeight() / (float) bitmap.getWidth();
                height1 = (int) (width * aspectRatio);
            }

            if (!ratio)
                height1 = height;


            resized = Bitmap.createScaledBitmap(bitmap, width, height1, false);


            try {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                resized.compress(Bitmap.CompressFormat.JPEG, compress ? q : 100, outputStream);

                ResultModels result = new ResultModels();
                result.bytes = outputStream.toByteArray();
                result.path = path;
                results.add(result);
                outputStream.close();


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        imListener.onDone(results);

    }

    public void setImListener(IMListener imListener) {
        this.imListener = imListener;
    }


    /**
     * Receives the results in the order of the input paths.
     */
    public interface IMListener {
        void onDone(List<ResultModels> results);
    }
}
