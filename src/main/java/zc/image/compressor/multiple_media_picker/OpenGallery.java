/*
 * Fills two parallel lists from a MediaStore query, one path and one false flag for each image
 * file that exists, and hands both to MediaAdapter for a three-column grid. RecyclerTouchListener
 * turns a tap into onClick, which flips that position's flag and rebinds the cell so its mark
 * shows or hides. Done walks both lists together to build the result. With nothing chosen it sets
 * RESULT_CANCELED, on which MainActivity opens no screen.
 */
package zc.image.compressor.multiple_media_picker;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zc.image.compressor.R;
import zc.image.compressor.multiple_media_picker.Adapters.MediaAdapter;

/**
 * Lets the user pick images from the device's MediaStore. Done returns the chosen paths, in the
 * order shown, as the string-list extra "result".
 */
public class OpenGallery extends AppCompatActivity {

    /**
     * Parallel lists: selectedList index i is the flag for mediaList index i; loadImages adds to
     * both together, so their sizes stay equal.
     */
    private final List<String> mediaList = new ArrayList<>();
    private final List<Boolean> selectedList = new ArrayList<>();
    private MediaAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_gallery);

        // Runs before the adapter is built, so the grid starts with every loaded path.
        loadImages();

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        mAdapter = new MediaAdapter(mediaList, selectedList, this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, recyclerView, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // A second tap undoes the first: taps on 0, 2, 0 leave only position 2 chosen.
                selectedList.set(position, !selectedList.get(position));
                mAdapter.notifyItemChanged(position);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        findViewById(R.id.done).setOnClickListener(v -> {
            ArrayList<String> chosen = new ArrayList<>();
            for (int i = 0; i < mediaList.size(); i++) {
                // Keeps grid order, so the result is newest first.
                if (selectedList.get(i)) chosen.add(mediaList.get(i));
            }
            // No intent is sent on cancel, so the caller's data is null.
            if (chosen.isEmpty()) {
                setResult(RESULT_CANCELED);
            } else {
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("result", chosen));
            }
            finish();
        });
    }

    /**
     * Newest first, only files that still exist.
     */
    private void loadImages() {
        String[] projection = {MediaStore.Images.Media.DATA};
        // Sorted by date_added descending; a null cursor leaves both lists empty, so the grid is
        // empty and Done cancels.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, "date_added desc");
        if (cursor == null) return;
        while (cursor.moveToNext()) {
            String file = cursor.getString(cursor.getColumnIndex(projection[0]));
            // Rows whose file no longer exists, or that have no path, are left out of both lists.
            if (file != null && new File(file).exists()) {
                mediaList.add(file);
                selectedList.add(false);
            }
        }
        cursor.close();
    }

    /**
     * Positions come from getChildAdapterPosition on the cell under the finger.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Turns a tap on a cell into onClick and a long press into onLongClick, with the cell's
     * adapter position.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private final GestureDetector gestureDetector;
        private final ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes the detector's onTouchEvent report true for the up
                    // event of a tap, which is when onInterceptTouchEvent calls onClick.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // The && stops early, so the detector sees only events that land on a cell while a
            // listener is set.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildAdapterPosition(child));
            }
            // Never intercepting leaves scrolling to the grid, and this listener's own
            // onTouchEvent is then never called.
            return false;
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
