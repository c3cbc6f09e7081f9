package app.register;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Vector;

/**
 * Drives the scan on the UI thread: asks the camera for preview frames, hands them to the decode
 * thread, keeps focusing, and passes a decoded result to the activity.
 */
final class CaptureActivityHandler extends Handler {

	static final int AUTO_FOCUS = 1;
	static final int DECODE = 2;
	static final int DECODE_SUCCEEDED = 3;
	static final int DECODE_FAILED = 4;
	static final int QUIT = 5;
	static final String BARCODE_BITMAP = "barcode_bitmap";

	private final CaptureActivity activity;
	private final DecodeThread decodeThread;
	private DecodeState state;

	CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		this.activity = activity;
		decodeThread = new DecodeThread(activity, decodeFormats, characterSet,
				new ResultPointForwarder(activity.getViewfinderView()));
		decodeThread.start();
		state = DecodeState.SUCCESS;
		CameraManager.getInstance().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case AUTO_FOCUS:
			// Focusing goes on in a loop while frames are being decoded.
			if (state == DecodeState.PREVIEW) {
				CameraManager.getInstance().requestAutoFocus(this, AUTO_FOCUS);
			}
			break;
		case DECODE_SUCCEEDED:
			state = DecodeState.SUCCESS;
			Bundle bundle = message.getData();
			Bitmap barcode = bundle == null ? null : (Bitmap) bundle.getParcelable(BARCODE_BITMAP);
			activity.handleDecodeResult((Result) message.obj, barcode);
			break;
		case DECODE_FAILED:
			// Nothing found in this frame: decode the next one.
			state = DecodeState.PREVIEW;
			CameraManager.getInstance().requestPreviewFrame(decodeThread.waitForHandler(), DECODE);
			break;
		}
	}

	/** Stops the preview and the decode thread; no result arrives afterwards. */
	void quit() {
		state = DecodeState.DONE;
		CameraManager.getInstance().stopPreview();
		Message.obtain(decodeThread.waitForHandler(), QUIT).sendToTarget();
		try {
			decodeThread.join();
		} catch (InterruptedException e) {
			// continue
		}
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
	}

	private void restartPreviewAndDecode() {
		if (state == DecodeState.SUCCESS) {
			state = DecodeState.PREVIEW;
			CameraManager.getInstance().requestPreviewFrame(decodeThread.waitForHandler(), DECODE);
			CameraManager.getInstance().requestAutoFocus(this, AUTO_FOCUS);
			activity.drawViewfinder();
		}
	}
}
