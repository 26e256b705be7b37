/*
 * Small working replacement for the uCrop library, which no registry here serves: only the members
 * that CropActivity calls.
 */
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.view.View;

import com.yalantis.ucrop.callback.BitmapCropCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shows the image fitted in the view. The crop frame is the largest frame of the target aspect
 * ratio that fits the image, centred; zoom and rotation turn and scale the image about its centre,
 * which changes what lies in the frame.
 */
public class CropImageView extends View {

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap bitmap;
    private Uri output;
    /**
     * Width over height of the frame; 0 takes the image's own.
     */
    private float targetAspectRatio = 0;
    private float scale = 1;
    private float angle = 0;
    View overlay;

    public CropImageView(Context context) {
        super(context);
    }

    public void setImageUri(Uri input, Uri output) throws IOException {
        Bitmap decoded = BitmapFactory.decodeFile(input.getPath());
        if (decoded == null) throw new IOException("Cannot decode " + input);
        bitmap = decoded;
        this.output = output;
        changed();
    }

    public void setTargetAspectRatio(float targetAspectRatio) {
        this.targetAspectRatio = targetAspectRatio;
        changed();
    }

    /**
     * A scale under 1 keeps the image fitted.
     */
    public void zoomInImage(float scale) {
        this.scale = Math.max(1, scale);
        changed();
    }

    public void postRotate(float degrees) {
        angle += degrees;
        changed();
    }

    /**
     * Cuts what lies in the frame from the full-size image and writes it to the output path.
     */
    public void cropAndSaveImage(Bitmap.CompressFormat format, int quality, BitmapCropCallback callback) {
        try {
            RectF crop = getCropRect();
            int width = Math.round(crop.width());
            int height = Math.round(crop.height());
            Bitmap cropped = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Matrix matrix = getImageTransform();
            matrix.postTranslate(-crop.left, -crop.top);
            new Canvas(cropped).drawBitmap(bitmap, matrix, paint);
            File file = new File(output.getPath());
            try (OutputStream os = new FileOutputStream(file)) {
                if (!cropped.compress(format, quality, os)) throw new IOException("Cannot encode the crop");
            }
            callback.onBitmapCropped(Uri.fromFile(file), Math.round(crop.left), Math.round(crop.top), width, height);
        } catch (Exception e) {
            callback.onCropFailure(e);
        }
    }

    /**
     * The frame in image pixels.
     */
    RectF getCropRect() {
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        float ratio = targetAspectRatio > 0 ? targetAspectRatio : width / height;
        float frameWidth = Math.min(width, height * ratio);
        float frameHeight = Math.min(height, frameWidth / ratio);
        return new RectF((width - frameWidth) / 2, (height - frameHeight) / 2, (width + frameWidth) / 2, (height + frameHeight) / 2);
    }

    /**
     * The frame in view pixels, or null before an image is set.
     */
    RectF getCropRectOnView() {
        if (bitmap == null) return null;
        RectF rect = getCropRect();
        getFitMatrix().mapRect(rect);
        return rect;
    }

    private Matrix getImageTransform() {
        Matrix matrix = new Matrix();
        float cx = bitmap.getWidth() / 2f;
        float cy = bitmap.getHeight() / 2f;
        matrix.postRotate(angle, cx, cy);
        matrix.postScale(scale, scale, cx, cy);
        return matrix;
    }

    private Matrix getFitMatrix() {
        float fit = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(fit, fit);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * fit) / 2, (getHeight() - bitmap.getHeight() * fit) / 2);
        return matrix;
    }

    private void changed() {
        invalidate();
        if (overlay != null) overlay.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        Matrix matrix = getImageTransform();
        matrix.postConcat(getFitMatrix());
        canvas.drawBitmap(bitmap, matrix, paint);
    }
}
