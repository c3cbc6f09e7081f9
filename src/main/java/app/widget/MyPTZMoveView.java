/*
 * The knob position and the current direction are view state: touch events update them and fire
 * callbacks, while onDraw only reads the knob position. A knob coordinate of -1 means no finger is
 * down, and the knob is then drawn at the centre.
 */
package app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * PTZ joystick: the knob follows the finger inside the round pad. Dragging it out of the middle
 * starts a move in the dominant direction, once per change of direction, and letting go stops it
 * (onSecond). The callbacks are paired with the PTZ codes that PtzControlListener sends: up is
 * onFirst (1), down onFifth (2), left onFourth (3) and right onThird (4).
 */
public class MyPTZMoveView extends View {
    private static final int NONE = 0, UP = 1, DOWN = 2, LEFT = 3, RIGHT = 4;

    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ActionCallback actionCallback;
    private float knobX = -1, knobY = -1;
    private int direction = NONE;

    public MyPTZMoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        knobPaint.setColor(0x88FFFFFF);
    }

    public void setActionCallback(ActionCallback callback) {
        actionCallback = callback;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The knob radius is a third of the pad radius. For example, a 300×300 view gives a centre
        // of 150 and a knob radius of 50.
        canvas.drawCircle(knobX < 0 ? cx : knobX, knobY < 0 ? cy : knobY, Math.min(cx, cy) / 3f, knobPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float dx = event.getX() - cx, dy = event.getY() - cy;
        float radius = Math.min(cx, cy);
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
            float dist = (float) Math.hypot(dx, dy);
            // The knob stops at two thirds of the pad radius. In a 300×300 view, a touch 150
            // pixels right of centre gets scale 2/3, so the knob is drawn 100 pixels right of
            // centre.
            float limit = radius * 2f / 3f;
            float scale = dist > limit ? limit / dist : 1f;
            knobX = cx + dx * scale;
            knobY = cy + dy * scale;
            // Within a quarter of the radius no direction is taken. Beyond it, the axis with the
            // larger offset wins, and ties go to the vertical axis. Example: dx 40 and dy -60 with
            // radius 150 read as UP.
            int dir = dist < radius / 4f ? NONE
                    : Math.abs(dx) > Math.abs(dy) ? (dx > 0 ? RIGHT : LEFT) : (dy > 0 ? DOWN : UP);
            // Moving back into the dead zone keeps the last direction. No stop or repeat is sent
            // until another direction is entered or the finger lifts.
            if (dir != direction && dir != NONE) {
                direction = dir;
                move(dir);
            }
            invalidate();
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            knobX = knobY = -1;
            // A stop is sent only after a move started, so a tap inside the dead zone sends
            // nothing.
            if (direction != NONE) {
                direction = NONE;
                if (actionCallback != null) {
                    actionCallback.onSecond();
                }
            }
            invalidate();
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void move(int dir) {
        if (actionCallback == null) {
            return;
        }
        switch (dir) {
        case UP:
            actionCallback.onFirst();
            break;
        case DOWN:
            actionCallback.onFifth();
            break;
        case LEFT:
            actionCallback.onFourth();
            break;
        case RIGHT:
            actionCallback.onThird();
            break;
        }
    }
}
