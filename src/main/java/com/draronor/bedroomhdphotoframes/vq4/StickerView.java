/*
 * Draws one bitmap through a single matrix and lets the user move it, or scale and rotate it with
 * a corner handle, while a listener is told about delete, edit and bring-to-top. setBitmap, or a
 * later onSizeChanged, positions the bitmap through place. onDraw and onTouchEvent both call
 * mapCorners, which projects the four bitmap corners through matrix into the shared corners array.
 * The border, the control hit tests and the centre helpers all read that array. ACTION_DOWN
 * chooses DRAG or SCALE, and later moves go to postTranslate or scaleAndRotate, each applied on
 * top of the current matrix.
 */
package com.draronor.bedroomhdphotoframes.vq4;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker drawn through a matrix. In edit mode it shows a border, a delete control at the
 * top-left corner and a scale/rotate control at the bottom-right corner. The view fills its parent,
 * so touches that miss the sticker return false and reach the views beneath it.
 */
public class StickerView extends View {

    /**
     * Callbacks for the host screen.
     */
    public interface OperationListener {
        void onDeleteClick();
        void onEdit(StickerView view);
        void onTop(StickerView view);
    }

    private static final int NONE = 0, DRAG = 1, SCALE = 2;
    /** Drawn and touch radius of the corner controls, in dp. */
    private static final float CONTROL_RADIUS_DP = 14f;
    /** The sticker's longer side starts at this fraction of the frame's shorter side. */
    private static final float START_FRACTION = 0.5f;

    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint controlPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holds 14 dp times density. The same value sets the drawn size of the controls and their hit
     * area, so they look and respond at the same size.
     */
    private final float radius;
    private final float[] corners = new float[8];
    private Bitmap bitmap;
    private OperationListener listener;
    private boolean inEdit;
    /** True while the sticker still waits for a laid-out view to be placed in. */
    private boolean pendingPlacement;
    private int mode = NONE;
    /**
     * Measurements from the previous event of the current gesture. Each move is applied as the
     * change from these values.
     */
    private float lastX, lastY, lastDistance, lastAngle;

