/*
 * Pops up a dialog whose editable field starts with the stored storage path. On confirm, the
 * edited text is saved through SharedHelper, and ImageManager is asked to create the Compressed,
 * Resized and Cropped folders before the dialog closes. Cancel closes it without saving.
 */
package zc.image.compressor.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;

import zc.image.compressor.R;
import zc.image.compressor.helper.ImageManager;
import zc.image.compressor.helper.SharedHelper;

public class StorageDialog extends Dialog {

    Activity context;

    public StorageDialog(Activity mContext) {
        super(mContext);

        context = mContext;
        // Clears the default window background, so only the content of dialog_storage is drawn.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android refuses window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_storage);

        ((EditText) findViewById(R.id.edit_text_storage)).setText(SharedHelper.getStoragePath(context));

        findViewById(R.id.cancel).setOnClickListener(view -> dismiss());

        findViewById(R.id.confirm).setOnClickListener(view -> {

            SharedHelper.putStoragePath(context, ((EditText) findViewById(R.id.edit_text_storage)).getText().toString());

            // The folders are requested only after the new path has been saved, and in this fixed
            // order.
            ImageManager.createFolder(context, "Compressed");
            ImageManager.createFolder(context, "Resized");
            ImageManager.createFolder(context, "Cropped");

            dismiss();

        });
    }
}
