package app.register;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;

/**
 * The decode handler on DecodeThread's looper: decodes one preview frame per DECODE message and
 * reports success or failure to the activity's CaptureActivityHandler.
 */
final class DeviceCallback extends Handler {

	private final CaptureActivity activity;
	private final MultiFormatReader reader;

	DeviceCallback(CaptureActivity activity, Hashtable<DecodeHintType, Object> hints) {
		this.activity = activity;
		reader = new MultiFormatReader();
		reader.setHints(hints);
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case CaptureActivityHandler.DECODE:
			decode((byte[]) message.obj, message.arg1, message.arg2);
			break;
		case CaptureActivityHandler.QUIT:
			Looper.myLooper().quit();
			break;
		}
	}

	/**
	 * The camera delivers landscape frames; the frame is turned by 90 degrees to match the
	 * portrait screen before its framing part is decoded.
	 */
	private void decode(byte[] data, int width, int height) {
		byte[] rotated = new byte[data.length];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				rotated[x * height + height - y - 1] = data[x + y * width];
			}
		}
		YuvImageSource source = CameraManager.getInstance().buildLuminanceSource(rotated, height, width);
		Result result = null;
		try {
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException re) {
			// nothing found in this frame
		} finally {
			reader.reset();
		}

		Handler target = activity.getDecodeHandler();
		if (target == null) {
			return;
		}
		if (result != null) {
			Message message = Message.obtain(target, CaptureActivityHandler.DECODE_SUCCEEDED, result);
			Bundle bundle = new Bundle();
			bundle.putParcelable(CaptureActivityHandler.BARCODE_BITMAP, source.toBitmap());
			message.setData(bundle);
			message.sendToTarget();
		} else {
			Message.obtain(target, CaptureActivityHandler.DECODE_FAILED).sendToTarget();
		}
	}
}