    public StickerView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        radius = CONTROL_RADIUS_DP * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2f * density);
        borderPaint.setColor(Color.WHITE);
        controlPaint.setColor(Color.argb(220, 40, 40, 40));
        iconPaint.setStyle(Paint.Style.STROKE);
        iconPaint.setStrokeWidth(2f * density);
        iconPaint.setStrokeCap(Paint.Cap.ROUND);
        iconPaint.setColor(Color.WHITE);
    }

    /**
     * Scales the sticker against the frame size and centres it there. A frame size of 0 (frame not
     * laid out yet) falls back to this view's size, or, until it has one, to the bitmap's own size.
     */
    public void setBitmap(Bitmap bitmap, int frameWidth, int frameHeight) {
        this.bitmap = bitmap;
        // The old transform is dropped, so a new bitmap never keeps the previous bitmap's position
        // or rotation.
        matrix.reset();
        pendingPlacement = false;
        if (bitmap != null) {
            if (frameWidth > 0 && frameHeight > 0) {
                place(frameWidth, frameHeight);
            } else if (getWidth() > 0 && getHeight() > 0) {
                place(getWidth(), getHeight());
            } else {
                pendingPlacement = true;
            }
        }
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    private void place(int areaWidth, int areaHeight) {
        int bw = Math.max(1, bitmap.getWidth()), bh = Math.max(1, bitmap.getHeight());
        // Example: a 200x100 bitmap in a 1000x800 frame gets scale 0.5 * 800 / 200 = 2. It is
        // drawn at 400x200 and offset by (300,300) to centre it. Math.max(1, ...) keeps a
        // zero-size bitmap from causing a division by zero.
        float scale = START_FRACTION * Math.min(areaWidth, areaHeight) / Math.max(bw, bh);
        matrix.setScale(scale, scale);
        matrix.postTranslate((areaWidth - bw * scale) / 2f, (areaHeight - bh * scale) / 2f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a placement that is still waiting happens here. After that, size changes leave the
        // user's transform alone.
        if (pendingPlacement && bitmap != null && w > 0 && h > 0) {
            pendingPlacement = false;
            matrix.reset();
            place(w, h);
        }
    }

    /** Fills corners with the transformed top-left, top-right, bottom-right, bottom-left. */
    private void mapCorners() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        corners[0] = 0; corners[1] = 0; corners[2] = w; corners[3] = 0;
        corners[4] = w; corners[5] = h; corners[6] = 0; corners[7] = h;
        // mapPoints applies rotation and scale, so the four corners can form a turned shape rather
        // than a box aligned with the axes.
        matrix.mapPoints(corners);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (!inEdit) return;
        mapCorners();
        for (int i = 0; i < 4; i++) {
            // j wraps to 0 after the last corner, which closes the outline from bottom-left back
            // to top-left.
            int j = (i + 1) % 4;
            canvas.drawLine(corners[2 * i], corners[2 * i + 1], corners[2 * j], corners[2 * j + 1],
                    borderPaint);
        }
        float r = radius * 0.4f;
        // Delete control: a cross in a circle at the top-left corner.
        float x = corners[0], y = corners[1];
        canvas.drawCircle(x, y, radius, controlPaint);
        canvas.drawLine(x - r, y - r, x + r, y + r, iconPaint);
        canvas.drawLine(x - r, y + r, x + r, y - r, iconPaint);
        // Scale/rotate control: a diagonal double arrow in a circle at the bottom-right corner.
        x = corners[4];
        y = corners[5];
        canvas.drawCircle(x, y, radius, controlPaint);
        canvas.drawLine(x - r, y - r, x + r, y + r, iconPaint);
        canvas.drawLine(x - r, y - r, x, y - r, iconPaint);
        canvas.drawLine(x - r, y - r, x - r, y, iconPaint);
        canvas.drawLine(x + r, y + r, x, y + r, iconPaint);
        canvas.drawLine(x + r, y + r, x + r, y, iconPaint);
    }

    private boolean onBody(float x, float y) {
        // A matrix that cannot be inverted, such as one with scale 0, counts as having no body.
        // Mapping the touch back into bitmap coordinates keeps the hit test correct after any
        // rotation.
        if (!matrix.invert(inverse)) return false;
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }

    private boolean near(float x, float y, float cx, float cy) {
        return Math.hypot(x - cx, y - cy) <= radius;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only pointer 0 is read, so this view has no pinch; scaling and rotating go only through
        // the corner control.
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = NONE;
                if (bitmap == null) return false;
                mapCorners();
                // The controls are checked before the body, and delete before scale. So a touch
                // near the top-left corner deletes even where it overlaps the bitmap.
                if (inEdit && near(x, y, corners[0], corners[1])) {
                    if (listener != null) listener.onDeleteClick();
                    return true;
                }
                if (inEdit && near(x, y, corners[4], corners[5])) {
                    mode = SCALE;
                    lastDistance = distanceFromCentre(x, y);
                    lastAngle = angleFromCentre(x, y);
                    return true;
                }
                // Returning false on ACTION_DOWN means this view gets no later events of the
                // gesture, so the touch goes to the views beneath it.
                if (!onBody(x, y)) return false;
                mode = DRAG;
                lastX = x;
                lastY = y;
                if (listener != null) {
                    // onTop runs on every body touch, but onEdit runs only when the sticker is not
                    // already in edit. A second touch on a sticker in edit just drags it.
                    listener.onTop(this);
                    if (!inEdit) listener.onEdit(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // The translation is applied after the existing transform, in screen pixels,
                    // so a drag moves by exactly the finger's travel at any scale or rotation.
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                } else if (mode == SCALE) {
                    scaleAndRotate(x, y);
                }
                return true;
            default:
                // Every later event of a gesture this view took is consumed too.
                if (event.getActionMasked() == MotionEvent.ACTION_UP
                        || event.getActionMasked() == MotionEvent.ACTION_CANCEL) mode = NONE;
                return true;
        }
    }

    /** Scales and rotates about the centre so the bottom-right corner follows the finger. */
    private void scaleAndRotate(float x, float y) {
        mapCorners();
        float distance = distanceFromCentre(x, y);
        // Ignores the finger once it is within two control radii of the centre, so the sticker
        // keeps a usable size and does not spin wildly.
        if (lastDistance <= 0f || distance < 2f * radius) return;
        float angle = angleFromCentre(x, y);
        // The midpoint of the top-left to bottom-right diagonal stays the shape's centre under any
        // matrix built from scales, rotations and translations.
        float cx = (corners[0] + corners[4]) / 2f, cy = (corners[1] + corners[5]) / 2f;
        // Example: lastDistance 100 and distance 150 give a scale of 1.5, and an angle of 30 after
        // a lastAngle of 0 rotates by 30 degrees, both about the same centre.
        matrix.postScale(distance / lastDistance, distance / lastDistance, cx, cy);
        matrix.postRotate(angle - lastAngle, cx, cy);
        // The baselines are updated only for accepted moves. After a move that was ignored, the
        // next change is measured from the last accepted point.
        lastDistance = distance;
        lastAngle = angle;
        invalidate();
    }

    /**
     * Both helpers measure from the sticker's centre, the midpoint of its diagonal, as of the last
     * mapCorners call.
     */
    private float distanceFromCentre(float x, float y) {
        return (float) Math.hypot(x - (corners[0] + corners[4]) / 2f,
                y - (corners[1] + corners[5]) / 2f);
    }

    private float angleFromCentre(float x, float y) {
        // atan2 returns -180..180 degrees and y grows downwards, so the angle grows clockwise on
        // screen. A jump across ±180 makes a difference near 360, which turns the sticker to
        // nearly the same place.
        return (float) Math.toDegrees(Math.atan2(y - (corners[1] + corners[5]) / 2f,
                x - (corners[0] + corners[4]) / 2f));
    }
}
