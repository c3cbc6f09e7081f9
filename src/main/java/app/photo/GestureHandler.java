/*
 * Base for touch handlers that turn MotionEvents into GestureListener callbacks; create picks the
 * subclass by platform level and then attaches the listener.
 */
package app.photo;

import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;

public abstract class GestureHandler {

	GestureListener listener;

	abstract public boolean onTouchEvent(MotionEvent event);

	abstract public boolean isInProgress();

	public static GestureHandler create(Context context, GestureListener listener) {
		GestureHandler handler;
		// Below level 5 only single-touch handling is used, below 8 multi-pointer tracking, and
		// from 8 on pinch scaling is added.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR) {
			handler = new TouchGestureDetector(context);
		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			handler = new PointerGestureDetector(context);
		} else {
			handler = new ScaleGestureHandler(context);
		}
		handler.listener = listener;
		return handler;
	}

}
