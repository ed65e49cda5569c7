/*
 * Custom view that paints one bitmap centred and spins it with View rotation, driven by a
 * self-reposting runnable on the view's message queue. setVolumeLevel sets the speed and starts or
 * stops the loop, set_bitmap swaps the picture, and endRotate halts it and puts it back upright.
 */
package com.dravivik.BlowApp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Draws its bitmap centred and spins it about its centre, faster as the volume level rises.
 */
public class BlowerRotateView extends View {

    private static final long FRAME_MS = 20;
    /**
     * Degrees added per frame for each level: at level 5 a frame turns 30 degrees, about 1500
     * degrees a second at one frame per 20 ms.
     */
    private static final int DEGREES_PER_LEVEL = 6;

    private Bitmap bitmap;
    private int level;
    private final Runnable spin = new Runnable() {
        @Override
        public void run() {
            // The modulo keeps the stored angle under 360 so it never grows without bound.
            setRotation((getRotation() + level * DEGREES_PER_LEVEL) % 360);
            postDelayed(this, FRAME_MS);
        }
    };

    public BlowerRotateView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
    }

    /**
     * Spins at a speed set by cur; 0 stops the blower where it is.
     */
    public void setVolumeLevel(int last, int cur) {
        // A negative cur counts as 0, which stops the spin.
        level = Math.max(0, cur);
        // Removing any pending frame first keeps repeated calls from stacking runnables and
        // speeding the spin up.
        removeCallbacks(spin);
        if (level > 0) {
            postDelayed(spin, FRAME_MS);
        }
    }

    public void set_bitmap(Bitmap bitmap) {
        if (this.bitmap != bitmap) {
            this.bitmap = bitmap;
            invalidate();
        }
    }

    public void endRotate() {
        level = 0;
        removeCallbacks(spin);
        // Unlike a zero level, which leaves the blower at its last angle, this also puts it back
        // upright.
        setRotation(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, (getWidth() - bitmap.getWidth()) / 2f,
                    (getHeight() - bitmap.getHeight()) / 2f, null);
        }
    }
}
