/*
 * Turns touch gestures on the photo into moves and zooms of its image matrix. onTouch sends down
 * and pointer events to start, which picks the fingers that count, copies the current matrix into
 * savedMatrix and chooses DRAG or ZOOM. Each ACTION_MOVE then rebuilds matrix from that copy plus
 * the offset or scale measured since start. So every move is taken relative to where the gesture
 * began, not to the previous move. The fields mode, savedMatrix and the start coordinates only
 * mean something after an ACTION_DOWN.
 */
package com.draronor.bedroomhdphotoframes.vq4;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Moves the photo with one finger and pinch-zooms it with two, through the photo's image matrix.
 * The first touch switches the photo to ScaleType.MATRIX, keeping the matrix it was drawn with.
 */
public class StickerTouchListener implements View.OnTouchListener {
    private static final int NONE = 0, DRAG = 1, ZOOM = 2;
    /** Fingers closer than this, in pixels, are too close to start a pinch. */
    private static final float MIN_PINCH_DISTANCE = 10f;

    private final ImageView photo;
    /** Working copy; every change is applied with photo.setImageMatrix. */
    private final Matrix matrix = new Matrix();
    /** The matrix at the start of the current drag or pinch. */
    private final Matrix savedMatrix = new Matrix();
    private int mode = NONE;
    private float startX, startY, startDistance, midX, midY;

    /**
     * The context and frame are not needed; the photo alone is transformed.
     */
    public StickerTouchListener(Context context, ImageView photo, ImageView frame) {
        this.photo = photo;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (photo.getScaleType() != ImageView.ScaleType.MATRIX) {
                    // Copied before the switch, so the photo stays where it was drawn.
                    Matrix current = new Matrix(photo.getImageMatrix());
                    photo.setScaleType(ImageView.ScaleType.MATRIX);
                    photo.setImageMatrix(current);
                }
                // The matrix is read back from the photo so that a gesture starts from what is on
                // screen, not from this listener's last stored value.
                matrix.set(photo.getImageMatrix());
                start(event, -1);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger starts over from the current matrix, so the drag done so far is
                // kept and the pinch scales from there.
                start(event, -1);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The remaining fingers carry on from where the photo is now.
                start(event, event.getActionIndex());
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    // Only pointer 0 is followed. For example, a finger moving from (100,100) to
                    // (120,130) shifts the photo by (20,30) from savedMatrix.
                    matrix.postTranslate(event.getX(0) - startX, event.getY(0) - startY);
                    photo.setImageMatrix(matrix);
                } else if (mode == ZOOM && event.getPointerCount() >= 2) {
                    // Fingers that start 50 px apart and spread to 100 px give scale 2 about the
                    // starting midpoint. ZOOM is set only when startDistance is above 10, so this
                    // division never divides by zero.
                    float scale = distance(event, 0, 1) / startDistance;
                    matrix.set(savedMatrix);
                    matrix.postScale(scale, scale, midX, midY);
                    photo.setImageMatrix(matrix);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        // Returning true even for ACTION_DOWN is what keeps the later MOVE and UP events of the
        // gesture coming to this listener.
        return true;
    }

    /**
     * Starts a drag with one finger or a pinch with the first two, from the current matrix. The
     * pointer at index skip (the one going up, or -1) is left out.
     */
    private void start(MotionEvent event, int skip) {
        int first = -1, second = -1;
        for (int i = 0; i < event.getPointerCount(); i++) {
            // On ACTION_POINTER_UP the finger that is lifting is still part of the event, so it is
            // skipped by its index.
            if (i == skip) continue;
            if (first < 0) first = i;
            else if (second < 0) second = i;
        }
        savedMatrix.set(matrix);
        mode = NONE;
        startDistance = second >= 0 ? distance(event, first, second) : 0f;
        // Fingers within 10 px of each other would give a tiny startDistance, and the scale ratio
        // would jump by large factors. Such a pair drags instead.
        if (startDistance > MIN_PINCH_DISTANCE) {
            midX = (event.getX(first) + event.getX(second)) / 2f;
            midY = (event.getY(first) + event.getY(second)) / 2f;
            mode = ZOOM;
        } else if (first >= 0) {
            // One finger, or two too close together to pinch: the first one drags.
            startX = event.getX(first);
            startY = event.getY(first);
            mode = DRAG;
        }
    }

    private static float distance(MotionEvent event, int a, int b) {
        return (float) Math.hypot(event.getX(a) - event.getX(b), event.getY(a) - event.getY(b));
    }
}
