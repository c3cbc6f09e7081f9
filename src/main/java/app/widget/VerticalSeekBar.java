/*
 * A stock SeekBar is turned upright by swapping width and height when measuring and sizing, and by
 * turning the canvas when drawing. Its own touch handling maps the finger's y to progress. The
 * tracking flag is set from press to release, and every progress change in that span is reported
 * as coming from the user.
 */
package app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * SeekBar turned upright: the bottom is 0 and the top is the maximum. It reports to a
 * VerticalSeekBarListener (progress changes while the user drags count as from the user).
 */
public class VerticalSeekBar extends SeekBar {
    private VerticalSeekBarListener listener;
    private boolean tracking;

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekBarChangeListener(VerticalSeekBarListener l) {
        listener = l;
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Requires a listener to be set here. While tracking is set, progress set by
                // setProgressFromY is reported as coming from the user, whatever fromUser says.
                listener.onProgressChanged(VerticalSeekBar.this, progress, fromUser || tracking);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent measures with the two specs swapped, so its natural length becomes this
        // view's height.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        // Rotating by -90 degrees puts the drawing above the view, and shifting by minus the
        // height along the rotated axis brings it back in with the bar's start at the bottom.
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            tracking = true;
            if (listener != null) {
                listener.onStartTracking(this);
            }
            // fall through: the touch point sets the progress too
        case MotionEvent.ACTION_MOVE:
            setProgressFromY(event.getY());
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            setProgressFromY(event.getY());
            tracking = false;
            if (listener != null) {
                listener.onStopTracking(this);
            }
            break;
        }
        return true;
    }

    private void setProgressFromY(float y) {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (height <= 0) {
            return;
        }
        // Example: a usable height of 200 with top padding 10 and y 60 gives 1 - 50/200 = 0.75,
        // which is 75 when the maximum is 100. Touches past either end are clamped to 0 or the
        // maximum.
        float fraction = 1f - (y - getPaddingTop()) / height;
        setProgress(Math.round(Math.max(0f, Math.min(1f, fraction)) * getMax()));
        // The thumb is laid out for the unrotated size, so it is placed again after each change.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
}
