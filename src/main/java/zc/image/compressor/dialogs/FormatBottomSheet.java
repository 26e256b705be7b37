/*
 * Shows a bottom sheet of four output-format choices. Each button writes a value to the shared
 * Global.result_photo_format, puts a matching label in the host activity's result_format TextView,
 * then closes the sheet. The label lookup goes through getActivity() rather than the sheet's own
 * layout, so the hosting activity must contain that view.
 */
package zc.image.compressor.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import zc.image.compressor.Global;
import zc.image.compressor.R;

public class FormatBottomSheet extends BottomSheetDialogFragment {

    /**
     * Holds the inflated format_sheet layout and is reassigned each time onCreateView runs.
     */
    public View root;

    public FormatBottomSheet(){}

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        root = inflater.inflate(R.layout.format_sheet, container, false);

        root.findViewById(R.id.origin_btn).setOnClickListener(view -> {

            // The Origin choice stores the marker "def" rather than a file extension. The other
            // three buttons each store an extension with its leading dot, such as ".jpg".
            Global.result_photo_format = "def";
            ((TextView)getActivity().findViewById(R.id.result_format)).setText("Origin");

            dismiss();

        });

        root.findViewById(R.id.jpg_btn).setOnClickListener(view -> {

            Global.result_photo_format = ".jpg";
            ((TextView)getActivity().findViewById(R.id.result_format)).setText("JPG");

            dismiss();

        });

        root.findViewById(R.id.png_btn).setOnClickListener(view -> {

            Global.result_photo_format = ".png";
            ((TextView)getActivity().findViewById(R.id.result_format)).setText("PNG");

            dismiss();

        });

        root.findViewById(R.id.webp_btn).setOnClickListener(view -> {

            Global.result_photo_format = ".webp";
            ((TextView)getActivity().findViewById(R.id.result_format)).setText("WEBP");

            dismiss();

        });

        return root;
    }
}
