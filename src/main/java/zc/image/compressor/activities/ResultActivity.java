/*
 * Shows the outcome of a compress, resize or crop run whose results sit in Global.bytesList, each
 * holding a source path and the new image bytes. The "type" extra decides what is compared: file
 * sizes in KB for 0, pixel dimensions for 1, and nothing for other values. The same extra picks
 * the success banner and the saved file's prefix. Save writes every result under the Downloads
 * folder, optionally deletes the originals and has each new file scanned, while share sends only
 * the first result. Unless the "ads_remove" preference is set, a native ad loads and a full-screen
 * ad is tried after a successful save.
 */
package zc.image.compressor.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.unity3d.ads.UnityAds;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import zc.image.compressor.Global;
import zc.image.compressor.MyApplication;
import zc.image.compressor.R;
import zc.image.compressor.dialogs.DeleteDialog;
import zc.image.compressor.helper.ImageManager;
import zc.image.compressor.helper.SharedHelper;
import zc.image.compressor.models.ResultModels;

public class ResultActivity extends AppCompatActivity {

    ProgressDialog pd;
    byte type = 0; //0 for compress 1 for resize 2 for crop

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        pd = new ProgressDialog(this);
        pd.setMessage("Loading Ad");

        type = getIntent().getByteExtra("type", (byte) 0);
        // Only the first result drives the size text and the preview, so Global.bytesList must
        // hold at least one entry when this screen opens.
        byte[] byte_array = Global.bytesList.get(0).bytes;

        //Image sizes
        if (type != 0){
            if (type == 1){
                // Decodes the original from disk and the new image from memory only to read their
                // dimensions, for example "4000x3000" against "2000x1500" after a 50 percent
                // resize.
                Bitmap bitmap = BitmapFactory.decodeFile(Global.bytesList.get(0).path);
                Bitmap bitmap2 = BitmapFactory.decodeByteArray(byte_array, 0, byte_array.length);

                String size1 = bitmap.getWidth()+"x"+bitmap.getHeight();
                String size2 = bitmap2.getWidth()+"x"+bitmap2.getHeight();

                ((TextView)findViewById(R.id.value_1)).setText(size1);
                ((TextView)findViewById(R.id.value_2)).setText(size2);
            }

        }else{
            // Integer division rounds down to whole kilobytes: a 150,000-byte original shows "146"
            // and a 40,000-byte result shows "39".
            String size1 = String.valueOf(new File(Global.bytesList.get(0).path).length()/1024);
            String size2 = String.valueOf(byte_array.length/1024);

            ((TextView)findViewById(R.id.value_1)).setText(size1+" KB");
            ((TextView)findViewById(R.id.value_2)).setText(size2+" KB");
        }

        //Ad
        if (!SharedHelper.getBoolean(this, "ads_remove")) {
            // The native ad fills the template view once it arrives. With ads removed, the view is
            // made invisible, which still keeps its space in the layout.
            new AdLoader.Builder(this, getString(R.string.admob_native_id))
                .forUnifiedNativeAd(unifiedNativeAd -> {
                    NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                    TemplateView template = findViewById(R.id.native_ad);
                    template.setStyles(styles);
                    template.setNativeAd(unifiedNativeAd);
                })
                .build().loadAd(new AdRequest.Builder().build());
        } else {
            findViewById(R.id.native_ad).setVisibility(View.INVISIBLE);
        }

        findViewById(R.id.back).setOnClickListener(v -> {
            // Clears the shared results before closing, so nothing from this run stays in
            // Global.bytesList.
            Global.bytesList = new ArrayList<ResultModels>();
            finish();
        });

        findViewById(R.id.delete).setOnClickListener(v -> new DeleteDialog(this).show());

        // Uses the same type codes to pick the banner: 0 for compress, 1 for resize, and any other
        // value for crop.
        findViewById(R.id.result_btn).setBackgroundResource(type == 0 ? R.drawable.compress_success : type == 1 ? R.drawable.resize_success : R.drawable.cropped_success);

        ((ImageView)findViewById(R.id.result_img)).setImageBitmap(BitmapFactory.decodeByteArray(byte_array, 0, byte_array.length));

        findViewById(R.id.gmail).setOnClickListener(v -> { share();});
        findViewById(R.id.instagram).setOnClickListener(v -> {share();});
        findViewById(R.id.twitter).setOnClickListener(v -> {share();});
        findViewById(R.id.facebook).setOnClickListener(v -> {share();});
        findViewById(R.id.more).setOnClickListener(v -> {share();});
        findViewById(R.id.messenger).setOnClickListener(v -> {share();});
        findViewById(R.id.skype).setOnClickListener(v -> {share();});
        findViewById(R.id.save).setOnClickListener(v -> {
            // The target is Downloads plus the user-chosen storage path, and mkdirs creates any
            // missing parents. If the folder cannot be made, the write below throws and that image
            // counts as a failure.
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + SharedHelper.getStoragePath(this));
            if (!folder.exists()) {
                folder.mkdirs();
            }
            boolean failed = false;
            for(ResultModels resultModels: Global.bytesList) {
                try {
                    // A format of "def" keeps each source's own extension, starting where
                    // extensionStart says. Any other value is used as the extension as it stands.
                    String ext = Global.result_photo_format;
                    if (Global.result_photo_format.equals("def")){
                        ext = resultModels.path.substring(ImageManager.extensionStart(resultModels.path));
                    }
                    // The name keeps the slash found by lastIndexOf, so the saved path places the
                    // file in a subfolder named by type_name, such as Resized, inside the storage
                    // folder. Every type gets the "_compress" suffix.
                    String name = resultModels.path.substring(resultModels.path.lastIndexOf("/"));
                    name = name.substring(0, ImageManager.extensionStart(name))+"_compress";
                    String type_name = type == 0 ? "Compressed" : type == 1 ? "Resized" : "Cropped";
                    File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + SharedHelper.getStoragePath(this) + File.separator + type_name +name+ext);
                    file.createNewFile();
                    // try-with-resources closes the stream even when write throws. The exception
                    // still reaches the catch below, which marks the save as failed.
                    try (OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file))) {
                        outputStream.write(resultModels.bytes);
                        outputStream.flush();
                    }

