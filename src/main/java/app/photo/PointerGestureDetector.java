/*
 * Extends the single-touch detector to follow one active pointer by id, so drag positions track
 * the same finger while others land or lift.
 */
package app.photo;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;

@TargetApi(5)
class PointerGestureDetector extends TouchGestureDetector {

	private int activePointerIndex = 0;
	private int activePointerId = MotionEvent.INVALID_POINTER_ID;

	public PointerGestureDetector(Context context) {
		super(context);
	}

	@Override
	float getTouchX(MotionEvent event) {
		// An out-of-range index, such as -1 from findPointerIndex, makes getX(int) throw, and the
		// catch falls back to the first pointer.
		try {
			return event.getX(activePointerIndex);
		} catch (Exception e) {
			return event.getX();
		}
	}

	@Override
	float getTouchY(MotionEvent event) {
		try {
			return event.getY(activePointerIndex);
		} catch (Exception e) {
			return event.getY();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int pointerId = 0;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			activePointerId = event.getPointerId(pointerId);
			break;
		}
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			activePointerId = MotionEvent.INVALID_POINTER_ID;
			break;
		case MotionEvent.ACTION_POINTER_UP: {
			// Example: fingers with ids 0 and 1, and id 0 lifts at index 0; index 1 becomes active
			// and lastX/lastY move to it, so the next move does not scroll by the gap between
			// fingers.
			int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

			if (event.getPointerId(pointerIndex) == activePointerId) {
				int newPointerIndex = pointerIndex == 0 ? 1 : 0;
				activePointerId = event.getPointerId(newPointerIndex);

				lastX = event.getX(newPointerIndex);
				lastY = event.getY(newPointerIndex);
			}
			break;
		}
		}
		if (activePointerId != MotionEvent.INVALID_POINTER_ID) {
			pointerId = activePointerId;
		}
		// With no active id, pointerId stays 0; the index is resolved on every event before the
		// parent reads positions.
		activePointerIndex = event.findPointerIndex(pointerId);
		return super.onTouchEvent(event);
	}
}
