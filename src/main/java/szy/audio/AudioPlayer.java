/*
 * Plays received audio frames through an AudioTrack, with its state shared by DecodeThread,
 * Mp3DecodeThread and PlayThread. startPlayback stores the input queue and starts a DecodeThread.
 * That thread calls switchFormat, which rebuilds the track only when the packed format header
 * changes. stopPlayback clears playing and waits briefly for the decode thread. It then releases
 * the track and decoders, and for MP3 also waits on mp3Done.
 */
package szy.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import com.mp3.MP3Decoder;
import com.utility.FrameSink;

import szy.aac.AacDecoder;
import szy.g729a.G729aCodec;
import szy.gsm.GSMCodec;

/**
 * 类说明：音频解码
 */
public class AudioPlayer {
	FrameSink inputQueue = null;
	
	AudioTrack audioTrack = null;
	
	boolean playing = false;
	
	boolean threadDone = true;
	
	private int audioType = -1;

	GSMCodec gsmDecoder = null;
	int gsmHandle = -1;
	
	G729aCodec g729Decoder = null;
	
	FrameSink pcmQueue = null;
	MP3Decoder mp3Decoder = null;
	
	AacDecoder aacDecoder = null;

    private static AudioPlayer instance = null;
    /**
     * Lazily creates the shared instance on first call.
     */
    public static AudioPlayer getInstance(){
        if(instance == null){
            instance = new AudioPlayer();
        }
        return instance;
    }
	
	/**
	 * Unpacks the header built by PacketHeader.toBytes: low 16 bits are the sample rate, bits
	 * 16–23 the bit depth (16 gives 16-bit PCM, anything else 8-bit), bits 24–27 the channels (1
	 * gives mono, else stereo) and bits 28 and up the codec type. For example, 0x41103E80 is 16000
	 * Hz, 16-bit mono GSM. For AAC (type 1) the rate and channels passed in replace the header's.
	 */
	private void configureTrack(long header, int sampleRate, int channels){
				
        int rate = (int)(header & 0xffff);
		Log.i("yinpin", (header & 0xffff) + "采样率");
		int sampleBits = AudioFormat.ENCODING_PCM_16BIT;
		if((header >> 16 & 0xff) == 16) {
			sampleBits = AudioFormat.ENCODING_PCM_16BIT;
		} else {
			sampleBits = AudioFormat.ENCODING_PCM_8BIT;
		}
		Log.i("yinpin", (header >> 16 & 0xff) + "位数");
				
		int channelCount = AudioFormat.CHANNEL_OUT_MONO;
		if((header >> 24 & 0xf) == 1){
			channelCount = AudioFormat.CHANNEL_OUT_MONO;
		}
		else{
			channelCount = AudioFormat.CHANNEL_OUT_STEREO;
		}
		Log.i("yinpin", (header >> 24 & 0xf) + "通道数");
		
		audioType = (int)(header >> 28);
		Log.i("yinpin", (header >> 28) + "压缩格式");
		
		if(audioType == 1){
            channelCount = channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
            rate = sampleRate;
		}
		
		// The track buffer is twice the platform minimum.
		int sf = AudioTrack.getMinBufferSize(rate, channelCount,
				sampleBits);

		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, rate,
				channelCount, sampleBits, sf * 2, AudioTrack.MODE_STREAM);
		
		audioTrack.setStereoVolume(
				AudioTrack.getMaxVolume(),
				AudioTrack.getMaxVolume());
		
	}

	long currentHeader = -1;

    /**
     * Written by DecodeThread from AAC frame headers and passed to the AAC decoder.
     */
    int sampleRate = 16000;
    int channelCount = 1;
	/**
	 * The track starts playing right after it is built. The GSM decoder is released so
	 * DecodeThread recreates it, since it checks for gsmHandle < 0.
	 */
	final void switchFormat(long header, int sampleRate, int channels){
		if(currentHeader != header){
			if(audioTrack != null){
				audioTrack.stop();
				audioTrack.release();
				audioTrack = null;
			}
			currentHeader = header;
            configureTrack(header, sampleRate, channels);
			audioTrack.play();

			if(gsmDecoder!=null&&gsmHandle>=0){
				Log.i("yinpin", "start release gsmdecode"+gsmHandle );
				gsmDecoder.Release(gsmHandle);
				Log.i("yinpin", "end release gsmdecode"+gsmHandle );
				gsmDecoder = null;
				gsmHandle = -1;				
			}
		}
	}
	
	public void startPlayback(FrameSink queue){
		inputQueue = queue;
		decodeThread = new DecodeThread(this);
		decodeThread.start();
	}
	
	/**
	 * Resetting currentHeader to -1 forces the next switchFormat to rebuild the track. The decode
	 * thread gets 7 polls of 50 ms (about 350 ms) before an interrupt. MP3 gets 7 polls of 100 ms
	 * after Release.
	 */
	public void stopPlayback(){
		currentHeader = -1;
		long stopTime = System.currentTimeMillis();
		playing = false;
		int cnt = 0;
		try{
			while(!threadDone){
				Thread.sleep(50);
				cnt++;
				if(cnt > 6){
					decodeThread.interrupt();
					break;
				}
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		Log.d("MyDebug", "停止音频编码" + (System.currentTimeMillis() - stopTime));
		decodeThread = null;	
		threadDone = true;
		if(audioTrack != null){
			try{
				audioTrack.stop();
			}catch(IllegalStateException e){
				e.printStackTrace();
			}
			audioTrack.release();
			audioTrack = null;
		}
		if(gsmDecoder != null && gsmHandle >= 0){
			gsmDecoder.Release(gsmHandle);
			gsmDecoder = null;
			gsmHandle = -1;
		}
		g729Decoder = null;
		if(mp3Decoder != null){
			mp3Decoder.Release();
			cnt = 0;
			try{
				while(!mp3Done){
					Thread.sleep(100);
					cnt++;
					if(cnt > 6){
						Log.d("MyDebug", "MP3 停止失败");
						mp3Thread.interrupt();
						break;
					}
				}
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
			mp3Thread = null;
			mp3Decoder = null;
		}		
	}	

	private DecodeThread decodeThread;
	
	/**
	 * False only while Mp3DecodeThread is inside StartDecode.
	 */
	boolean mp3Done = true;
	
	Mp3DecodeThread mp3Thread = null;
}
