/*
 * Lets the user choose compression settings for the image paths passed in the launching intent's
 * "result" list, then hands them to ImageManager. init wires the views: two mode buttons switch
 * the single seek bar between quality percent and target size in KB, and the switches write
 * main_res and two shared Global flags. onCompressClick picks ImageManager.compress or
 * CompressBySize by selected_type and then starts the ad delay. ImageManager reports back through
 * onDone, which stores the result list in Global.bytesList and opens ResultActivity.
 */
package zc.image.compressor.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.List;

import zc.image.compressor.Global;
import zc.image.compressor.MyApplication;
import zc.image.compressor.R;
import zc.image.compressor.dialogs.FormatBottomSheet;
import zc.image.compressor.dialogs.SkipSizeBottomSheet;
import zc.image.compressor.dialogs.StorageDialog;
import zc.image.compressor.helper.ImageManager;
import zc.image.compressor.models.ResultModels;

public class CompressActivity extends AppCompatActivity implements ImageManager.IMListener {

    /**
     * Quality percent for mode 0, starting at the seek bar's quality default of 80.
     */
    int quality = 80;
    /**
     * Target size in KB for mode 1; onCompressClick multiplies it by 1024, so the default 500
     * becomes 512000 bytes.
     */
    int size=500;

    ProgressDialog pd;
    /**
     * Output format; "def" means keep the source file's own extension, as the branch in onDone
     * shows.
     */
    public MutableLiveData<String> format=new MutableLiveData<>("def");
    boolean main_res=false;
    /**
     * 0 compresses by quality and 1 by size; any other value makes onCompressClick do nothing.
     */
    byte selected_type=0;
    ImageManager imageManager;
    SeekBar seekBar;
    ArrayList<String> selectionResult;
    SwitchMaterial main_res_switch,delete_org_switch,restore_exif_switch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compress);
        pd=new ProgressDialog(this);
        pd.setMessage("Loading Ad");
        init();
        imageManager=new ImageManager(this);
        imageManager.setImListener(this);
        ImageManager.createFolder(this,"Compressed");
    }
    public void onCompressClick() {
        // The shared format is read at click time, so whatever Global.result_photo_format holds
        // now applies to this run.
        format.setValue(Global.result_photo_format);
        if(selected_type==0) {
            imageManager.compress(selectionResult,quality,main_res, this.format.getValue());
            // The ad step starts only after the compression call has been made.
            showad();
        }
        else if(selected_type==1){
            imageManager.CompressBySize(selectionResult,size*1024, this.main_res, this.format.getValue());
            showad();
        }
    }
    public void init() {
        // Paths chosen on the previous screen; onDone reads index 0, so the list must hold at
        // least one path.
        selectionResult = getIntent().getStringArrayListExtra("result");
        seekBar = findViewById(R.id.seekbar);
        main_res_switch=findViewById(R.id.main_res_switch);
        delete_org_switch=findViewById(R.id.delete_org_switch);
        restore_exif_switch=findViewById(R.id.restore_exif_switch);
        findViewById(R.id.back).setOnClickListener(view -> onBackPressed());
        main_res_switch.setOnCheckedChangeListener((buttonView, isChecked) -> main_res = isChecked);
        // These two switches only set static Global flags and are not passed to the compress
        // calls, so any reader picks them up through Global.
        delete_org_switch.setOnCheckedChangeListener((buttonView, isChecked) -> Global.delete_org_photos = isChecked);
        restore_exif_switch.setOnCheckedChangeListener((buttonView, isChecked) -> Global.restore_exif_data = isChecked);
        findViewById(R.id.result_format_btn).setOnClickListener(view -> {
            FormatBottomSheet formatBottomSheet=new FormatBottomSheet();
            formatBottomSheet.show(getSupportFragmentManager(), "31");
        });
        findViewById(R.id.skip_size_btn).setOnClickListener(view -> {
            SkipSizeBottomSheet skipSizeBottomSheet=new SkipSizeBottomSheet();
            skipSizeBottomSheet.show(getSupportFragmentManager(), "31");
        });
        findViewById(R.id.storage_path).setOnClickListener(v -> new StorageDialog(this).show());
        findViewById(R.id.file_opt).setOnClickListener(view -> {
            // Flips the tag between "0" and "1"; the view needs a String tag from the layout or
            // equals throws. "1" turns the arrow 180 degrees and shows the extra file options.
            view.setTag(view.getTag().equals("0") ? "1" : "0");
            findViewById(R.id.ic_down).setRotation(view.getTag().equals("0") ? 0 : 180);
            findViewById(R.id.file_ex).setVisibility(view.getTag().equals("0") ? View.GONE : View.VISIBLE);
        });
        findViewById(R.id.size_btn).setOnClickListener(view -> {
            findViewById(R.id.size_circle_img).setVisibility(View.VISIBLE);
            findViewById(R.id.quality_circle_img).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.selected_title)).setText("Select Size");
            // The mode is set before setProgress, so the onProgressChanged call that a changed
            // progress triggers stores 500 in size, not quality.
            selected_type = 1;
            seekBar.setMax(2000);
            seekBar.setProgress(500);
        });
        findViewById(R.id.quality_btn).setOnClickListener(view -> {
            findViewById(R.id.quality_circle_img).setVisibility(View.VISIBLE);
            findViewById(R.id.size_circle_img).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.selected_title)).setText("Select Quality");
            // As with the size button, the mode is set first so the triggered callback stores 80
            // in quality; the bar then runs 0 to 100.
            selected_type = 0;
            seekBar.setMax(100);
            seekBar.setProgress(80);
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ((TextView) findViewById(R.id.selected_value)).setText(progress + (selected_type == 0 ? "%" : "KB"));
                // Only the field for the current mode changes; the other keeps its last value
                // until its button resets it.
                if(selected_type==0)
                quality=progress;
                else
                    size=progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        findViewById(R.id.compress_btn).setOnClickListener(view -> onCompressClick());
    }

    @Override
    public void onDone(List<ResultModels> bytesList) {
        Intent intent=new Intent(this, ResultActivity.class);
        // The first selected path stands for the whole batch when building the extras.
        String org_path=selectionResult.get(0);
        String ext;
        if(format.getValue().equals("def"))  ext=org_path.substring(ImageManager.extensionStart(org_path));
        else ext=format.getValue();
        String file_name=org_path.substring(org_path.lastIndexOf("/"));
        file_name=file_name.substring(0,ImageManager.extensionStart(file_name));
        String folder_path=org_path.substring(0,org_path.lastIndexOf("/"));
                Log.d("TAG", "compress: "+org_path.substring(org_path.lastIndexOf("/")));
        // Type 0 marks a compression result for ResultActivity; CropActivity sends 2 for a crop.
        intent.putExtra("type", (byte) 0);
        intent.putExtra("path",selectionResult.get(0));
        // The byte results travel through the static Global.bytesList, not the intent.
        Global.bytesList=bytesList;
        startActivity(intent);
        // finish removes this screen, so Back from the results does not return to the settings.
        finish();
    }

    public void showad() {
        // Shows a loading dialog for one second, then shows the ad only if the SDK reports it
        // ready; otherwise nothing more happens.
        pd.show();
        new Handler().postDelayed(() -> {
            pd.dismiss();
            if (UnityAds.isReady(MyApplication.adUnitId))
                UnityAds.show(this, MyApplication.adUnitId);
        }, 1000);
    }

}
