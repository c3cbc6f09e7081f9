package szy.aac;

import java.nio.ByteBuffer;

import org.jcodec.codecs.aac.AACDecoder;
import org.jcodec.common.model.AudioBuffer;

/**
 * AAC decoder, handed on to jcodec's AACDecoder (the native FaacDecode library can't be had).
 * Frames are ADTS; the decoder is set up from the first frame's header. Decode writes 16-bit
 * little-endian PCM into out and returns its length, or 0 when nothing came out. The rate and
 * channels of the packet's format word (headerRate, headerChannels) are not needed for that.
 */
public class AacDecoder {
	private AACDecoder decoder;
	private int channels;
	private int sampleRate;

	public int Init() {
		return 1;
	}

	public int Decode(byte[] in,int inSize,byte[] out,int headerRate,int headerChannels) {
		try {
			ByteBuffer frame = ByteBuffer.wrap(in, 0, inSize);
			if (decoder == null)
				decoder = new AACDecoder(frame.duplicate());
			AudioBuffer pcm = decoder.decodeFrame(frame, ByteBuffer.allocate(out.length));
			channels = pcm.getFormat().getChannels();
			sampleRate = pcm.getFormat().getSampleRate();
			ByteBuffer data = pcm.getData();
			int len = Math.min(data.remaining(), out.length);
			data.get(out, 0, len);
			return len;
		} catch (Exception e) {
			return 0;
		}
	}

	public int GetChannels() {
		return channels;
	}

	public int GetSamplerates() {
		return sampleRate;
	}
}
