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

/**
 * Decodes, rescales and JPEG-encodes images. Each batch method reports its results through
 * imListener once every path has been handled.
 */
public class ImageManager {


    public IMListener imListener;
    Context context;

    /**
     * Makes sure the output folder under Downloads exists before any compression writes into it.
     */
    public ImageManager(Context context) {
        this.context = context;
        createFolder(context);
    }

    /**
     * Sets the longer side to maxSize and keeps the aspect ratio. For maxSize 1000, 4000x3000
     * becomes 1000x750 and 3000x4000 becomes 750x1000. Square images take the else branch. Smaller
     * images are enlarged too.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float) width / (float) height;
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
     * size is a byte limit. The result is the first quality under size, or the quality-5 output if
     * none fits. Each result is also written to the Downloads storage folder as name_compress plus
     * the extension.
     */
    public void CompressBySize(List<String> filepath, int size, boolean b, String m_format) {
        List<ResultModels> bitmaps = new ArrayList<>();
        for (String path : filepath) {
            byte[] bb = new byte[0];
            ByteArrayOutputStream outputStream = null;

            Bitmap b1 = BitmapFactory.decodeFile(path);

            //if size too small
            if (size <= 300000 && !b)
                b1 = getResizedBitmap(b1, 1000);

            // lower the JPEG quality in steps of 5 until the output fits, stopping at 5
            int q = 100;
            // At most 20 encodings per image. The check comes before the decrement, so the
            // quality-5 output is kept even when it is still too large.
            do {
                outputStream = new ByteArrayOutputStream();
                b1.compress(Bitmap.CompressFormat.JPEG, q, outputStream);
                byte[] byteArray = outputStream.toByteArray();
                int len = byteArray.length;
                Log.d("TAG", "getResizedBitmap: " + len);
                bb = byteArray;
                if (q == 5) break;
                q -= 5;
            } while (bb.length >= size);

            ResultModels bitmap = new ResultModels();
            // The buffer holds only the last attempt, so these bytes equal bb.
            bitmap.bytes = outputStream.toByteArray();
            bitmap.path = path;
            bitmaps.add(bitmap);


            // "def" keeps the source extension with its dot, e.g. ".png". Any other m_format is
            // appended as given. The bytes are JPEG either way.
            String exstr = m_format.equals("def") ? path.substring(extensionStart(path)) : m_format;
            // filename keeps its leading "/", which separates the folder from the name below.
            // "/a/b/cat.png" gives "/cat_compress".
            String filename = path.substring(path.lastIndexOf("/"));
            String compressed = filename.substring(0, extensionStart(filename)) + "_compress";
            String file_path = path.substring(0, path.lastIndexOf("/"));
            Log.d("TAG", "compress: " + path.substring(path.lastIndexOf("/")));
            try {
                // An existing file is kept by createNewFile and then overwritten by
                // FileOutputStream. Write failures are only logged, and the image still appears in
                // the results.
                File myFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + SharedHelper.getStoragePath(context) + compressed+exstr);
                myFile.createNewFile();
                try (OutputStream os = new BufferedOutputStream(new FileOutputStream(myFile))) {
                    byte[] output = bb;
                    os.write(output);
                    os.flush();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }

        }

        imListener.onDone(bitmaps);
    }


    /**
     * Where the extension's dot stands in a path or file name, or its length when the name has no
     * dot: "/a/cat.png" gives 6, "/a.b/cat" gives 8.
     */
    public static int extensionStart(String path) {
        int dot = path.lastIndexOf(".");
        return dot > path.lastIndexOf("/") ? dot : path.length();
    }

    /**
     * mkdirs also creates missing parent folders and does nothing if the folder already exists.
     */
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
     * value is the JPEG quality, 0 to 100. At 20 or lower, unless b is set, the image is first
     * scaled so its longer side is 1000.
     */
    public void compress(List<String> filepath, int value, boolean b, String m_format) {
        List<ResultModels> bitmaps = new ArrayList<>();
        for (String path : filepath) {
            Bitmap b1 = BitmapFactory.decodeFile(path);

            if (value <= 20 && !b) {
                b1 = getResizedBitmap(b1, 1000);
            }

            try {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                b1.compress(Bitmap.CompressFormat.JPEG, value, outputStream);
                byte[] byteArray = outputStream.toByteArray();

                ResultModels bitmap = new ResultModels();
                bitmap.bytes = byteArray;
                bitmap.path = path;
                bitmaps.add(bitmap);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        imListener.onDone(bitmaps);
    }

    /**
     * Scales both sides by percent with integer math. Multiplying before dividing keeps precision:
     * 1000x750 at 33 gives 330x247. Encodes at quality q when b is set, otherwise at 100.
     */
    public void resizeImagePercentage(List<String> filepath, int percent, boolean b, int q) {
        List<ResultModels> bitmaps = new ArrayList<>();

        for (String path : filepath) {


            Bitmap b1 = BitmapFactory.decodeFile(path);

            int width = b1.getWidth();
            int height = b1.getHeight();
            width = width * percent;
            height = height * percent;

            width = width / 100;
            height = height / 100;


            Bitmap resized = Bitmap.createScaledBitmap(b1, width, height, false);


            try {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                resized.compress(Bitmap.CompressFormat.JPEG, b ? q : 100, outputStream);
                byte[] byteArray = outputStream.toByteArray();

                ResultModels bitmap = new ResultModels();
                bitmap.bytes = byteArray;
                bitmap.path = path;
                bitmaps.add(bitmap);
                outputStream.close();


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        imListener.onDone(bitmaps);

    }

    /**
     * width is always used. With ratio, the height follows the source aspect, so 4000x3000 at
     * width 800 gives 600. Otherwise the given height is used.
     */
    public void resizeImagePixel(List<String> filepath, int width, int height, boolean b, int q, boolean ratio) {
        List<ResultModels> bitmaps = new ArrayList<>();

        for (String path : filepath) {
            Bitmap b1 = BitmapFactory.decodeFile(path);

            Bitmap resized = null;
            int height1 = 0;

            if (b1.getWidth() > b1.getHeight()) {
                float divide = (float) b1.getWidth() / b1.getHeight();
                height1 = (int) (width / divide);
            } else {
                float aspectRatio = b1.getHeight() / (float) b1.getWidth();
                height1 = (int) (width * aspectRatio);
            }

            if (!ratio)
                height1 = height;


            resized = Bitmap.createScaledBitmap(b1, width, height1, false);


            try {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                resized.compress(Bitmap.CompressFormat.JPEG, b ? q : 100, outputStream);
                byte[] byteArray = outputStream.toByteArray();

                ResultModels bitmap = new ResultModels();
                bitmap.bytes = byteArray;
                bitmap.path = path;
                bitmaps.add(bitmap);
                outputStream.close();


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        imListener.onDone(bitmaps);

    }

    public void setImListener(IMListener imListener) {
        this.imListener = imListener;
    }


    /**
     * Called once per batch, on the thread that ran it.
     */
    public interface IMListener {
        void onDone(List<ResultModels> bitmaps);
    }
}
