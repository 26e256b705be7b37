/*
 * Small working replacement for the uCrop library, which no registry here serves: only the members
 * that CropActivity calls.
 */
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Draws the crop frame, its grid when asked, and the dimmed colour outside the frame.
 */
public class OverlayView extends View {

    private final CropImageView cropImageView;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dimPaint = new Paint();
    private boolean showCropGrid = false;

    /**
     * Unlike uCrop's public constructors, this one is package-private and needs the image view
     * whose crop frame it draws.
     */
    OverlayView(Context context, CropImageView cropImageView) {
        super(context);
        this.cropImageView = cropImageView;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2);
        dimPaint.setColor(0x8C000000);
    }

    public void setShowCropGrid(boolean showCropGrid) {
        this.showCropGrid = showCropGrid;
        invalidate();
    }

    public void setDimmedColor(int color) {
        dimPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF frame = cropImageView.getCropRectOnView();
        if (frame == null) return;
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, frame.top, dimPaint);
        canvas.drawRect(0, frame.bottom, width, height, dimPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, dimPaint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, dimPaint);
        canvas.drawRect(frame, framePaint);
        if (showCropGrid) {
            // This stub always draws two lines each way, a three-by-three grid, whereas uCrop lets
            // the grid's row and column counts be set.
            for (int i = 1; i < 3; i++) {
                float x = frame.left + frame.width() * i / 3;
                float y = frame.top + frame.height() * i / 3;
                canvas.drawLine(x, frame.top, x, frame.bottom, framePaint);
                canvas.drawLine(frame.left, y, frame.right, y, framePaint);
            }
        }
    }
}
