package szy.gsm;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.tritonus.lowlevel.gsm.Encoder;
import org.tritonus.lowlevel.gsm.GSMDecoder;

/**
 * Stand-in for the native GSM 06.10 codec library (JNI wrapper szy.gsm.GSMCodec), written in
 * Java over the GSM coder of com.googlecode.soundlibs:tritonus-all:0.3.7.2.
 * Contract of AudioEncoder/RecordThread/DecodeThread/AudioPlayer: Init gives a handle (>= 0)
 * holding one encoder and one decoder state; 33-byte frames of 160 samples of 16-bit
 * little-endian PCM; EncodeAudioData returns 1 on success, DecodeAudioData the PCM bytes written.
 * A trailing partial frame is ignored.
 */
public class GSMCodec {
	private static final int FRAME = 33, SAMPLES = 160;
	private static final AtomicInteger nextHandle = new AtomicInteger(0);
	private static final Map<Integer, Object[]> states = new ConcurrentHashMap<Integer, Object[]>();

	public int Init() {
		int handle = nextHandle.getAndIncrement();
		states.put(handle, new Object[] { new Encoder(), new GSMDecoder() });
		return handle;
	}

	public void Release(int handle) {
		states.remove(handle);
	}

	public int EncodeAudioData(byte[] pcm, int len, byte[] out, int handle) {
		Object[] st = states.get(handle);
		if (st == null)
			return 0;
		Encoder encoder = (Encoder) st[0];
		short[] samples = new short[SAMPLES];
		byte[] frame = new byte[FRAME];
		int frames = Math.min(len / (SAMPLES * 2), out.length / FRAME);
		for (int f = 0; f < frames; f++) {
			int p = f * SAMPLES * 2;
			for (int i = 0; i < SAMPLES; i++)
				samples[i] = (short) ((pcm[p + 2 * i] & 0xff) | (pcm[p + 2 * i + 1] << 8));
			encoder.encode(samples, frame);
			System.arraycopy(frame, 0, out, f * FRAME, FRAME);
		}
		return frames > 0 ? 1 : 0;
	}

	public int DecodeAudioData(byte[] in, int len, byte[] pcm, int handle) {
		Object[] st = states.get(handle);
		if (st == null)
			return 0;
		GSMDecoder decoder = (GSMDecoder) st[1];
		int frames = Math.min(len / FRAME, pcm.length / (SAMPLES * 2));
		try {
			for (int f = 0; f < frames; f++)
				decoder.decode(in, f * FRAME, pcm, f * SAMPLES * 2, false);
		} catch (Exception e) {
			return 0;
		}
		return frames * SAMPLES * 2;
	}
}
