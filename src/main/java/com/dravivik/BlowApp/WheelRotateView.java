/*
 * Custom view that paints one bitmap centred and turns it in fixed steps on a self-reposting
 * runnable. startRotate sets the interval and starts the loop; pause stops it and leaves the angle
 * where it is.
 */
package com.dravivik.BlowApp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Draws its bitmap centred and turns it by step degrees (the sign gives the direction) every
 * delay while it runs.
 */
public class WheelRotateView extends View {

    private Bitmap bitmap;
    private final int step;
    private long delayMs;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // The modulo keeps the angle within one turn for both signs of step.
            setRotation((getRotation() + step) % 360);
            postDelayed(this, delayMs);
        }
    };

    public WheelRotateView(Context context, Bitmap bitmap, int step) {
        super(context);
        this.bitmap = bitmap;
        this.step = step;
    }

    public void startRotate(long delayMs) {
        this.delayMs = delayMs;
        // Removing first keeps repeated starts from running two loops at once.
        removeCallbacks(turn);
        postDelayed(turn, delayMs);
    }

    public void pause() {
        // Stops the loop only; the current angle stays, and startRotate resumes from it.
        removeCallbacks(turn);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, (getWidth() - bitmap.getWidth()) / 2f,
                    (getHeight() - bitmap.getHeight()) / 2f, null);
        }
    }
}
