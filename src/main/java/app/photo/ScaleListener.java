package app.photo;

import android.view.ScaleGestureDetector;

/**
 * Passes each pinch step (focus point and scale factor) to the handler's GestureListener.
 */
class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

	private final ScaleGestureHandler handler;

	ScaleListener(ScaleGestureHandler handler) {
		this.handler = handler;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		handler.listener.onScale(detector.getFocusX(), detector.getFocusY(), detector.getScaleFactor());
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		// nothing to finish: each step was already passed on
	}
}
