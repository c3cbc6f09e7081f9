/*
 * Captures microphone audio and encodes it with the codec chosen by the session's stream type.
 * start() resets the session's talk audio, clears pause and launches one RecordThread if none
 * exists. That thread reads PCM into the buffers initCodec sizes and encodes with whichever codec
 * initCodec built. stopRecording() clears running, waits up to about one second for the thread to
 * set threadStopped, and then releases the recorder and every native codec.
 */
package szy.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Handler;
import android.util.Log;

import com.app.SessionManager;

import net.sourceforge.lame.Lame;

import szy.aac.FaacEncode;
import szy.g729a.G729aCodec;
import szy.gsm.GSMCodec;

/**
 * 类说明：采集编码
 */
public class AudioEncoder {
	private final String tag = "AudioEncode";
	AudioRecord recorder = null;
	/**
	 * GSM input size in bytes: 3200 bytes are 1600 16-bit samples, which is 100 ms at 16000 Hz
	 * mono.
	 */
	private final int pcmChunkSize = 3200;

    /**
     * The decoder turns each 33-byte GSM frame into 320 PCM bytes, so 3200 PCM bytes encode to 10
     * × 33 = 330 bytes.
     */
    final int gsmEncodedSize = 330;
    
    /**
     * 2880 PCM bytes (90 ms) compress to 180 bytes, a ratio of 16 that DecodeThread reverses with
     * length × 16.
     */
    private final int g729PcmSize = 2880;
    final int g729EncodedSize = 180;
	
	final int sampleRate = 16000;
	private final int bitDepth = 16;
	private final int encoding = AudioFormat.ENCODING_PCM_16BIT;
	private final int channelConfig = AudioFormat.CHANNEL_IN_MONO;

	/**
	 * Set false by RecordThread when its loop starts and true when it exits; stopRecording polls
	 * it.
	 */
	boolean threadStopped = true;

	boolean running = true;

	GSMCodec gsmCodec = null;
	int gsmHandle = -1;
	
	G729aCodec g729Codec = null;

    Lame lameEncoder = null;
    FaacEncode aacEncoder = null;

	Handler callback = null;

	byte[] pcmBytes = null;
	short[] pcmShorts = null;

	byte[] mp3Buffer = null;
	byte[] aacBuffer = null;

	/**
	 * Stream type whose codec is currently built; -1 makes RecordThread call initCodec on its
	 * first pass.
	 */
	int currentType = -1;

	private boolean paused = false;

	final synchronized boolean isPaused() {
		return paused;
	}
	
	/**
	 * Releases every codec and buffer of the previous type first, so at most one codec field is
	 * non-null afterwards. Returns false when native init fails. An unknown type returns true but
	 * allocates no buffer, so no frame is produced.
	 */
	boolean initCodec(int type) {
		boolean ret = false;
		if (gsmCodec != null && gsmHandle >= 0) {
			gsmCodec.Release(gsmHandle);
			gsmCodec = null;
			gsmHandle = -1;
		}
        if (aacEncoder != null) {
            aacEncoder.Destroy();
            aacEncoder = null;
        }
		g729Codec = null;
		pcmShorts = null;
		mp3Buffer = null;
        aacBuffer = null;
        if(lameEncoder != null){
            lameEncoder.closeEncoder();
            lameEncoder = null;
        }
        pcmBytes = null;
		switch (type) {
		case 0: // G.729a
			g729Codec = new G729aCodec();
			g729Codec.InitEncoder();
			pcmBytes = new byte[g729PcmSize];
			ret = true;
			break;
		case 4: // GSM
			gsmCodec = new GSMCodec();
			gsmHandle = gsmCodec.Init();
			if (gsmHandle < 0) {
				Log.e("AudioEncode", "init gsm codec failed!");
			} else {
				ret = true;
			}
			pcmBytes = new byte[pcmChunkSize];
			break;
		case 1: // AAC
            aacEncoder = new FaacEncode();
            aacEncoder.Init(1, sampleRate, bitDepth);
            // AAC buffer sizes come from the encoder; if either is not positive the result is
            // false.
            int maxInput = aacEncoder.GetInputLen();
            if(maxInput > 0){
                pcmBytes = new byte[maxInput];
            }
            int maxOutput = aacEncoder.GetOutMaxLen();
            if(maxOutput > 0){
                aacBuffer = new byte[maxOutput];
            }
            if(maxInput > 0 && maxOutput > 0){
                ret = true;
            }
			break;
		case 3: // MP3
            lameEncoder = new Lame();
            if(lameEncoder.initializeEncoder(sampleRate, 1) != -1){
                ret = true;
            }
            pcmShorts = new short[1024];
            // 1.25 × samples + 7200 bytes: (1024 × 2 << 3) / 16 = 1024 samples, so 1280 + 7200 =
            // 8480 bytes.
            mp3Buffer = new byte[7200 + (int)(1.25 * (pcmShorts.length * 2 << 3) / 16)];
			break;
		default:
			ret = true;
			break;
		}
		return ret;
	}
	
	/**
	 * Polls every 100 ms; after more than 1000 ms it forces threadStopped and interrupts. Codecs
	 * are released only after the wait, so a thread that exits normally is not stopped mid-encode.
	 */
	public void stopRecording() {
		callback = null;
		long termTime = System.currentTimeMillis();
		running = false;
		while (!threadStopped) {
			try {
				Thread.sleep(100);
				if (System.currentTimeMillis() - termTime > 1000) {
					threadStopped = true;
					recordThread.interrupt();
					break;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		recordThread = null;
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
		if (gsmCodec != null && gsmHandle >= 0) {
			gsmCodec.Release(gsmHandle);
			gsmCodec = null;
			gsmHandle = -1;
		}
		g729Codec = null;
        if(lameEncoder != null){
            lameEncoder.closeEncoder();
            lameEncoder = null;
        }
        if (aacEncoder != null) {
            aacEncoder.Destroy();
            aacEncoder = null;
        }
	}

	long lastReportTime = 0;
	int bytesSinceReport = 0;

	private RecordThread recordThread = null;

	/**
	 * A second call while the thread exists only swaps the callback and unpauses.
	 */
	public void start(Handler cb) {
		callback = cb;
		if(SessionManager.getInstance().getTalkAudio()!=null)
		{
			SessionManager.getInstance().getTalkAudio().resetAudio();
		}
		setPaused(false);
		if (recordThread == null) {
			running = true;
			recordThread = new RecordThread(this);
			recordThread.start();
		}
	}

	public synchronized void setPaused(boolean pause) {
		paused = pause;
	}
}
