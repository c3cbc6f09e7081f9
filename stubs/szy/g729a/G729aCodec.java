package szy.g729a;

import org.restcomm.media.codec.g729.Decoder;
import org.restcomm.media.codec.g729.Encoder;

/**
 * Stand-in for the native G.729a codec library (JNI wrapper szy.g729a.G729aCodec), written in
 * Java over org.restcomm.media.codecs:g729:7.0.16 (+ org.restcomm.media:spi:7.0.16).
 * Contract of AudioEncoder/RecordThread/DecodeThread: no handles, one object per direction;
 * 10-byte frames of 80 samples of 16-bit little-endian PCM (16:1); EncodeAudioData returns 1 on
 * success, DecodeAudioData the PCM bytes written. A trailing partial frame is ignored.
 */
public class G729aCodec {
	private static final int FRAME = 10, PCM = 160;
	private Encoder encoder;
	private Decoder decoder;

	public void InitEncoder() {
		encoder = new Encoder();
	}

	public void InitDecoder() {
		decoder = new Decoder();
	}

	public int EncodeAudioData(byte[] pcm, int len, byte[] out) {
		if (encoder == null)
			return 0;
		int frames = Math.min(len / PCM, out.length / FRAME);
		byte[] in = new byte[PCM];
		for (int f = 0; f < frames; f++) {
			System.arraycopy(pcm, f * PCM, in, 0, PCM);
			System.arraycopy(encoder.process(in), 0, out, f * FRAME, FRAME);
		}
		return frames > 0 ? 1 : 0;
	}

	public int DecodeAudioData(byte[] in, int len, byte[] pcm) {
		if (decoder == null)
			return 0;
		int frames = Math.min(len / FRAME, pcm.length / PCM);
		byte[] frame = new byte[FRAME];
		for (int f = 0; f < frames; f++) {
			System.arraycopy(in, f * FRAME, frame, 0, FRAME);
			System.arraycopy(decoder.process(frame), 0, pcm, f * PCM, PCM);
		}
		return frames * PCM;
	}
}
