/*
 * Displays, three per row, the entries of FolderActivity.images whose path contains "Resized/",
 * and opens a tapped entry with an external image viewer. Filtering happens afresh on each
 * onCreateView before populateRecyclerView sets up the grid. Selection state comes from the shared
 * FolderActivity.selected list as is, not a copy trimmed to the filtered paths.
 */
package zc.image.compressor.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import zc.image.compressor.R;
import zc.image.compressor.activities.FolderActivity;
import zc.image.compressor.multiple_media_picker.Adapters.MediaAdapter;
import zc.image.compressor.multiple_media_picker.OpenGallery;

public class Resized extends Fragment {

    View root;

    private final List<String> mediaList = new ArrayList<>();
    private MediaAdapter mAdapter;
    private RecyclerView recyclerView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        root = inflater.inflate(R.layout.fragment_resized, container, false);
        recyclerView = root.findViewById(R.id.recycler_view);

        // The list field lives as long as the fragment, not its view, so it is emptied before
        // refilling to avoid repeated entries.
        mediaList.clear();

        for (String path : FolderActivity.images){

            // This is a substring match anywhere in the path. "/pics/Resized/b.webp" passes, while
            // "/pics/Compressed/b.webp" does not, and the original ordering is preserved.
            if (path.contains("Resized/")){

                mediaList.add(path);
            }
        }

        populateRecyclerView();

        return root;
    }

    private void populateRecyclerView() {
        mAdapter = new MediaAdapter(mediaList, FolderActivity.selected, getActivity());
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(mLayoutManager);
        // A zero change duration removes the animation normally shown when a cell is rebound.
        Objects.requireNonNull(recyclerView.getItemAnimator()).setChangeDuration(0);
        // The huge cache size keeps nearly all created item views, so revisiting them needs no
        // rebinding.
        recyclerView.setItemViewCacheSize(999999);
        recyclerView.setAdapter(mAdapter);

        recyclerView.addOnItemTouchListener(
                new OpenGallery.RecyclerTouchListener(getContext(), recyclerView, new OpenGallery.ClickListener() {

                    @Override
                    public void onClick(View view, final int position) {

                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        // The position is taken against the filtered mediaList the adapter shows,
                        // so the opened path belongs to the tapped cell.
                        intent.setDataAndType(Uri.parse(mediaList.get(position)), "image/*");
                        startActivity(intent);

                    }

                    // Long presses reach this listener but have no effect.
                    @Override
                    public void onLongClick(View view, int position) {

                    }


                }));
    }
}
