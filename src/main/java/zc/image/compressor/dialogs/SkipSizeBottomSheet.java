/*
 * Lets the user pick one of six skip-size values from a bottom sheet. Each button stores its value
 * in the shared Global.skip_size, shows a short label in the host activity's skip_size_text view,
 * and then dismisses the sheet. Values are kept as strings, and the last choice stores the word
 * "unlimited" rather than digits.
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

public class SkipSizeBottomSheet extends BottomSheetDialogFragment {

    /**
     * Root of the inflated skip_size_sheet layout, replaced on every call to onCreateView.
     */
    public View root;

    public SkipSizeBottomSheet(){}

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        
        root = inflater.inflate(R.layout.skip_size_sheet, container, false);

        root.findViewById(R.id.below_30k).setOnClickListener(view -> {

            // Each label divides the stored number by a thousand and adds K. For example, "30000"
            // shows as "30K", and "1000000" shows as "1000K" rather than being switched to a
            // larger unit.
            Global.skip_size = "30000";
            ((TextView)getActivity().findViewById(R.id.skip_size_text)).setText("30K");

            dismiss();
        });

        root.findViewById(R.id.below_50k).setOnClickListener(view -> {

            Global.skip_size = "50000";
            ((TextView)getActivity().findViewById(R.id.skip_size_text)).setText("50K");

            dismiss();
        });

        root.findViewById(R.id.below_100k).setOnClickListener(view -> {

            Global.skip_size = "100000";
            ((TextView)getActivity().findViewById(R.id.skip_size_text)).setText("100K");

            dismiss();
        });

        root.findViewById(R.id.below_500k).setOnClickListener(view -> {

            Global.skip_size = "500000";
            ((TextView)getActivity().findViewById(R.id.skip_size_text)).setText("500K");

            dismiss();
        });

        root.findViewById(R.id.below_1000k).setOnClickListener(view -> {

            Global.skip_size = "1000000";
            ((TextView)getActivity().findViewById(R.id.skip_size_text)).setText("1000K");

            dismiss();
        });

        root.findViewById(R.id.unlimited).setOnClickListener(view -> {

            // This is the one stored value that is not a number, so any code comparing against
            // Global.skip_size sees a word here.
            Global.skip_size = "unlimited";
            ((TextView)getActivity().findViewById(R.id.skip_size_text)).setText("Unlimited");

            dismiss();
        });

        return root;
    }
}
