/*
 * Each onDraw masks the area around CameraManager's framing rectangle, draws its corners, advances
 * the scan line, draws candidate points, and then schedules the next draw after 30 ms. The decode
 * thread adds points to the current list, and onDraw swaps in a fresh list. The list just drawn
 * stays as the faded set for one more pass. clearResultBitmap empties both sets.
 */
package app.register;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Overlay over the camera preview: darkens everything outside the framing rectangle, draws its
 * corners and a moving scan line, and marks the points the decoder found in the last frames.
 */
public final class ViewfinderView extends View {

	private static final long ANIMATION_DELAY = 30L;
	private static final int MASK_COLOR = 0x60000000;
	private static final int FRAME_COLOR = 0xFF00FF00;
	private static final int LASER_COLOR = 0xFF00FF00;
	private static final int POINT_COLOR = 0xC0FFFF00;
	private static final int CORNER_LENGTH = 40;
	private static final int CORNER_WIDTH = 8;
	private static final int LASER_STEP = 6;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * -1 lies above any frame top, so the first draw moves the line to the frame top.
	 */
	private int laserTop = -1;
	private List<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>(5);
	private List<ResultPoint> lastPossibleResultPoints;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDraw(Canvas canvas) {
		CameraManager cameraManager = CameraManager.getInstance();
		// There is no manager until CameraManager.init has run, and then there is no frame to
		// draw.
		if (cameraManager == null) {
			return;
		}
		Rect frame = cameraManager.getFramingRect();
		int width = canvas.getWidth();
		int height = canvas.getHeight();

		paint.setColor(MASK_COLOR);
		canvas.drawRect(0, 0, width, frame.top, paint);
		// Because the right and bottom strips start one pixel past the frame edge, the mask leaves
		// the frame's last column and row uncovered.
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);

		paint.setColor(FRAME_COLOR);
		canvas.drawRect(frame.left, frame.top, frame.left + CORNER_LENGTH, frame.top + CORNER_WIDTH, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + CORNER_WIDTH, frame.top + CORNER_LENGTH, paint);
		canvas.drawRect(frame.right - CORNER_LENGTH, frame.top, frame.right, frame.top + CORNER_WIDTH, paint);
		canvas.drawRect(frame.right - CORNER_WIDTH, frame.top, frame.right, frame.top + CORNER_LENGTH, paint);
		canvas.drawRect(frame.left, frame.bottom - CORNER_WIDTH, frame.left + CORNER_LENGTH, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - CORNER_LENGTH, frame.left + CORNER_WIDTH, frame.bottom, paint);
		canvas.drawRect(frame.right - CORNER_LENGTH, frame.bottom - CORNER_WIDTH, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.right - CORNER_WIDTH, frame.bottom - CORNER_LENGTH, frame.right, frame.bottom, paint);

		// The scan line runs down the frame and starts again at the top.
		if (laserTop < frame.top || laserTop >= frame.bottom - CORNER_WIDTH) {
			// Example: with frame top 100 and bottom 400, the line is drawn at 106, 112 and so on
			// up to 394. On the next pass 394 is at or past 392 (the bottom minus the corner
			// width), so it restarts at 100 and is drawn at 106.
			laserTop = frame.top;
		}
		laserTop += LASER_STEP;
		paint.setColor(LASER_COLOR);
		canvas.drawRect(frame.left + CORNER_WIDTH, laserTop, frame.right - CORNER_WIDTH, laserTop + 2, paint);

		// Points come in the coordinates of the decoded part of the preview frame.
		List<ResultPoint> currentPossible = possibleResultPoints;
		List<ResultPoint> currentLast = lastPossibleResultPoints;
		if (currentPossible.isEmpty()) {
			lastPossibleResultPoints = null;
		} else {
			// New points go to the fresh list, not to the one being drawn. A pass with no new
			// points drops the faded set.
			possibleResultPoints = new ArrayList<ResultPoint>(5);
			lastPossibleResultPoints = currentPossible;
		}
		if (currentPossible.size() > 0 || currentLast != null) {
			Rect previewFrame = cameraManager.getFramingRectInPreview();
			// Example: a frame 540 pixels wide over a decoded part 360 pixels wide gives a scale
			// of 1.5, so a point at x 100 is drawn 150 pixels right of frame.left.
			float scaleX = frame.width() / (float) previewFrame.width();
			float scaleY = frame.height() / (float) previewFrame.height();
			paint.setColor(POINT_COLOR);
			// Locks the same object as addPossibleResultPoint, because a late add can still reach
			// the list that was just swapped out.
			synchronized (currentPossible) {
				for (ResultPoint point : currentPossible) {
					canvas.drawCircle(frame.left + point.getX() * scaleX, frame.top + point.getY() * scaleY, 6.0f, paint);
				}
			}
			if (currentLast != null) {
				paint.setAlpha(0x60);
				synchronized (currentLast) {
					for (ResultPoint point : currentLast) {
						canvas.drawCircle(frame.left + point.getX() * scaleX, frame.top + point.getY() * scaleY, 3.0f, paint);
					}
				}
			}
		}

		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}

	/** Called from the decode thread for every candidate point. */
	public void addPossibleResultPoint(ResultPoint point) {
		// Reads the reference once, so the lock and the add act on one list even if onDraw swaps
		// it in between.
		List<ResultPoint> points = possibleResultPoints;
		synchronized (points) {
			points.add(point);
		}
	}

	/** Starts a fresh overlay for a new scan: the old points are dropped and the view redrawn. */
	public void clearResultBitmap() {
		possibleResultPoints = new ArrayList<ResultPoint>(5);
		lastPossibleResultPoints = null;
		invalidate();
	}
}
