/*
 * An ImageView that acts as a button by swapping its original image for a copy shrunk to 95% while
 * it is pressed. onTouchEvent drives the swap. A press shows the shrunk image, and a move outside
 * the view's screen bounds restores the normal image and cancels the press. A release inside a
 * press that was not cancelled calls the ViewClickListener. Every touch event is consumed.
 */
package app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ZoomButton extends ImageView {
    /**
     * True when the cached screen bounds must be measured again; each ACTION_DOWN sets it and
     * isTouchInside clears it.
     */
    private boolean boundsPending = true;
    /**
     * Once set during a press it stays set until the next ACTION_DOWN, so moving back inside
     * restores neither the pressed image nor the click.
     */
    private boolean pressCanceled;
    private int boundLeft;
    private int boundRight;
    private int boundTop;
    private int boundBottom;
    private ViewClickListener listener;

    public Bitmap pressedBitmap;
    public Bitmap normalBitmap;

    public ZoomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Needs a BitmapDrawable source set on the view; any other drawable type fails this cast.
        normalBitmap = ((BitmapDrawable)getDrawable()).getBitmap();
        normalBitmap = Bitmap.createBitmap(normalBitmap);           //copy
        pressedBitmap = createPressedBitmap();
    }

    /**
     * Scales about the bitmap's centre by 0.95, so a 100x100 image becomes 95x95, with filtering
     * on.
     */
    private Bitmap createPressedBitmap() {
        int width = normalBitmap.getWidth();
        int height = normalBitmap.getHeight();
        Matrix mb = new Matrix();
        mb.postScale(0.95f, 0.95f, (float)(width * 0.5), (float)(height * 0.5));
        return Bitmap.createBitmap(normalBitmap, 0, 0, width, height, mb, true);
    }

    /**
     * Compares raw screen coordinates against the view's rectangle on screen, and the edges count
     * as outside. For example, with left 100 and width 50, x must be above 100 and below 150.
     */
    private boolean isTouchInside(MotionEvent event) {
        boolean inside = true;
        float rawX = event.getRawX();
        float rawY = event.getRawY();

        // screen bounds are measured on the first check of each press, as the view may have moved
        if (boundsPending) {
            int[] loc = new int[2];
            this.getLocationOnScreen(loc);
            boundLeft = loc[0];
            boundTop = loc[1];
            boundRight = boundLeft + getWidth();
            boundBottom = boundTop + getHeight();
            boundsPending = false;
        }

        inside = inside && (rawX > boundLeft);
        inside = inside && (rawX < boundRight);
        inside = inside && (rawY > boundTop);
        inside = inside && (rawY < boundBottom);
        return inside;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setImageBitmap(pressedBitmap);
                pressCanceled = false;
                boundsPending = true;
                break;
                
            case MotionEvent.ACTION_MOVE:
                if (isTouchInside(event) && !pressCanceled) {
                    setImageBitmap(pressedBitmap);
                }
                else {
                    setImageBitmap(normalBitmap);
                    pressCanceled = true;
                }
                break;
                
            case MotionEvent.ACTION_UP:
                // The normal image is restored before any click is reported.
                setImageBitmap(normalBitmap);

                // The click fires only when a listener is set, the release point is inside, and no
                // move has left the bounds.
                if (listener != null && isTouchInside(event)
                && !pressCanceled) {
                    listener.onViewClick(this);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture only restores the image and reports no click.
                setImageBitmap(normalBitmap);
                break;
        }
       
        // Returning true for every action keeps the rest of the gesture coming to this view.
        return true;
    }
}
