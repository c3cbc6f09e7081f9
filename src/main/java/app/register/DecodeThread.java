/*
 * Runs a ZXing decode handler on a dedicated thread that has its own Looper. The constructor
 * builds the decode hints: the formats, an optional character set and the result point callback.
 * run() prepares the looper, creates a DeviceCallback with those hints, and then releases the
 * latch so that waitForHandler() can return the handler. Callers must start the thread before
 * calling waitForHandler(), or that call blocks.
 */
package app.register;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * Thread that runs the decode handler on its own looper.
 */
final class DecodeThread extends Thread {

	private final CaptureActivity activity;
	private Handler                handler;
	private final CountDownLatch   readyLatch;
	private final Hashtable<DecodeHintType, Object> hints;

	DecodeThread(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet,
			ResultPointCallback resultPointCallback) {

		this.activity = activity;
		// Counts down once, in run(), only after the handler exists, so an uninterrupted await in
		// waitForHandler() always sees the handler set.
		readyLatch = new CountDownLatch(1);

		hints = new Hashtable<DecodeHintType, Object>(3);

		// Fall back to all supported formats when none are given.
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			decodeFormats = new Vector<BarcodeFormat>();
			decodeFormats.addAll(BarcodeFormats.formatsB);
			decodeFormats.addAll(BarcodeFormats.formatsC);
			decodeFormats.addAll(BarcodeFormats.formatsD);
			
		}
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);

		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
	}

	Handler waitForHandler() {
		try {
			readyLatch.await();
		} catch (InterruptedException ie) {
		}
		return handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		// Created after Looper.prepare(), so the handler binds to this thread's looper rather than
		// the caller's.
		handler = new DeviceCallback(activity, hints);
		readyLatch.countDown();
		Looper.loop();
	}

}
