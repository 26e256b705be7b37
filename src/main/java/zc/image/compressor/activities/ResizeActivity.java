/*
 * Collects resize settings for the image paths that arrive in the "result" intent extra and hands
 * them to an ImageManager. When that manager reports back through onDone, it opens ResultActivity.
 * The type field records which mode the user picked: 0 scales by the percentage seek bar, and 1
 * uses the typed width and height. The switches for deleting originals and restoring EXIF write
 * straight into Global flags as they change. Results reach ResultActivity through
 * Global.bytesList; the intent carries only the mode byte and the first selected path.
 */
package zc.image.compressor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.ArrayList;
import java.util.List;

import zc.image.compressor.Global;
import zc.image.compressor.R;
import zc.image.compressor.dialogs.FormatBottomSheet;
import zc.image.compressor.dialogs.SkipSizeBottomSheet;
import zc.image.compressor.dialogs.StorageDialog;
import zc.image.compressor.helper.ImageManager;
import zc.image.compressor.models.ResultModels;

public class ResizeActivity extends AppCompatActivity implements ImageManager.IMListener {

    SwitchMaterial compress_switch, aspect_ratio_switch, delete_org_switch, restore_exif_switch;
    SeekBar percentage_seekbar, quality_seekbar;
    EditText width_edit, height_edit;
    ArrayList<String> selectionResult;
    /**
     * Resize mode set by the two mode buttons: 0 for percentage, 1 for pixel size. It starts at 0,
     * so percentage mode applies until the pixel button is tapped.
     */
    byte type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resize);

        // Paths chosen on the previous screen. onDone reads the first entry, so this list must be
        // non-null and non-empty by the time a resize finishes.
        selectionResult = getIntent().getStringArrayListExtra("result");

        ImageManager imageManager = new ImageManager(this);
        // Registering this activity as the listener is what routes finished results to onDone
        // below.
        imageManager.setImListener(this);
        ImageManager.createFolder(this, "Resized");

        compress_switch = findViewById(R.id.compress_switch);
        percentage_seekbar = findViewById(R.id.percentage_seekbar);
        aspect_ratio_switch = findViewById(R.id.main_aspect_ratio_switch);
        delete_org_switch = findViewById(R.id.delete_org_switch);
        restore_exif_switch = findViewById(R.id.restore_exif_switch);
        width_edit = findViewById(R.id.pixel_width);
        height_edit = findViewById(R.id.pixel_height);

        quality_seekbar = findViewById(R.id.quality_seekbar);

        // These listeners fire only on a change, so the Global flags keep whatever values they
        // already had until a switch is toggled on this screen.
        delete_org_switch.setOnCheckedChangeListener((buttonView, isChecked) -> Global.delete_org_photos = isChecked);
        restore_exif_switch.setOnCheckedChangeListener((buttonView, isChecked) -> Global.restore_exif_data = isChecked);

        findViewById(R.id.result_format_btn).setOnClickListener(v -> new FormatBottomSheet().show(getSupportFragmentManager(), "31"));
        findViewById(R.id.skip_size_btn).setOnClickListener(v -> new SkipSizeBottomSheet().show(getSupportFragmentManager(), "31"));
        findViewById(R.id.storage_path).setOnClickListener(v -> new StorageDialog(this).show());

        percentage_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ((TextView) findViewById(R.id.percentage_textview)).setText(progress+"%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        quality_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ((TextView) findViewById(R.id.quality_textview)).setText(progress+"%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());

        findViewById(R.id.percentage_btn).setOnClickListener(v -> {
            findViewById(R.id.percentage_circle_img).setVisibility(View.VISIBLE);
            findViewById(R.id.pixel_circle_img).setVisibility(View.GONE);
            findViewById(R.id.percent_ly).setVisibility(View.VISIBLE);
            findViewById(R.id.pixel_ly).setVisibility(View.GONE);
            // Switching mode only swaps the visible layouts. Values typed in the hidden layout are
            // kept, but the resize button ignores them.
            type = 0;
        });

        findViewById(R.id.pixel_btn).setOnClickListener(v -> {
            findViewById(R.id.pixel_circle_img).setVisibility(View.VISIBLE);
            findViewById(R.id.percentage_circle_img).setVisibility(View.GONE);
            findViewById(R.id.pixel_ly).setVisibility(View.VISIBLE);
            findViewById(R.id.percent_ly).setVisibility(View.GONE);
            type = 1;
        });

        findViewById(R.id.file_opt).setOnClickListener(view -> {
            // The view's tag holds the panel state as "0" (collapsed) or "1" (expanded), and each
            // tap flips it. The arrow then rotates 180 degrees and the options panel shows when
            // the tag is "1". The tag must be set in the layout, because equals on a null tag
            // would throw.
            view.setTag(view.getTag().equals("0") ? "1" : "0");
            findViewById(R.id.ic_down).setRotation(view.getTag().equals("0") ? 0 : 180);
            findViewById(R.id.file_ex).setVisibility(view.getTag().equals("0") ? View.GONE : View.VISIBLE);
        });

        findViewById(R.id.resize_btn).setOnClickListener(v -> {
            // An empty field or a size that comes to zero pixels can't be resized to.
            try {
                // Percentage mode passes the seek bar progress as the scale, for example 50 for
                // half size, together with the compress flag and the quality from the second bar.
                if (type == 0){
                    imageManager.resizeImagePercentage(selectionResult, percentage_seekbar.getProgress(), compress_switch.isChecked(), quality_seekbar.getProgress());
                }else{
                    // Integer.parseInt throws NumberFormatException, a subclass of
                    // IllegalArgumentException, on input such as "" or "12a". The catch below
                    // turns that into a toast instead of a crash.
                    imageManager.resizeImagePixel(selectionResult, Integer.parseInt(width_edit.getText().toString()), Integer.parseInt(height_edit.getText().toString()), compress_switch.isChecked(), quality_seekbar.getProgress(), aspect_ratio_switch.isChecked());
                }
            } catch (IllegalArgumentException e) {
                Toast.makeText(this, "Enter a valid size.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDone(List<ResultModels> bytesList) {
        // Runs when ImageManager delivers the finished results. The list is parked in
        // Global.bytesList because ResultActivity reads it from there, and type 1 tells
        // ResultActivity to compare pixel dimensions. finish() removes this screen, so going back
        // from the results skips the settings.
        Intent intent = new Intent(this, ResultActivity.class);
        intent.putExtra("type", (byte) 1);
        intent.putExtra("path",selectionResult.get(0));
        Global.bytesList = bytesList;
        startActivity(intent);
        finish();
    }
}
