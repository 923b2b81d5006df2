// Stand-in for the pinch-to-zoom library's ImageMatrixTouchHandler, written for this app from its one caller: a
// two-finger pinch scales the ImageView's image matrix around the fingers' focus point. Not the real library.
package com.bogdwellers.pinchtozoom;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

public class ImageMatrixTouchHandler implements View.OnTouchListener {
    /** Zoom limits, relative to the matrix the image had when the first pinch began. */
    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 8f;

    private final ScaleGestureDetector detector;
    private final Matrix matrix = new Matrix();
    private ImageView imageView;
    private boolean started;
    private float baseScale = 1f;

    public ImageMatrixTouchHandler(Context context) {
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector d) {
                if (imageView == null) {
                    return false;
                }
                if (!started || imageView.getScaleType() != ImageView.ScaleType.MATRIX) {
                    // Start from what is on screen now, then take over the matrix.
                    matrix.set(imageView.getImageMatrix());
                    baseScale = scaleOf(matrix);
                    imageView.setScaleType(ImageView.ScaleType.MATRIX);
                    imageView.setImageMatrix(matrix);
                    started = true;
                }
                ViewParent parent = imageView.getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector d) {
                if (imageView == null) {
                    return false;
                }
                float factor = d.getScaleFactor();
                float zoom = baseScale == 0f ? 1f : scaleOf(matrix) / baseScale;
                float target = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom * factor));
                factor = target / zoom;
                matrix.postScale(factor, factor, d.getFocusX(), d.getFocusY());
                imageView.setImageMatrix(matrix);
                return true;
            }
        });
        detector.setQuickScaleEnabled(false);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!(view instanceof ImageView)) {
            return false;
        }
        imageView = (ImageView) view;
        // Only the scale detector sees the events, so a one-finger drag never pans the image in
        // this stub, unlike the pinch-to-zoom library, whose handler also moves the image matrix
        // on drag.
        detector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            ViewParent parent = view.getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
        }
        return true;
    }

    private static float scaleOf(Matrix m) {
        float[] v = new float[9];
        m.getValues(v);
        return (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
    }
}
