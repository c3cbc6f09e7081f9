/*
 * Builds the 20-byte audio packet header: reversed magic, sequence, packed format word, timestamp
 * and mode/flags word, each copied as 4 bytes at offsets 0, 4, 8, 12 and 16. The codec type comes
 * from SessionManager at construction.
 */
package szy.audio;

import android.util.Log;

import com.app.MediaUtils;
import com.app.SessionManager;

/**
 * 类说明：音频包头
 */
public class PacketHeader {
	String magic = "AUEX";
	int sampleRate = 16000;
	int bits = 16;
	int channels = 1;
	int audioType = -1;
	long sequence = 0;
	long timestamp = 0;
	int flags = 1;
	int mode = 0;

	public PacketHeader(long sequence, long timestamp, int flags, int mode) {
		this.sequence = sequence;
		this.timestamp = timestamp;
		this.audioType = SessionManager.getInstance().getStreamType();
		this.flags = flags;
		this.mode = mode;
		Log.d("1234", "audio type=" + this.audioType);
	}

	public byte[] toBytes() {
		byte[] buf = new byte[20];
		System.arraycopy(MediaUtils
				.reverseString(this.magic).getBytes(),
				0, buf, 0, 4);
		System.arraycopy(MediaUtils.longToBytes(sequence),
				0, buf, 4, 4);
		// Same layout AudioPlayer.configureTrack unpacks; type 4, mono, 16-bit, 16000 Hz gives
		// 0x41103E80.
		int fmt = audioType << 28;
		fmt |= channels << 24;
		fmt |= bits << 16;
		fmt |= sampleRate;
		System.arraycopy(MediaUtils.longToBytes(fmt),
				0, buf, 8, 4);
		System.arraycopy(MediaUtils.longToBytes(timestamp),
				0, buf, 12, 4);
		// Mode sits above bit 0 and flags in bit 0; for example, mode 1 with flags 1 gives 3.
		System.arraycopy(MediaUtils.longToBytes((mode << 1) | flags),
				0, buf, 16, 4);
		return buf;
	}
}
