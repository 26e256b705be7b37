/*
 * Crops, zooms and rotates the first image of the intent's "result" list in a uCrop view and
 * passes the cropped JPEG bytes to ResultActivity. A horizontal wheel drives zoom or rotation
 * depending on type, and the scale and rotate menus swap the wheel's labels through setValuesZoom
 * and setValues, while the crop menu hides the wheel and shows aspect-ratio buttons. Done writes
 * the crop to a cache file, re-encodes it to bytes, replaces Global.bytesList with that single
 * entry and starts ResultActivity with type 2. rotateBitmapZoom is a static helper that works on a
 * Bitmap and does not touch the view.
 */
package zc.image.compressor.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.view.UCropView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import zc.image.compressor.Global;
import zc.image.compressor.HorizontalWheel.AbstractWheel;
import zc.image.compressor.HorizontalWheel.ArrayWheelAdapter;
import zc.image.compressor.HorizontalWheel.OnWheelChangedListener;
import zc.image.compressor.HorizontalWheel.OnWheelScrollListener;
import zc.image.compressor.R;
import zc.image.compressor.helper.ImageManager;
import zc.image.compressor.models.ResultModels;

public class CropActivity extends AppCompatActivity implements OnWheelScrollListener  {

    AbstractWheel abstractWheel;
    /**
     * Wheel labels; the changing listener reads values[newValue], so this array is replaced
     * together with the adapter each time.
     */
    String[] values;
    byte type=0; // 0 zoom , 1 rotate

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        ImageManager.createFolder(this,"Cropped");
        // Only index 0 is used, so the list must not be empty.
        ArrayList<String> selectionResult=getIntent().getStringArrayListExtra("result");

        UCropView imageCropView = findViewById(R.id.image_crop);

        Bitmap bitmap = BitmapFactory.decodeFile(selectionResult.get(0));

        try {
            // The output goes to one fixed name in the cache dir, so each crop overwrites the last
            // one. If loading fails, the user is told and the screen closes.
            imageCropView.getCropImageView().setImageUri(Uri.parse("file://"+selectionResult.get(0)), Uri.parse(getCacheDir() + File.separator + "ozan.jpg"));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Could not load the image.", Toast.LENGTH_SHORT).show();
            finish();
        }
        imageCropView.getOverlayView().setShowCropGrid(true);
        // A transparent dim colour leaves the area outside the crop frame undarkened.
        imageCropView.getOverlayView().setDimmedColor(Color.TRANSPARENT);

        abstractWheel = findViewById(R.id.HorizontalView);

