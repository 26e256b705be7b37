package zc.image.compressor;

import java.util.ArrayList;
import java.util.List;

import zc.image.compressor.models.ResultModels;

/**
 * State shared between the screens: the results of the last run and the output options.
 */
public class Global {

    /**
     * Results handed from the compress, resize and crop screens to ResultActivity.
     */
    public static List<ResultModels> bytesList = new ArrayList<>();
    public static boolean delete_org_photos = false;
    public static boolean restore_exif_data = false;
    /**
     * "def" keeps each file's own extension, otherwise an extension with its dot, e.g. ".png".
     */
    public static String result_photo_format = "def";
    public static String skip_size = "unlimited";
}
