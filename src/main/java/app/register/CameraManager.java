package app.register;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

/**
 * Camera driver of the barcode scanner. The screen is used in portrait, so the preview is turned
 * by 90 degrees and the decoder turns each frame the same way. The framing rectangle is the part
 * of the screen (and of the turned frame) that is decoded.
 */
@SuppressWarnings("deprecation")
final class CameraManager implements Camera.PreviewCallback, Camera.AutoFocusCallback {

	private static final String TAG = "CameraManager";
	private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

	private static CameraManager cameraManager;

	private final Point screenResolution;
	private Point cameraResolution;
	private Camera camera;
	private Rect framingRect;
	private Rect framingRectInPreview;
	private boolean previewing;
	private Handler previewHandler;
	private int previewMessage;
	private Handler autoFocusHandler;
	private int autoFocusMessage;

	/** Once per process; later calls keep the first manager. */
	static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	static CameraManager getInstance() {
		return cameraManager;
	}

	private CameraManager(Context context) {
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		screenResolution = new Point();
		display.getSize(screenResolution);
	}

	void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("No back-facing camera");
			}
			camera.setPreviewDisplay(holder);
			Camera.Parameters parameters = camera.getParameters();
			cameraResolution = findPreviewSize(parameters);
			parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
			if (parameters.getSupportedFocusModes() != null
					&& parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			}
			camera.setParameters(parameters);
			camera.setDisplayOrientation(90);
			framingRectInPreview = null;
		}
	}

	/**
	 * The supported preview size (landscape, as the camera delivers it) whose shape is closest to
	 * the screen's, preferring the larger one.
	 */
	private Point findPreviewSize(Camera.Parameters parameters) {
		int longSide = Math.max(screenResolution.x, screenResolution.y);
		int shortSide = Math.min(screenResolution.x, screenResolution.y);
		float screenRatio = (float) longSide / shortSide;
		Camera.Size best = parameters.getPreviewSize();
		float bestDiff = Float.MAX_VALUE;
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		if (sizes != null) {
			for (Camera.Size size : sizes) {
				if (size.width > longSide) {
					continue;
				}
				float diff = Math.abs((float) size.width / size.height - screenRatio);
				if (diff < bestDiff - 0.01f || (Math.abs(diff - bestDiff) <= 0.01f && size.width > best.width)) {
					best = size;
					bestDiff = diff;
				}
			}
		}
		Log.d(TAG, "preview size " + best.width + "x" + best.height);
		return new Point(best.width, best.height);
	}

	void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	void stopPreview() {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(null);
			camera.cancelAutoFocus();
			camera.stopPreview();
			previewHandler = null;
			autoFocusHandler = null;
			previewing = false;
		}
	}

	void turnOnFlash() {
		setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
	}

	void turnOffFlash() {
		setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	}

	private void setFlashMode(String mode) {
		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			parameters.setFlashMode(mode);
			camera.setParameters(parameters);
		}
	}

	/** The next preview frame goes to handler as message what (arg1 width, arg2 height, obj data). */
	void requestPreviewFrame(Handler handler, int what) {
		if (camera != null && previewing) {
			previewHandler = handler;
			previewMessage = what;
			camera.setOneShotPreviewCallback(this);
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (previewHandler != null) {
			previewHandler.obtainMessage(previewMessage, cameraResolution.x, cameraResolution.y, data)
					.sendToTarget();
			previewHandler = null;
		}
	}

	/** Focuses once; message what reaches handler a moment after focusing ends. */
	void requestAutoFocus(Handler handler, int what) {
		if (camera != null && previewing) {
			autoFocusHandler = handler;
			autoFocusMessage = what;
			try {
				camera.autoFocus(this);
			} catch (RuntimeException e) {
				Log.w(TAG, "auto focus failed", e);
			}
		}
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		if (autoFocusHandler != null) {
			Message message = autoFocusHandler.obtainMessage(autoFocusMessage, success);
			autoFocusHandler.sendMessageDelayed(message, AUTO_FOCUS_INTERVAL_MS);
			autoFocusHandler = null;
		}
	}

	/** The centred square of the screen where the code is to be held. */
	Rect getFramingRect() {
		if (framingRect == null) {
			int side = Math.min(screenResolution.x, screenResolution.y) * 3 / 4;
			int left = (screenResolution.x - side) / 2;
			int top = (screenResolution.y - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}

	/** The framing rectangle in the coordinates of a turned (portrait) preview frame. */
	Rect getFramingRectInPreview() {
		if (framingRectInPreview == null) {
			Rect rect = new Rect(getFramingRect());
			// The turned frame is cameraResolution.y wide and cameraResolution.x high.
			rect.left = rect.left * cameraResolution.y / screenResolution.x;
			rect.right = rect.right * cameraResolution.y / screenResolution.x;
			rect.top = rect.top * cameraResolution.x / screenResolution.y;
			rect.bottom = rect.bottom * cameraResolution.x / screenResolution.y;
			framingRectInPreview = rect;
		}
		return framingRectInPreview;
	}

	/** The framing part of a turned frame as a luminance source for the decoder. */
	YuvImageSource buildLuminanceSource(byte[] data, int width, int height) {
		Rect rect = getFramingRectInPreview();
		return new YuvImageSource(data, width, height, rect.left, rect.top, rect.width(), rect.height());
	}
}
