/*
 * Binds each path to a grid cell inflated from media_item. The image is decoded twice: first for
 * its size only, then at a power-of-two sample size so the thumbnail stays small. The selected
 * list belongs to the owner, which flips entries and asks for a rebind; this adapter only reads
 * it.
 */
package zc.image.compressor.multiple_media_picker.Adapters;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import zc.image.compressor.R;

/**
 * Grid cells of image paths: each shows the image scaled down and a mark when its entry in
 * selected is true. A position past the end of selected is unmarked.
 */
public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MyViewHolder> {

    /**
     * Longer side, in pixels, that a thumbnail is decoded to at least.
     */
    private static final int THUMB_SIZE = 256;

    /**
     * Both lists are the caller's own, not copies, so changes show once the caller notifies the
     * adapter.
     */
    private final List<String> paths;
    private final List<Boolean> selected;
    private final Activity activity;

    public MediaAdapter(List<String> paths, List<Boolean> selected, Activity activity) {
        this.paths = paths;
        this.selected = selected;
        this.activity = activity;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.media_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        String path = paths.get(position);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this pass fills only outWidth and outHeight and returns no
        // bitmap.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Halves while the longer side would stay at least 256: 1600x1200 goes to 2 (800), then 4
        // (400), and stops because 8 would give 200, so it decodes at 400x300.
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= THUMB_SIZE) {
            options.inSampleSize *= 2;
        }
        // Must be switched back, or the second decode would again return no bitmap.
        options.inJustDecodeBounds = false;
        holder.image.setImageBitmap(BitmapFactory.decodeFile(path, options));
        // The size check comes first so get is never called past the end of selected.
        boolean marked = position < selected.size() && selected.get(position);
        holder.check.setVisibility(marked ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final View check;

        MyViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            check = view.findViewById(R.id.check);
        }
    }
}
