/*
 * Shows a four-tab pager of image lists and fills the static images list with MediaStore images
 * stored under the app's chosen storage path, newest first. images and selected are static shared
 * state: onCreate clears both, and getPicBuckets appends one false flag to selected for each image
 * it keeps, so their indexes line up.
 */
package zc.image.compressor.activities;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zc.image.compressor.R;
import zc.image.compressor.SectionsPagerAdapter;
import zc.image.compressor.fragments.All;
import zc.image.compressor.fragments.Compressed;
import zc.image.compressor.fragments.Cropped;
import zc.image.compressor.fragments.Resized;
import zc.image.compressor.helper.SharedHelper;

public class FolderActivity extends AppCompatActivity {

    /**
     * Static, so it outlives this activity; onCreate clears it before refilling.
     */
    public static ArrayList<String> images = new ArrayList<>();
    /**
     * One selection flag per entry of images, in the same order.
     */
    public static List<Boolean> selected = new ArrayList<>();
    TabLayout tabLayout;
    ViewPager viewPager;
    private final String[] projection = new String[]{
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder);
        tabLayout=findViewById(R.id.tabLayout);
        viewPager=findViewById(R.id.view_Pager);
        if (!FolderActivity.images.isEmpty()) FolderActivity.images.clear();
        if(!selected.isEmpty()) selected.clear();
        SectionsPagerAdapter pagerAdapter=new SectionsPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(new All(),"All");
        pagerAdapter.addFragment(new Compressed(),"All");
        pagerAdapter.addFragment(new Resized(),"All");
        pagerAdapter.addFragment(new Cropped(),"All");
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Every fragment is added with the title "All"; these calls replace the tab texts once
        // setupWithViewPager has created the tabs.
        tabLayout.getTabAt(0).setText("All Images");
        tabLayout.getTabAt(1).setText("Compressed");
        tabLayout.getTabAt(2).setText("Resized");
        tabLayout.getTabAt(3).setText("Cropped");
        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
        try{
          getPicBuckets();
        }catch(Exception ignored){}
    }

    public void getPicBuckets() {
        // Rows are sorted oldest first and the loop walks from the last row backwards, so images
        // ends up newest first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, this.projection, null, null, "date_added asc");
        ArrayList<String> folderPaths = new ArrayList<>(cursor.getCount());
        String path = SharedHelper.getStoragePath(FolderActivity.this);
        try {
            if (cursor.moveToLast()) {
                do {
                    // An interrupt returns before images is filled.
                    if (Thread.interrupted()) return;
                    String file = cursor.getString(cursor.getColumnIndex(this.projection[1]));
                    // Rows whose file no longer exists on disk are skipped.
                    if (new File(file).exists()) {
                        // A plain substring test, so any path that contains the stored storage
                        // path is kept.
                        if (file.contains(path)) {
                            folderPaths.add(file);
                            selected.add(false);
                        }
                    }
                } while (cursor.moveToPrevious());
            }
        } finally {
            cursor.close();
        }
        images.addAll(folderPaths);
    }
}
