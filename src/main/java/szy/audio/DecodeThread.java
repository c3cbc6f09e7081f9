/*
 * Drains player.inputQueue, paces each frame against a local clock anchored on a frame's
 * timestamp, and decodes by the type in the top 4 bits of the format header. G.729, GSM and AAC
 * PCM is written straight to player.audioTrack. MP3 data goes to an MP3Decoder driven by
 * Mp3DecodeThread, and its PCM reaches the track through player.pcmQueue and a PlayThread.
 * player.threadDone is false while this runs, so stopPlayback can wait for it.
 */
package szy.audio;

import android.util.Log;

import com.mp3.MP3Decoder;
import com.utility.FrameSink;
import com.utility.MediaFrame;

import szy.aac.AacDecoder;
import szy.g729a.G729aCodec;
import szy.gsm.GSMCodec;

/**
 * 类说明：音频解码
 */
class DecodeThread extends Thread {
	
	 final AudioPlayer player;
	
	 DecodeThread(AudioPlayer audioplayer) {
		super();
		 player = audioplayer;
	}
	
	@Override
	public void run() {
		player.threadDone = false;
		// Tracks whether switchFormat has run for the current header; cleared when the clock is
		// re-anchored or the header changes.
		boolean configureDone = false;
		try {
			player.playing = true;
			long startTime = -1;

            // Reused AAC output buffer; each result is copied into an exact-size pcmBuffer.
            byte[] aacOutbuf = new byte[20480];
			 
			byte[] pcmBuffer = null;
			
			// Set when playback lags more than 2 s with a backlog; frames are then skipped until
			// one lands within 500 ms of the clock.
			boolean discardAudio = false;
			
			while(player.playing){
				int plen = 0;			
				MediaFrame frame = player.inputQueue.poll();
				if(frame == null){
					try{
						Thread.sleep(20);
					}
					catch(Exception ex){}
					continue;
				}
				// Drops frames with no data or a length outside the array.
				if(frame.getData() == null || frame.getLength() < 0
						|| frame.getLength() > frame.getData().length){
					continue;
				}
				if(frame.getStartFlag() == 1){
					startTime = -1;
					discardAudio = false;
				}
				if(discardAudio){
					if(Math.abs(System.currentTimeMillis() - startTime - frame.getTimestamp()) > 500){
						continue;
					}
					discardAudio = false;
				}

                if (startTime == -1) {
                    configureDone = false;
                    // A frame's scheduled time is startTime + timestamp, so the gap is how far now
                    // is past it.
                    startTime = System.currentTimeMillis() - frame.getTimestamp();
                }
                long timeGap = System.currentTimeMillis() - startTime - frame.getTimestamp();
                timeGap = Math.abs(timeGap);
                // Sleeps in 20 ms steps until the signed gap reaches 500 ms. The first check uses
                // the absolute value. An on-time first frame with gap 0 therefore waits about 25
                // steps, a 500 ms playout delay.
                do {
                    if (timeGap >= 500 || !player.playing) {
                        break;
                    }
                    try {
                        Thread.sleep(20);
                        timeGap = System.currentTimeMillis() - startTime - frame.getTimestamp();
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                } while (true);
                // With fewer than 20 queued frames the clock is re-anchored on this frame;
                // otherwise older frames are discarded until one is close to schedule.
                if (timeGap > 2000) {
                    if (player.inputQueue.size() < 20) {
                        Log.i("MyDebug", timeGap + "audio网路延时,重新初始化本地时间戳差异"
                                + "queue len=" + player.inputQueue.size());
                        startTime = System.currentTimeMillis() - frame.getTimestamp();
                    } else {
                        discardAudio = true;
                        Log.i("MyDebug", timeGap + "audio播放延时，跳转到下一个延时符合要求的数据包"
                                + "queue len=" + player.inputQueue.size());
                    }
                }


				int streamType = (int)(frame.getFormatHeader()>>28);

				// AAC takes rate and channels from the header and defers switchFormat until
				// decoding succeeds; other types configure once per configureDone.
				if(streamType == 1){
					player.sampleRate = (int)(frame.getFormatHeader() & 0xFFFF);
					player.channelCount = (int)((frame.getFormatHeader() >> 24) & 0xf);
				}
				else{
					if (!configureDone) {
						configureDone = true;
						player.switchFormat(frame.getFormatHeader(), 0 , 0);
					}
				}
				// A changed header clears configureDone, so the next frame reconfigures the track.
				if(player.currentHeader != -1 && player.currentHeader != frame.getFormatHeader()){
					configureDone = false;
				}

				
				switch(streamType){
				case 0: // G.729a
					if(player.g729Decoder == null){
						player.g729Decoder = new G729aCodec();
						player.g729Decoder.InitDecoder();
					}
					// Example: 180 encoded bytes give 2880 PCM bytes.
					int g729PcmLen = frame.getLength() * 16;
					if(pcmBuffer == null || pcmBuffer.length != g729PcmLen){
						pcmBuffer = new byte[g729PcmLen];
					}

                    plen = player.g729Decoder.DecodeAudioData(frame.getData(), frame.getLength(), pcmBuffer);
					break;
				case 4: // GSM
					// Recreated whenever gsmHandle is negative, which switchFormat and
					// stopPlayback cause.
					if(player.gsmHandle < 0){
						player.gsmDecoder = new GSMCodec();
						player.gsmHandle = player.gsmDecoder.Init();
					}
					// Each 33-byte frame gives 320 PCM bytes, so 330 bytes give 3200; integer
					// division ignores a trailing partial frame.
					int gsmPcmLen = (frame.getLength() / 33) * 320;
					if(pcmBuffer == null || pcmBuffer.length != gsmPcmLen){
						pcmBuffer = new byte[gsmPcmLen];
					}
					if(player.gsmHandle >= 0){

						Log.i("yinpin", "start gsmdecode"+player.gsmHandle );
						plen = player.gsmDecoder.DecodeAudioData(frame.getData(), frame.getLength(), pcmBuffer, player.gsmHandle);
						Log.i("yinpin", "end gsmdecode"+player.gsmHandle );
					}					
					break;
				case 3: // MP3
					// The first MP3 frame builds the decoder, pcmQueue and a PlayThread, and
					// starts Mp3DecodeThread once. plen stays 0 for MP3, so the direct track write
					// below is skipped.
					if(player.mp3Decoder == null){
						player.mp3Decoder = new MP3Decoder();
						pcmBuffer = new byte[1152];						
						player.mp3Decoder.Init();
						player.pcmQueue = new FrameSink();
						new PlayThread(player).start();
						if(player.mp3Thread == null){
							player.mp3Thread = new Mp3DecodeThread(player);
							player.mp3Thread.start();
						}
					}
					if(pcmBuffer == null || pcmBuffer.length != 1152){
						pcmBuffer = new byte[1152];
					}
					player.mp3Decoder.AddMP3Data(frame.getData(), 
							frame.getLength());
					
					// Drains all PCM the decoder has ready, copying each piece because pcmBuffer
					// is reused.
					do{
						int blen = player.mp3Decoder.GetPcmData(pcmBuffer);
						if(blen > 0){
							byte[] pcmCopy = new byte[blen];
							System.arraycopy(pcmBuffer, 0, pcmCopy, 0, blen);
							MediaFrame mf = new MediaFrame();
							mf.setData(pcmCopy);
							mf.setLength(pcmCopy.length);
							mf.setFrameType(1);
							
							player.pcmQueue.push(mf);
							Log.d("1024", player.pcmQueue.size()+":"+player.inputQueue.size());
						}
						else{
							break;
						}
					}while(true);
					break;
                case 1: // AAC
                    boolean aacInitSuccess = true;
                    if(player.aacDecoder == null){
                        player.aacDecoder = new AacDecoder();
                        int decodeRet = player.aacDecoder.Init();
                        // A failed init leaves aacDecoder null so the next AAC frame retries.
                        if(decodeRet <= 0){
                            aacInitSuccess = false;
                            player.aacDecoder = null;
                        }
                    }
                    if(aacInitSuccess){
                        plen = player.aacDecoder.Decode(frame.getData(),
                                                        frame.getLength(),
                                                        aacOutbuf,
                                                        player.sampleRate,
                                                        player.channelCount);
                        if(plen > 0){
                            pcmBuffer = new byte[plen];
                            System.arraycopy(aacOutbuf, 0, pcmBuffer, 0, plen);
                        }
                        Log.i("MyDebug", "aac decode=" + plen);
                    }
                    break;
				}
				if(plen > 0){
					if(streamType == 1){
						if(!configureDone && player.aacDecoder != null){							
							// Configures the track from the rate and channels the decoder reports.
							player.switchFormat(frame.getFormatHeader(), player.aacDecoder.GetSamplerates(), player.aacDecoder.GetChannels());
                            configureDone=true;
						}
					}
					if(pcmBuffer != null && player.audioTrack != null){
						// Writes pcmBuffer.length bytes, not plen; for G.729 and GSM that is the
						// precomputed size.
						player.audioTrack.write(pcmBuffer,  0, pcmBuffer.length);					
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Reached after the loop ends or after an exception is caught.
		player.threadDone = true;
		super.run();
	}
}
