package zc.image.compressor;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import zc.image.compressor.activities.CompressActivity;
import zc.image.compressor.activities.CropActivity;
import zc.image.compressor.activities.FolderActivity;
import zc.image.compressor.activities.ResizeActivity;
import zc.image.compressor.activities.SubscribeActivity;
import zc.image.compressor.multiple_media_picker.OpenGallery;

/**
 * Home screen. Compress, Resize and Crop first let the user pick images, then open their screen
 * with the chosen paths in the "result" extra.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The store's public key for SubscribeActivity's billing. This is a placeholder and no key, so
     * the billing library's signature check refuses every purchase.
     */
    public static final String LICENSE_KEY = "NO-LICENSE-KEY";

    private static final Class<?>[] SCREENS = {CompressActivity.class, ResizeActivity.class, CropActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.compress).setOnClickListener(v -> pickImages(0));
        findViewById(R.id.resize).setOnClickListener(v -> pickImages(1));
        findViewById(R.id.crop).setOnClickListener(v -> pickImages(2));
        findViewById(R.id.my_files).setOnClickListener(v -> startActivity(new Intent(this, FolderActivity.class)));
        findViewById(R.id.remove_ads).setOnClickListener(v -> startActivity(new Intent(this, SubscribeActivity.class)));
    }

    /**
     * requestCode is the index in SCREENS of the screen that gets the picked images.
     */
    private void pickImages(int requestCode) {
        startActivityForResult(new Intent(this, OpenGallery.class), requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        Intent intent = new Intent(this, SCREENS[requestCode]);
        intent.putStringArrayListExtra("result", data.getStringArrayListExtra("result"));
        startActivity(intent);
    }
}
