package com.mp3;

import java.io.InputStream;
import java.util.ArrayDeque;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

/**
 * Stand-in for the native MP3 decoder library (JNI wrapper com.mp3.MP3Decoder), written in Java
 * over javazoom:jlayer:1.0.1.
 * Contract of szy.audio.DecodeThread/Mp3DecodeThread: AddMP3Data queues stream bytes;
 * StartDecode blocks on Mp3DecodeThread, decoding frames as data comes, until Release;
 * GetPcmData copies ready 16-bit little-endian PCM into out without blocking and returns the
 * bytes copied (0 when none).
 */
public class MP3Decoder {
	private final ArrayDeque<byte[]> input = new ArrayDeque<byte[]>();
	private final ArrayDeque<byte[]> pcm = new ArrayDeque<byte[]>();
	private byte[] pcmHead;
	private int pcmPos;
	private volatile boolean released;

	/** Blocking view of the queued MP3 bytes; ends (-1) after Release. */
	private final InputStream stream = new InputStream() {
		private byte[] cur;
		private int pos;

		@Override
		public int read() {
			byte[] b = new byte[1];
			return read(b, 0, 1) < 0 ? -1 : (b[0] & 0xff);
		}

		@Override
		public int read(byte[] b, int off, int len) {
			if (len == 0)
				return 0;
			synchronized (input) {
				while ((cur == null || pos >= cur.length) && !released) {
					cur = input.poll();
					pos = 0;
					if (cur == null) {
						try {
							input.wait();
						} catch (InterruptedException e) {
							return -1;
						}
					}
				}
				if (released)
					return -1;
				int n = Math.min(len, cur.length - pos);
				System.arraycopy(cur, pos, b, off, n);
				pos += n;
				return n;
			}
		}
	};

	public void Init() {
		released = false;
	}

	public void AddMP3Data(byte[] data, int len) {
		byte[] copy = new byte[len];
		System.arraycopy(data, 0, copy, 0, len);
		synchronized (input) {
			input.add(copy);
			input.notifyAll();
		}
	}

	public void StartDecode() {
		Bitstream bitstream = new Bitstream(stream);
		Decoder decoder = new Decoder();
		while (!released) {
			try {
				Header header = bitstream.readFrame();
				if (header == null)
					break;
				SampleBuffer out = (SampleBuffer) decoder.decodeFrame(header, bitstream);
				short[] s = out.getBuffer();
				int n = out.getBufferLength();
				byte[] b = new byte[n * 2];
				for (int i = 0; i < n; i++) {
					b[2 * i] = (byte) s[i];
					b[2 * i + 1] = (byte) (s[i] >> 8);
				}
				synchronized (pcm) {
					pcm.add(b);
				}
			} catch (Exception e) {
				// a damaged frame is skipped
			} finally {
				bitstream.closeFrame();
			}
		}
	}

	public int GetPcmData(byte[] out) {
		synchronized (pcm) {
			int n = 0;
			while (n < out.length) {
				if (pcmHead == null || pcmPos >= pcmHead.length) {
					pcmHead = pcm.poll();
					pcmPos = 0;
					if (pcmHead == null)
						break;
				}
				int c = Math.min(out.length - n, pcmHead.length - pcmPos);
				System.arraycopy(pcmHead, pcmPos, out, n, c);
				pcmPos += c;
				n += c;
			}
			return n;
		}
	}

	public void Release() {
		synchronized (input) {
			released = true;
			input.clear();
			input.notifyAll();
		}
	}
}
