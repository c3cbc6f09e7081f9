/*
 * Adds pinch scaling: each event goes first to a platform ScaleGestureDetector, whose listener is
 * a ScaleListener bound to this handler, then to the inherited drag and fling handling.
 */
package app.photo;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

@TargetApi(8)
class ScaleGestureHandler extends PointerGestureDetector {

	private final ScaleGestureDetector scaleDetector;
	private final ScaleGestureDetector.OnScaleGestureListener scaleListener;

	public ScaleGestureHandler(Context context) {
		super(context);
		scaleListener = new ScaleListener(this);
		scaleDetector = new ScaleGestureDetector(context, scaleListener);
	}

	@Override
	public boolean isInProgress() {
		return scaleDetector.isInProgress();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

}