        // Initial labels are 0, 25, ... 2475. With type still 0, the listener uses the index for
        // zoom, not the label, so index 5 shows 125° and zooms to (5 + 10) / 10 = 1.5.
        values = new String[100];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.valueOf(i * 25);
        }

        ArrayWheelAdapter adapter = new ArrayWheelAdapter(this, values);
        adapter.setItemResource(R.layout.horizontal_wheel_text_centered);
        adapter.setItemTextResource(R.id.text);
        adapter.setItemLineResource(R.id.line_pick);

        abstractWheel.setViewAdapter(adapter);
        abstractWheel.addScrollingListener(this);
        // Fires on every index change and applies either zoom or rotation depending on type.
        abstractWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                ((TextView) findViewById(R.id.current_value)).setText(values[newValue] + "\u00B0");
                if (type == 0) {
                    // Zoom labels are the index plus 10, and zoom is the label divided by ten, so
                    // index 0 (label 10) gives 1.0.
                    imageCropView.getCropImageView().zoomInImage((newValue + 10) / 10F);
                } else {
                    // Rotation is taken from the label, not the index; after setValues(360) the
                    // labels run from 40 to 399.
                    int degree = Integer.parseInt(values[newValue]);
                    // Degree 40 gives 400/500 = 0.8, 50 gives 1 and 399 gives 7.98.
                    float step = (degree * 10) / 500F;
                    // Moving to a lower index rotates by +step and a higher index by -step. Each
                    // change event applies one step, however many positions the wheel moved.
                    if (newValue < oldValue)
                        imageCropView.getCropImageView().postRotate(step);
                    else
                        imageCropView.getCropImageView().postRotate(-step);
                }
            }
        });
        findViewById(R.id.back).setOnClickListener(view -> onBackPressed());
        // Reset and square both request a 1:1 frame.
        findViewById(R.id.reset_btn).setOnClickListener(view -> imageCropView.getCropImageView().setTargetAspectRatio(1.0f));
        // 0.5625 is exactly 9/16; the 1.77 and 1.33 below are 16/9 and 4/3 rounded down to two
        // decimals.
        findViewById(R.id.btn_9_16).setOnClickListener(view -> imageCropView.getCropImageView().setTargetAspectRatio(0.5625f));
        findViewById(R.id.btn_16_9).setOnClickListener(view -> imageCropView.getCropImageView().setTargetAspectRatio(1.77f));
        findViewById(R.id.btn_3_4).setOnClickListener(view -> imageCropView.getCropImageView().setTargetAspectRatio(0.75f));
        findViewById(R.id.btn_4_3).setOnClickListener(view -> imageCropView.getCropImageView().setTargetAspectRatio(1.33f));
        findViewById(R.id.square).setOnClickListener(view -> imageCropView.getCropImageView().setTargetAspectRatio(1.0f));
        findViewById(R.id.scale_menu).setOnClickListener(view -> {
            findViewById(R.id.scale_menu).setBackgroundResource(R.drawable.scaleicon);
            findViewById(R.id.crop_menu).setBackgroundResource(R.drawable.crap_icon_unselect);
            findViewById(R.id.rotate_menu).setBackgroundResource(R.drawable.rotate_icon_unselect);
            findViewById(R.id.current_value).setVisibility(View.VISIBLE);
            findViewById(R.id.main_aspect_ly).setVisibility(View.GONE);
            findViewById(R.id.HorizontalView).setVisibility(View.VISIBLE);
            type = 0;
            abstractWheel.setCurrentItem(0);
            // 41 labels, 10 through 50; the listener's zoom is (index + 10) / 10, so the last
            // index, 40, gives 5.0.
            setValuesZoom(41);
        });

        findViewById(R.id.crop_menu).setOnClickListener(view -> {
            findViewById(R.id.scale_menu).setBackgroundResource(R.drawable.scale_icon_unselect);
            findViewById(R.id.crop_menu).setBackgroundResource(R.drawable.crop_icon);
            findViewById(R.id.rotate_menu).setBackgroundResource(R.drawable.rotate_icon_unselect);
            findViewById(R.id.current_value).setVisibility(View.GONE);
            findViewById(R.id.main_aspect_ly).setVisibility(View.VISIBLE);
            findViewById(R.id.HorizontalView).setVisibility(View.GONE);
        });
        findViewById(R.id.rotate_menu).setOnClickListener(view -> {
            findViewById(R.id.scale_menu).setBackgroundResource(R.drawable.scale_icon_unselect);
            findViewById(R.id.crop_menu).setBackgroundResource(R.drawable.crap_icon_unselect);
            findViewById(R.id.rotate_menu).setBackgroundResource(R.drawable.rotate_icon);
            findViewById(R.id.current_value).setVisibility(View.VISIBLE);
            findViewById(R.id.main_aspect_ly).setVisibility(View.GONE);
            findViewById(R.id.HorizontalView).setVisibility(View.VISIBLE);
            abstractWheel.setCurrentItem(0);
            type = 1;
            // 360 labels, 40 through 399, which the listener reads as degrees.
            setValues(360);
        });

        findViewById(R.id.done).setOnClickListener(view -> {
            // uCrop writes the crop as JPEG at quality 100 to the output Uri given in setImageUri,
            // then calls back with that Uri.
            imageCropView.getCropImageView().cropAndSaveImage(Bitmap.CompressFormat.JPEG, 100, new BitmapCropCallback() {
                @Override
                public void onBitmapCropped(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight) {
                    Log.d("TAG", "onBitmapCropped: 3131"+resultUri.getEncodedPath());
                    ByteArrayOutputStream stream=new ByteArrayOutputStream();
                   // The saved file is decoded and encoded again as JPEG 100 into memory, so the
                   // result carries bytes rather than the cache path.
                   BitmapFactory.decodeFile(resultUri.getEncodedPath()).compress(Bitmap.CompressFormat.JPEG,100,stream);
                   ResultModels models = new ResultModels();
                   // path is the original image's location, not the cache file.
                   models.path = selectionResult.get(0);
                   models.bytes = stream.toByteArray();
                   // The crop replaces whatever Global.bytesList held before.
                   Global.bytesList.clear();
                   Global.bytesList.add(models);
                    Intent intent = new Intent(CropActivity.this, ResultActivity.class);
                    // Type 2 tells ResultActivity the bytes come from a crop.
                    intent.putExtra("type", (byte) 2);
                    intent.putExtra("path", selectionResult.get(0));
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onCropFailure(Throwable t) {
                    // On failure the screen stays open with its current settings.
                    Toast.makeText(CropActivity.this, "Crop failed.", Toast.LENGTH_SHORT).show();
                }
            });
        });
    }

    /**
     * Builds labels i + 10 for zoom and rebuilds the adapter with the same item layout as
     * onCreate.
     */
    public void setValuesZoom(int size) {
        values = new String[size];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.valueOf(i + 10);
        }
        ArrayWheelAdapter adapter = new ArrayWheelAdapter(this, values);
        adapter.setItemResource(R.layout.horizontal_wheel_text_centered);
        adapter.setItemTextResource(R.id.text);
        adapter.setItemLineResource(R.id.line_pick);
        abstractWheel.setViewAdapter(adapter);
        abstractWheel.addScrollingListener(this);
    }

    /**
     * Same as setValuesZoom, but the labels start at 40, so setValues(360) yields 40 through 399.
     */
    public void setValues(int size) {
        values = new String[size];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.valueOf(i + 40);
        }
        ArrayWheelAdapter adapter = new ArrayWheelAdapter(this, values);
        adapter.setItemResource(R.layout.horizontal_wheel_text_centered);
        adapter.setItemTextResource(R.id.text);
        adapter.setItemLineResource(R.id.line_pick);
        abstractWheel.setViewAdapter(adapter);
        abstractWheel.addScrollingListener(this);
    }

    /**
     * Scroll start and end need no handling; all wheel effects come from the changing listener.
     */
    @Override
    public void onScrollingStarted(AbstractWheel wheel) {
    }

    @Override
    public void onScrollingFinished(AbstractWheel wheel) {
    }

    /**
     * nh = h * zoom and ns = 100 * zoom, so nw = w / 100 * ns = w * zoom. For 1080x1920 at
     * zoom 0.5: nh = 960, ns = 50, nw = 10.8 * 50 = 540. createBitmap from (0,0)
     * throws if nw or nh exceeds the source, so zoom above 1 fails.
     */
    public static Bitmap rotateBitmapZoom(Bitmap bmOrg, float degrees, float zoom) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        float nh = bmOrg.getHeight() * zoom;
        float ns = 100.0F / bmOrg.getHeight() * nh;
        int nw = (int) (bmOrg.getWidth() / 100F * ns);
        // The crop starts at the top-left corner, with the size from the zoom formula, and the
        // true flag filters the rotated result.
        return Bitmap.createBitmap(bmOrg, 0, 0, nw, (int) nh, matrix, true);
    }
}
