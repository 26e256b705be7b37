/*
 * Fills a three-column grid with every path from FolderActivity.images and opens a tapped image in
 * an external viewer. onCreateView copies the shared image and selection lists into local fields.
 * populateRecyclerView then wires the adapter, layout manager and touch listener over those
 * copies.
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

public class All extends Fragment {

   View root;

   private final List<String> mediaList = new ArrayList<>();
   private final List<Boolean> selectedList = new ArrayList<>();
   private MediaAdapter mAdapter;
   private RecyclerView recyclerView;


   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
         Bundle savedInstanceState) {

      root = inflater.inflate(R.layout.fragment_all_images, container, false);
      recyclerView = root.findViewById(R.id.recycler_view);

      // These lists are fragment fields that outlive its view. Clearing them stops entries from
      // piling up each time onCreateView runs again.
      mediaList.clear();
      selectedList.clear();

      mediaList.addAll(FolderActivity.images);
      selectedList.addAll(FolderActivity.selected);

      populateRecyclerView();

      return root;
   }

   private void populateRecyclerView() {
      mAdapter = new MediaAdapter(mediaList, selectedList, getActivity());
      GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3);
      recyclerView.setLayoutManager(mLayoutManager);
      // A change duration of zero switches off the animation RecyclerView plays when an item is
      // rebound.
      Objects.requireNonNull(recyclerView.getItemAnimator()).setChangeDuration(0);
      // A cache this large keeps practically every off-screen item view, so scrolling back reuses
      // it without rebinding.
      recyclerView.setItemViewCacheSize(999999);
      recyclerView.setAdapter(mAdapter);

      recyclerView.addOnItemTouchListener(
            new OpenGallery.RecyclerTouchListener(getContext(), recyclerView, new OpenGallery.ClickListener() {

               @Override
               public void onClick(View view, final int position) {

                  Intent intent = new Intent();
                  intent.setAction(Intent.ACTION_VIEW);
                  // The position indexes mediaList, the same list the adapter displays, so the
                  // tapped cell and the opened path match. The path string is parsed directly into
                  // the Uri handed to the viewer.
                  intent.setDataAndType(Uri.parse(mediaList.get(position)), "image/*");
                  startActivity(intent);

               }

               @Override
               public void onLongClick(View view, int position) {

               }


            }));
   }

}
