/*
 * Single-touch drag and fling detection: a drag starts once the finger passes the touch slop, each
 * later move reports its delta through onScroll, and on release a VelocityTracker decides whether
 * to report a fling.
 */
package app.photo;

import android.content.Context;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

class TouchGestureDetector extends GestureHandler {

	final float minFlingVelocity;
	final float touchSlop;

	float lastX;
	float lastY;
	private boolean dragging;

	private VelocityTracker velocityTracker;

	public TouchGestureDetector(Context context) {
		ViewConfiguration ViewConfig = ViewConfiguration.get(context);
		minFlingVelocity = ViewConfig.getScaledMinimumFlingVelocity();
		touchSlop = ViewConfig.getScaledTouchSlop();
	}

	@Override
	public boolean isInProgress() {
		return false;
	}

	float getTouchX(MotionEvent event) {
		return event.getX();
	}

	float getTouchY(MotionEvent event) {
		return event.getY();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Raw action codes are compared, so pointer-down and pointer-up events of a second finger
		// match no case.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			velocityTracker = VelocityTracker.obtain();
			velocityTracker.addMovement(event);

			lastX = getTouchX(event);
			lastY = getTouchY(event);
			dragging = false;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			float x = getTouchX(event);
			float y = getTouchY(event);

			float dx = x - lastX;
			float dy = y - lastY;

			// Slop is measured from the down point, since lastX/lastY move only while dragging;
			// with slop 16, a move of 9,12 gives distance 15 and no drag, while 12,12 gives about
			// 17 and the whole delta is scrolled.
			if (!dragging) {
				float distance = FloatMath.sqrt(dx * dx + dy * dy);
				dragging = distance >= touchSlop;
			}

			if (dragging) {
				listener.onScroll(dx, dy);
				lastX = x;
				lastY = y;

				if (velocityTracker != null) {
					velocityTracker.addMovement(event);
				}
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			if (dragging && velocityTracker != null) {
				lastX = getTouchX(event);
				lastY = getTouchY(event);

				velocityTracker.addMovement(event);
				// Velocities are per second and handed to onFling negated.
				velocityTracker.computeCurrentVelocity(1000);

				float vX = velocityTracker.getXVelocity();
				float vY = velocityTracker.getYVelocity();

				if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
					listener.onFling(lastX, lastY, -vX, -vY);
				}
			}
		}
		// ACTION_UP falls through to here, so the tracker is recycled after every release as well
		// as on cancel.
		case MotionEvent.ACTION_CANCEL: {
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			break;
		}
		}
		return true;
	}
}