                    // An original is removed only after its result has been written, so a failed
                    // write leaves the source in place.
                    if (Global.delete_org_photos){
                        new File(resultModels.path).delete();
                    }
                    // Asks the media scanner to index the new file so that it shows up in
                    // galleries.
                    galleryAddPic(file);
                } catch (Exception e) {
                    e.printStackTrace();
                    // One failing image does not stop the loop: the remaining images are still
                    // attempted, and the failure is reported once afterwards.
                    failed = true;
                }
            }
            if (failed) {
                // The results stay, so that Save can be tried again.
                Toast.makeText(this, "Saving failed.", Toast.LENGTH_SHORT).show();
                return;
            }
            // Results are cleared only when every image has been saved.
            Global.bytesList =  new ArrayList<ResultModels>();
            Toast.makeText(this, "Successfully saved.", Toast.LENGTH_SHORT).show();
            if (!SharedHelper.getBoolean(ResultActivity.this, "ads_remove")) {
                showdg();
            }
            else {
                finish();
            }
        });
    }

    /**
     * Stores the decoded bitmap of the first result in the shared image store through insertImage
     * and offers the returned content URI in a chooser. All seven share buttons call this method,
     * so each of them opens the same chooser.
     */
    public void share(){

        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + SharedHelper.getStoragePath(this));
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // only the first result is shared
        for(ResultModels resultModels: Global.bytesList) {
            try {
                String ext = Global.result_photo_format;
                if (Global.result_photo_format.equals("def")){
                    ext = resultModels.path.substring(ImageManager.extensionStart(resultModels.path));
                }
                String name = resultModels.path.substring(resultModels.path.lastIndexOf("/"));
                name = name.substring(0, ImageManager.extensionStart(name))+"_compress";

                // insertImage returns null when it cannot store the image. Uri.parse then throws
                // on that null, and the catch below logs it.
                String path = MediaStore.Images.Media.insertImage(getContentResolver(), BitmapFactory.decodeByteArray(resultModels.bytes, 0, resultModels.bytes.length), name+ext, null);

                Intent share = new Intent(Intent.ACTION_SEND);
                // The MIME type is always PNG, whatever extension the stored name carries.
                share.setType("image/png");
                share.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
                startActivity(Intent.createChooser(share, "Share Image"));

            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        }
    }

    private Intent shareIntent(String cmp, String strAppend) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("*/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Share");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(strAppend)));
        return shareIntent;
    }

    private void galleryAddPic(File f) {
        // The completion callback is empty, so nothing waits for or reacts to the scan result.
        MediaScannerConnection.scanFile(this, new String[]{f.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String s, Uri uri) {

            }
        });
    }

    /**
     * Shows the "Loading Ad" dialog for one second through a Handler on the UI thread, then hides
     * it and tries the full-screen ad.
     */
    void showdg() {
        pd.show();
        new Handler().postDelayed(() -> {
            pd.dismiss();
            showad();
        }, 1000);
    }

    /**
     * Uses the shared interstitial held in MyApplication if one is loaded. Once shown, that
     * reference is cleared so the ad is not reused, and after it is dismissed a fresh ad is loaded
     * into the same field. If none is ready, a Unity ad is shown when its unit reports ready;
     * otherwise nothing is shown.
     */
    public void showad() {
        if (MyApplication.mInterstitialAd != null) {
            MyApplication.mInterstitialAd.show(this);
            MyApplication.mInterstitialAd.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            Log.d("TAG", "The ad was dismissed.");
                            InterstitialAd.load(ResultActivity.this, getString(R.string.admob_interstitial), MyApplication.adRequest, new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(InterstitialAd interstitialAd) {
                                    MyApplication.mInterstitialAd = interstitialAd;
                                    Log.i("ContentValues", "onAdLoaded");
                                }

                                @Override
                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                    Log.i("ContentValues", loadAdError.getMessage());
                                    // A failed load leaves the field null, so the next call falls
                                    // back to Unity Ads.
                                    MyApplication.mInterstitialAd = null;
                                }
                            });

                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Log.d("TAG", "The ad failed to show.");
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            MyApplication.mInterstitialAd = null;
                            Log.d("TAG", "The ad was shown.");
                        }
                    });
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
            if (UnityAds.isReady(MyApplication.adUnitId)) {
                UnityAds.show(this, MyApplication.adUnitId);
            }

        }
    }
}
