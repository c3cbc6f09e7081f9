/*
 * Capture loop for AudioEncoder. It opens a 16 kHz mono 16-bit AudioRecord, and each pass re-reads
 * the session stream type, rebuilding the codec when it changes. Using offset, it fills the
 * codec's input buffer across several reads. A full buffer has its level logged, is encoded by
 * whichever codec is non-null, and goes to the session's talk audio with a millisecond timestamp.
 * encoder.threadStopped is false during the loop so stopRecording can wait.
 */
package szy.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.app.SessionManager;
import com.utility.MediaFrame;

/**
 * 类说明：采集编码 线程
 */
 class RecordThread extends Thread {
	

	 final AudioEncoder encoder;
	
	 RecordThread(AudioEncoder audioencoder) {
		super();
		 encoder = audioencoder;
	}
	 
	@Override
	public void run() {
		this.encoder.threadStopped = false;

		int offset = 0;

		// Starts true so nothing is encoded until initCodec succeeds. On failure currentType stays
		// unchanged, so init is retried on the next pass.
		boolean hasError = true;

		try {
			int bufsize = AudioRecord.getMinBufferSize(encoder.sampleRate,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
			
			Log.i("AudioEncode", "minbufsize=" + bufsize);
			// The recorder buffer is twice the platform minimum.
			encoder.recorder = new AudioRecord(
					MediaRecorder.AudioSource.MIC, encoder.sampleRate,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufsize * 2);

			encoder.recorder.stop();
			encoder.recorder.startRecording();
			
			encoder.currentType = -1;

			while (encoder.running) {
				
				try {
					int streamType = SessionManager.getInstance()
							.getStreamType();
					if (encoder.currentType != streamType) {
						hasError = !encoder.initCodec(streamType);
						if (!hasError) {
							encoder.currentType = streamType;
						}
					}
					int read = 0;
					// MP3 reads 16-bit samples into pcmShorts, so offset counts shorts there and
					// bytes otherwise.
					if (SessionManager.getInstance()
							.getStreamType() == 3) {
						// Mp3
						read = encoder.recorder.read(encoder.pcmShorts, offset,
								encoder.pcmShorts.length - offset);
					} else {
						read = encoder.recorder.read(encoder.pcmBytes,
								offset, encoder.pcmBytes.length
										- offset);
					}
					// Negative read results, which are error codes, do not move offset.
					offset += Math.max(read, 0);
					
					// While paused, each pass still reads, then sleeps 50 ms and skips encoding.
					if (encoder.isPaused()) {
						try {
							Thread.sleep(50);
							continue;
						} catch (Exception ex) {

						}
					}

					// Encodes only once the buffer is exactly full.
					if (!hasError
							&& ((encoder.pcmBytes != null && offset == encoder.pcmBytes.length) || (encoder.pcmShorts != null && offset == encoder.pcmShorts.length))) {

						
						if (encoder.callback != null) {

							try {
								// Level is the mean square over offset samples in decibels. Bytes
								// are squared individually for non-MP3 types. A mean square of 100
								// gives 20 dB; silence gives negative infinity.
								long vol = 0;
								for (int i = 0; i < offset; i++) {
									if (encoder.pcmBytes != null) {
										vol += encoder.pcmBytes[i]
												* encoder.pcmBytes[i];
									} else if (encoder.pcmShorts != null) {
										vol += encoder.pcmShorts[i]
												* encoder.pcmShorts[i];
									}
								}
								double db = Math.log10((double) vol / offset) * 10;
								Log.d("AudioEncode", "vol=" + db);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}

						byte[] encoded = null;
						boolean encodeSuccess = false;
						// Reset before encoding so the next read refills from the start.
						offset = 0;

						// Wall-clock milliseconds kept to the unsigned 32-bit range.
						long originTime = System.currentTimeMillis() & 0xffffffffL;
						// initCodec leaves at most one codec non-null; GSM and G.729 count as
						// success only when they return 1.
						if (encoder.gsmCodec != null) {
							encoded = new byte[encoder.gsmEncodedSize];
							int cnt = encoder.gsmCodec.EncodeAudioData(
									encoder.pcmBytes,
									encoder.pcmBytes.length, encoded,
									encoder.gsmHandle);
							if (cnt == 1) {
								encodeSuccess = true;
							}
						} else if (encoder.g729Codec != null) {
							encoded = new byte[encoder.g729EncodedSize];
							int cnt = encoder.g729Codec.EncodeAudioData(
									encoder.pcmBytes,
									encoder.pcmBytes.length, encoded);
							if (cnt == 1) {
								encodeSuccess = true;
							}
						} else if(encoder.lameEncoder != null) {
                            int encSize = encoder.lameEncoder.encode(encoder.pcmShorts, 
                                            encoder.pcmShorts, 
                                            (encoder.pcmShorts.length*2<<3)/16, 
                                            encoder.mp3Buffer, 
                                            encoder.mp3Buffer.length);
                            if(encSize > 0){
                                encodeSuccess = true;
                                encoded = new byte[encSize];
                                System.arraycopy(encoder.mp3Buffer, 0, encoded, 0, encSize);
                            }
                        } else if(encoder.aacEncoder != null){
                            int enclen = encoder.aacEncoder.Encode(encoder.pcmBytes, 
                                                    encoder.pcmBytes.length, 
                                                    encoder.aacBuffer);
                            if(enclen > 0){
                                encodeSuccess = true;
                                encoded = new byte[enclen];
                                System.arraycopy(encoder.aacBuffer, 0, encoded, 0, enclen);
                            }
						} 
						if (encodeSuccess
								&& encoded != null
								&& SessionManager.getInstance()
										.getTalkAudio() != null) {
							MediaFrame frame = new MediaFrame();
							frame.setData(encoded);
							frame.setTimestamp(originTime);
							frame.setLength(encoded.length);
							frame.setFrameType(1);
							frame.setMediaType(1);
							frame.setStreamType(encoder.currentType);

							SessionManager.getInstance().getTalkAudio()
									.addAudioFrame(frame);
							encoder.bytesSinceReport += encoded.length;

							// Logs throughput in KB/s about every 5 s: for example, 40960 bytes
							// over 5000 ms gives 8.0. lastReportTime starts at 0, so the first
							// frame triggers a report.
							if (System.currentTimeMillis()
									- encoder.lastReportTime >= 5000) {
								Log.d("1023",
										(float) (encoder.bytesSinceReport * 1000) / (1024L * (System
												.currentTimeMillis() - encoder.lastReportTime))
												+ "");
								encoder.bytesSinceReport = 0;
								encoder.lastReportTime = System
										.currentTimeMillis();
							}
						}
						continue;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					Log.i("AudioEncode", "read mic exception");
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Set after the loop, whether it ended normally or by an exception.
		encoder.threadStopped = true;
		super.run();
	}
}
