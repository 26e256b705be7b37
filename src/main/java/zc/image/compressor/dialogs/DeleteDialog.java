package zc.image.compressor.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

import java.util.ArrayList;

import zc.image.compressor.Global;
import zc.image.compressor.R;

/**
 * Asks before the unsaved result is discarded. Confirm empties the results and closes the result
 * screen; cancel only closes the dialog.
 */
public class DeleteDialog extends Dialog {

    Activity context;

    public DeleteDialog(Activity mContext) {
        super(mContext);

        context = mContext;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_delete);

        findViewById(R.id.cancel).setOnClickListener(view -> dismiss());

        findViewById(R.id.confirm).setOnClickListener(view -> {
            Global.bytesList = new ArrayList<>();
            dismiss();
            context.finish();
        });
    }
}
