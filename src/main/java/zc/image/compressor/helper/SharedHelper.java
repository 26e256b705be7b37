/*
 * Static wrappers over the private SharedPreferences file "Cache" for strings, ints and booleans,
 * plus the folder name under Downloads that ImageManager writes to. Each method reopens the file
 * from the given Context and reassigns the shared static fields, so those fields only hold what
 * the last call used.
 */
package zc.image.compressor.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

public class SharedHelper {

    public static SharedPreferences sharedPreferences;

    public static SharedPreferences.Editor editor;

    public static void putKey(Context context, String Key, String Value) {
        sharedPreferences = context.getSharedPreferences("Cache", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString(Key, Value);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get already sees the new value.
        editor.apply();
    }

    public static void putInt(Context context, String Key, int Value) {
        sharedPreferences = context.getSharedPreferences("Cache", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putInt(Key, Value);
        editor.apply();
    }

    public static void putBoolean(Context context, String Key, boolean Value) {
        sharedPreferences = context.getSharedPreferences("Cache", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putBoolean(Key, Value);
        editor.apply();
    }
    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        // labelRes 0 means the label was given as literal text rather than as a string resource.
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }


    public static String getKey(Context contextGetKey, String Key) {
        sharedPreferences = contextGetKey.getSharedPreferences("Cache", Context.MODE_PRIVATE);
        // A missing key reads as "", the same as a stored empty string; getInt and getBoolean
        // likewise return 0 and false.
        return sharedPreferences.getString(Key, "");
    }

    public static String getStoragePath(Context contextGetKey) {
        sharedPreferences = contextGetKey.getSharedPreferences("Cache", Context.MODE_PRIVATE);
        // Until putStoragePath stores a value, this defaults to the app label with its spaces
        // removed, e.g. "Image Compressor" becomes "ImageCompressor".
        return sharedPreferences.getString("path", getApplicationName(contextGetKey).replace(" ",""));
    }

    public static void putStoragePath(Context context, String Value) {
        sharedPreferences = context.getSharedPreferences("Cache", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString("path", Value);
        editor.apply();
    }


    public static int getInt(Context contextGetKey, String Key) {
        sharedPreferences = contextGetKey.getSharedPreferences("Cache", Context.MODE_PRIVATE);
        return (sharedPreferences.getInt(Key, 0));
    }

    public static boolean getBoolean(Context contextGetKey, String Key) {
        sharedPreferences = contextGetKey.getSharedPreferences("Cache", Context.MODE_PRIVATE);
        return (sharedPreferences.getBoolean(Key, false));
    }


    public static void clearSharedPreferences(Context context) {
        sharedPreferences = context.getSharedPreferences("Cache", Context.MODE_PRIVATE);
        // Removes every key, including "path", so getStoragePath falls back to the app-label
        // default.
        sharedPreferences.edit().clear().apply();
    }

}
