package net.sourceforge.lame;

import javax.sound.sampled.AudioFormat;

import de.sciss.jump3r.lowlevel.LameEncoder;

/**
 * Stand-in for the native LAME MP3 encoder library (JNI wrapper net.sourceforge.lame.Lame),
 * written in Java over de.sciss:jump3r:1.0.5 (a Java port of LAME; it needs javax.sound.sampled,
 * which the JVM has).
 * Contract of szy.audio.AudioEncoder/RecordThread: initializeEncoder(rate, channels) returns -1 on
 * failure; encode takes samples of 16-bit mono PCM (right = left for mono) and returns the MP3
 * bytes written to mp3 (at most mp3Size).
 */
public class Lame {
	private LameEncoder encoder;
	private int channels = 1;

	public int initializeEncoder(int sampleRate, int channels) {
		try {
			this.channels = channels;
			encoder = new LameEncoder(new AudioFormat(sampleRate, 16, channels, true, false), 32,
					channels == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_JOINT_STEREO,
					LameEncoder.QUALITY_MIDDLE, false);
			return 0;
		} catch (RuntimeException e) {
			encoder = null;
			return -1;
		}
	}

	public int encode(short[] left, short[] right, int samples, byte[] mp3, int mp3Size) {
		if (encoder == null)
			return -1;
		byte[] pcm = new byte[samples * 2 * channels];
		int o = 0;
		for (int i = 0; i < samples; i++) {
			pcm[o++] = (byte) left[i];
			pcm[o++] = (byte) (left[i] >> 8);
			if (channels == 2) {
				pcm[o++] = (byte) right[i];
				pcm[o++] = (byte) (right[i] >> 8);
			}
		}
		byte[] out = new byte[Math.max(mp3Size, encoder.getMP3BufferSize())];
		int n = encoder.encodeBuffer(pcm, 0, pcm.length, out);
		n = Math.min(n, mp3Size);
		System.arraycopy(out, 0, mp3, 0, n);
		return n;
	}

	public void closeEncoder() {
		if (encoder != null)
			encoder.close();
		encoder = null;
	}
}
