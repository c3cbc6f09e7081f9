/*
 * Plays a live H.264 stream inside a custom View and paints each decoded frame scaled to the view.
 * startPlayer builds two FrameSink queues, hands them to a MediaController, creates the decoder
 * and starts RealPlayThread. decodeLoop, which runs while playing is true, polls the video queue,
 * rebuilds the decoder when the frame size changes, paces frames by timestamp and passes each one
 * to onFrameData. onFrameData decodes into frameBuffer, copies the pixels into frameBitmap and
 * waits until onDraw has shown the previous frame; frameReady and this object's monitor act as a
 * one-slot handoff between them. stopPlay clears playing, wakes any waiter, waits for the loop to
 * exit and then releases the decoder, queues and bitmap.
 */
package com.selnedor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.app.MediaUtils;
import com.app.SessionManager;
import com.utility.FrameSink;
import com.utility.MediaFrame;

import h264.com.h264Decoder;

import szy.audio.AudioPlayer;
import szy.device.MediaController;
import szy.device.StatusListener;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;

public class RealPlay extends View {
	private RealPlayThread playThread;
	private h264Decoder decoder;
	/**
	 * Guards every use of decoder and decoderHandle in decodeLoop, onFrameData and release, so a
	 * decode never runs on a handle that is being torn down.
	 */
	private Object decoderLock;
	/**
	 * Decoder output in RGB_565, two bytes per pixel. decodeLoop sizes it to width*height*2
	 * (614,400 bytes for 640x480) and only ever grows it.
	 */
	private byte[] frameBuffer = null;
	private Bitmap frameBitmap = null;
	/**
	 * DecoderNal fills this with the decoded width and height; startPlayer resets both to zero.
	 */
	private int[] frameSize = new int[2];
	private int videoWidth;
	private int videoHeight;
	private String cameraId;
	private String host;
	private int port;
	public UpdateListener bitrateListener;
	private MediaController player;
	private boolean playing;
	/**
	 * Set from the moment onFrameData fills frameBitmap until onDraw has painted it; onFrameData
	 * waits while it is set, so a frame is not overwritten before it is drawn.
	 */
	private boolean frameReady;
	private String snapshotPrefix;
	private Handler handler;
	boolean firstFrameSeen; // 已解码出首帧
	FrameSink videoQueue;
	FrameSink audioQueue;
	private int viewWidth;
	private int viewHeight;
	/**
	 * False while decodeLoop runs, and waitForStop polls it. Because it starts true, waitForStop
	 * returns at once when no loop has ever run.
	 */
	private boolean loopFinished;
	private boolean needInit;
    /**
     * Set whenever the frame size may have changed, so that onFrameData builds a new bitmap of the
     * current video size.
     */
    private boolean needBitmap;
	/**
	 * Native decoder handle. -1 means no decoder is initialised, and onFrameData then skips
	 * decoding.
	 */
	private int decoderHandle;
	/**
	 * These start at -1 so the first dequeued frame always counts as a size change and triggers
	 * decoder setup.
	 */
	private int lastWidth;
	private int lastHeight;
	private int bitrateLevel;
	private StatusListener uiCallback;
	private Callback stopListener;
	private Activity activity;
    /**
     * Quarter turns taken from the latest frame; onDraw multiplies this by 90 degrees.
     */
    private int rotation;
    private Matrix drawMatrix = new Matrix();
    int spareCount;
    long spareTime;
    int fpsFrameCount;
    long fpsLastTime;

	public RealPlay(Context context) {
		super(context);
		this.decoderLock = new Object();
		this.host = null;
		this.port = 0;
		this.player = null;
		this.bitrateListener = null;
		this.snapshotPrefix = "";
		this.firstFrameSeen = false;
		this.viewWidth = 0;
		this.viewHeight = 0;
		this.loopFinished = true;
		this.needInit = true;
        this.needBitmap = true;
		this.decoderHandle = -1;
		this.lastWidth = -1;
		this.lastHeight = -1;
		this.bitrateLevel = 1;
        this.rotation = 0;
        this.spareCount = 0;
        this.spareTime = 0L;
		this.recycleBitmap();
		this.setFocusable(true);
	}

	public RealPlay(final Context context, final AttributeSet set) {
		super(context, set);
		this.decoderLock = new Object();
		this.host = null;
		this.port = 0;
		this.player = null;
		this.bitrateListener = null;
		this.snapshotPrefix = "";
		this.firstFrameSeen = false;
		this.viewWidth = 0;
		this.viewHeight = 0;
		this.loopFinished = true;
		this.needInit = true;
        this.needBitmap = true;
		this.decoderHandle = -1;
		this.lastWidth = -1;
		this.lastHeight = -1;
		this.bitrateLevel = 1;
        this.rotation = 0;
        this.spareCount = 0;
        this.spareTime = 0L;
		this.recycleBitmap();
		this.setFocusable(true);
	}

	public RealPlay(final Context context, final AttributeSet set, final int n) {
		super(context, set, n);
		this.decoderLock = new Object();
		this.host = null;
		this.port = 0;
		this.player = null;
		this.bitrateListener = null;
		this.snapshotPrefix = "";
		this.firstFrameSeen = false;
		this.viewWidth = 0;
		this.viewHeight = 0;
		this.loopFinished = true;
		this.needInit = true;
        this.needBitmap = true;
		this.decoderHandle = -1;
		this.lastWidth = -1;
		this.lastHeight = -1;
		this.bitrateLevel = 1;
        this.rotation = 0;
        this.spareCount = 0;
        this.spareTime = 0L;
		this.recycleBitmap();
	}

	private void updateBitrateLevel(double bitrate, final int width) {
		// The cast binds before the division, so the integer part of bitrate is divided by a step
		// picked from the video width. 35.7 at width 1920 gives 35/15+1 = 3; 30 at width 640 gives
		// 30/6+1 = 6.
		this.bitrateLevel = (int) bitrate / (width >= 1920 ? 15 : (width >= 1280 ? 10 : (width >= 640 ? 6 : (width >= 320 ? 3 : 2)))) + 1;
		if (this.bitrateListener != null) {
			this.bitrateListener.onUpdate(bitrate, this.bitrateLevel);
		}
	}

	public void recycleBitmap() {
		if (this.frameBitmap != null && !this.frameBitmap.isRecycled()) {
			this.frameBitmap.recycle();
		}
		this.frameBitmap = null;
	}

	public void onScale(float n) {
	}

	public synchronized void sendCommand(final int type, final int flag, final int operator) {
		try {
			if (player != null) {
				player.sendCommand(type, flag, operator);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the view size is kept, and onDraw uses it as the target size. Until this is called,
	 * viewWidth and viewHeight stay 0.
	 */
	public void setViewSize(final int displayWidth, final int displayHeight, final int viewWidth, final int viewHeight) {
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
	}

	/**
	 * Stops any earlier session first without dropping frameBuffer, so the buffer is reused if the
	 * next stream is no larger.
	 */
	public void startPlay(final int port, final String host, final String snapshotPrefix) {
		this.stopPlay(false);
		this.snapshotPrefix = snapshotPrefix;
		this.setServer(host, port);
		this.startPlayer();
	}

	public void setup(final Activity activity, final StatusListener uiCallback) {
		this.activity = activity;
		this.uiCallback = uiCallback;
	}

	/**
	 * Writes frameBitmap as a JPEG to the photo directory and reports through the handler with
	 * what 29. arg1 is 1 only when the file was written, and arg2 carries b. When b is set, the
	 * caller's text, type and obj travel with the message. The message is sent even if saving
	 * failed.
	 */
	public synchronized void saveSnapshot( final Context context, final boolean b, final Object obj, final String s, final int i) {
		// Runs while playing, or at any time when b is set, using whatever frameBitmap currently
		// holds.
		if (this.playing || b) {
			final String photoDirectory = MediaUtils.getPhotoDirectory(context);
			final Message message = new Message();
			message.what = 29;
			message.arg1 = 0;
			message.arg2 = (b ? 1 : 0);
			final Bundle data = new Bundle();
			if (b) {
				data.putString("content", s);
				data.putInt("type", i);
				message.obj = obj;
			}
			if (photoDirectory != null && this.frameBitmap != null) {
				try {
					String path = photoDirectory + this.snapshotPrefix + '-' + System.currentTimeMillis() + ".jpg";
					FileOutputStream fileOutputStream = new FileOutputStream(path);
					// JPEG quality is 90 when b is set and 100 otherwise.
					if(b){
						this.frameBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
					}else{
						this.frameBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
					}
					fileOutputStream.flush();
					fileOutputStream.close();
					// Reached only after the file has been closed, so arg1 and filepath mark a
					// completed write.
					message.arg1 = 1;
					data.putString("filepath", path);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			message.setData(data);
			if (this.handler != null) {
				this.handler.sendMessage(message);
			}
		}
	}

	public void setHandler(final Handler handler) {
		this.handler = handler;
	}

	public void setEventListener(final Marker2 marker2) {
	}

	public void setBitrateListener(final UpdateListener bitrateListener) {
		this.bitrateListener = bitrateListener;
	}

	public void setStopListener(final Callback stopListener) {
		this.stopListener = stopListener;
	}

	public void setCameraId(final String cameraId) {
		this.cameraId = cameraId;
	}

	public void setServer(final String host, final int port) {
		this.host = host;
		this.port = port;
	}

	/**
	 * Tears down the decoder under decoderLock first, then the queues and the bitmap. clearBuffer
	 * also drops frameBuffer, so the next decoder setup allocates a new one.
	 */
	public void release(final boolean clearBuffer) {
		synchronized (this.decoderLock) {
			if (this.decoder != null) {
				if (this.decoderHandle >= 0) {
					this.decoder.UninitDecoder(this.decoderHandle);
					this.decoderHandle = -1;
				}
				this.decoder = null;
			}
		}
		if (this.videoQueue != null) {
			this.videoQueue.release();
			this.videoQueue = null;
		}
		if (this.audioQueue != null) {
			this.audioQueue.release();
			this.audioQueue = null;
		}
		this.recycleBitmap();
		if (clearBuffer) {
			this.frameBuffer = null;
		}
	}

	/**
	 * Decodes only when frameBuffer exists and a decoder handle is set. With no handle,
	 * decodeCount stays 0 and the frame is dropped without being drawn.
	 */
	public synchronized void onFrameData( byte[] array,  int offsetIn,  int lengthIn, double bitrate) {
		int decodeCount = 0;
		int len = array.length;
		if (this.frameBuffer != null && this.decoderHandle >= 0) {
			synchronized (this.decoderLock) {
				decodeCount = this.decoder.DecoderNal(array, len, 1, this.frameBuffer, this.frameSize, offsetIn, lengthIn, this.decoderHandle);
			}
			if (decodeCount > 0 && this.frameSize[0] > 0 && this.frameSize[0] > 0) {
				this.videoWidth = this.frameSize[0];
				this.videoHeight = this.frameSize[1];
			}
		}
		if(decodeCount > 0){
			if(!this.firstFrameSeen){
				this.firstFrameSeen = true;
				// Sends message 155 once per session, on the first successful decode; stopPlay and
				// startPlayer clear firstFrameSeen.
				this.handler.sendEmptyMessage(155);
			}
			// Blocks until onDraw clears frameReady and calls wakeWaiters. wait releases this
			// monitor, so other synchronized methods can run meanwhile. On stop, clearing playing
			// and calling wakeWaiters ends the wait.
			while (this.frameReady && this.playing) {
				this.waitForFrame();
			}
			// Rebuilt on the first frame or after a size change, so the bitmap's byte size matches
			// the copy below.
			if (this.frameBitmap == null || this.needBitmap) {
				this.recycleBitmap();
				this.frameBitmap = Bitmap.createBitmap(this.videoWidth, this.videoHeight, Bitmap.Config.RGB_565);
                this.needBitmap = false;
			}
			// Exactly width*height*2 bytes, the RGB_565 size of the bitmap; a 1280x720 frame takes
			// 1,843,200 bytes.
			final ByteBuffer wrap = ByteBuffer.wrap(this.frameBuffer, 0, this.videoWidth * this.videoHeight * 2);

			this.frameBitmap.copyPixelsFromBuffer(wrap);
			this.frameReady = true;
			this.updateBitrateLevel(bitrate, this.videoWidth);
			// Schedules onDraw from this thread; onDraw will clear frameReady.
			this.postInvalidate();
		}
	}

	public boolean sendTalkCommand(final int op) {
		return this.player != null && this.player.sendRecordCommand(op);
	}

	public boolean isPlaying() {
		return this.playing;
	}

	public boolean startWithTag(final String snapshotPrefix) {
		boolean b = false;
		try {
			if (snapshotPrefix != null && snapshotPrefix.length() != 0) {
				this.snapshotPrefix = snapshotPrefix;
			}
			this.startPlayer();
			b = true;
		} catch (Exception ex) {
			ex.printStackTrace();
			this.playing = false;
		}
		return b;
	}

	/**
	 * The order matters. Talk and audio stop, the controller shuts down, and then playing is
	 * cleared and waiters are woken. This lets a blocked onFrameData return before waitForStop
	 * polls for the loop to end. Only after that are the decoder and buffers released.
	 */
	public void stopPlay(boolean clearBuffer) {
		this.stopTalk();
        AudioPlayer.getInstance().stopPlayback();
		if (this.player != null) {
			this.player.startShutdown();
			this.player = null;
		}
		this.playing = false;
		this.wakeWaiters();
		this.waitForStop();
		this.frameReady = false;
		this.firstFrameSeen = false;
		this.videoWidth = 0;
		this.videoHeight = 0;
		this.bitrateLevel = 1;
		this.release(clearBuffer);
		this.postInvalidate();
	}

	/**
	 * Exits when playing clears, when the subscription ends, when the thread is interrupted during
	 * the 100 ms idle sleep, or when any exception escapes. Every exit sets loopFinished.
	 */
	public void decodeLoop() {
        AudioPlayer.getInstance().startPlayback(audioQueue);
		long baseTiming = -1L;
		long timeDiff;
		long frameCounter = 0L;
		this.loopFinished = false;
		this.needInit = true;
        this.needBitmap = true;
		boolean discardOldFrames = false;
		MediaFrame dequeuedFrame = null;

		while (this.playing) {
			// Ends playback once the session is no longer subscribed, but only if a stop listener
			// is set.
			if(!SessionManager.getInstance().isSubscribed() && this.stopListener != null){
				this.stopListener.call();
				break;
			}
			if (this.videoQueue == null || this.videoQueue.size() <= 0) {
				try {
					Thread.sleep(100L);
					continue;
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}

			dequeuedFrame = this.videoQueue.poll();

			if (dequeuedFrame == null) {
				continue;
			}
			try {
				// 丢帧后等待关键帧
				if (discardOldFrames) {
					if (dequeuedFrame.getFrameType() != 1) {
						continue;
					}
					discardOldFrames = false;
				}

				// A change in frame size frees the native decoder so the next step builds one for
				// the new size; it also forces a new bitmap.
				if (this.lastWidth != dequeuedFrame.getWidth() || this.lastHeight != dequeuedFrame.getHeight()) {
					synchronized (this.decoderLock) {
						if (this.decoderHandle >= 0) {
							this.decoder.UninitDecoder(this.decoderHandle);
							this.decoderHandle = -1;
						}
					}
					this.needInit = true;
					this.lastWidth = dequeuedFrame.getWidth();
					this.lastHeight = dequeuedFrame.getHeight();
                    this.needBitmap = true;
					Log.d("789", "重新初始化解码库");
				}
				// If InitDecoder returns a negative handle, needInit stays set and setup is
				// retried on the next frame; meanwhile onFrameData skips decoding.
				if (this.needInit) {
					synchronized (this.decoderLock) {
						this.decoderHandle = this.decoder.InitDecoder();
					}

					if (this.decoderHandle >= 0) {
						this.needInit = false;
					}
					// frameBuffer only grows. When the frame carries no size, it falls back to a
					// buffer sized for 1920x1080 at two bytes per pixel.
					if (dequeuedFrame.getWidth() * dequeuedFrame.getHeight() > 0) {
						if (this.frameBuffer == null || this.frameBuffer.length < dequeuedFrame.getWidth() * dequeuedFrame.getHeight() * 2) {
							this.frameBuffer = new byte[dequeuedFrame.getWidth() * dequeuedFrame.getHeight() * 2];
						}
						this.videoWidth = dequeuedFrame.getWidth();
						this.videoHeight = dequeuedFrame.getHeight();

					} else {
						this.frameBuffer = new byte[1920*1080*2];
					}
				}
                this.rotation = dequeuedFrame.getRotation();
				this.onFrameData(dequeuedFrame.getData(), dequeuedFrame.getOffset(), dequeuedFrame.getLength(), dequeuedFrame.getBitrate());

				frameCounter++;
				// The first four frames are shown without pacing.
				if (frameCounter < 5L) {
					continue;
				}

				// The base maps stream timestamps to wall time. It is fixed once, at the fifth
				// frame, as now minus timestamp.
				if (baseTiming == -1L) {
					baseTiming = System.currentTimeMillis() - dequeuedFrame.getTimestamp();
				}
				timeDiff = Math.abs(System.currentTimeMillis() - baseTiming - dequeuedFrame.getTimestamp());
				// Holds each frame until wall time is 500 ms past base plus timestamp. A frame
				// stamped 40 ms after the base frame therefore waits until 540 ms after the base
				// was taken. An interrupt here is only logged, and the wait goes on.
				while (timeDiff < 500L && this.playing) {
					try {
						Thread.sleep(20L);
						timeDiff = System.currentTimeMillis() - baseTiming - dequeuedFrame.getTimestamp();

					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				// When a frame is more than 2 s late, the code checks the queue against two
				// seconds of frames (frameRate*2, 50 at 25 fps). With fewer queued, the clock is
				// rebased. Otherwise the queue is trimmed, and if anything was dropped, decoding
				// skips to the next frame of type 1.
				if (timeDiff > 2000L) {
					if (this.videoQueue.size() < dequeuedFrame.getFrameRate() * 2L) {
						baseTiming = System.currentTimeMillis() - dequeuedFrame.getTimestamp();
					} else if (this.videoQueue.dropFrames() > 0) {
						discardOldFrames = true;
					}
				}

				// Logs the average frames per second over each 5 s window. fpsLastTime starts at
				// 0, so the first check fires at once.
				this.fpsFrameCount++;
				if (System.currentTimeMillis() - this.fpsLastTime >= 5000L) {
					this.fpsLastTime = System.currentTimeMillis();
					Log.d("解码帧数", String.valueOf(this.fpsFrameCount / 5));
					this.fpsFrameCount = 0;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
				break;
			}
		}
		this.loopFinished = true;
	}

	public synchronized void wakeWaiters() {
		this.notifyAll();
	}

	/**
	 * Shares this object's monitor with the synchronized onFrameData. An interrupt just returns,
	 * and the caller's loop re-checks its condition.
	 */
	public synchronized void waitForFrame() {
		try {
			this.wait();
		} catch (InterruptedException ex) {
		}
	}

	// 等待解码循环结束，超时后中断播放线程
	void waitForStop() {
		// Polls every 50 ms. After the 16th sleep (about 800 ms) it interrupts the play thread and
		// returns without waiting further.
		int tries = 0;
		long startTime = System.currentTimeMillis();
		this.playing = false;
		try {
			while (!this.loopFinished) {
				Thread.sleep(50L);
				if (++tries > 15) {
					this.playThread.interrupt();
					break;
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Log.d("MyDebug", "等待播放停止时间=" + String.valueOf(System.currentTimeMillis() - startTime));
	}

	/**
	 * The queues are created before the MediaController so it writes into the same sinks this view
	 * reads. The decoder and playing are set before the play thread starts.
	 */
	public void startPlayer() {
		this.videoQueue = new FrameSink();
		this.audioQueue = new FrameSink();
		this.player = new MediaController(this.host, this.port, this.videoQueue, this.audioQueue, this.cameraId, this.snapshotPrefix, this.handler);
		this.player.attach(this.activity, this.uiCallback);
		this.player.startPlay();
		this.frameSize[0] = 0;
		this.frameSize[1] = 0;
		this.decoder = new h264Decoder();
		this.playing = true;
		this.frameReady = false;
		this.firstFrameSeen = false;
		this.playThread = new RealPlayThread(this);
		this.playThread.start();
		this.postInvalidate();
	}

	/**
	 * Works only with an active controller: it points the talk audio at this view's handler,
	 * starts its encoder, then starts the controller's audio pump.
	 */
	public boolean startTalk() {
		boolean b = false;
		if (this.player != null) {
			SessionManager.getInstance().getTalkAudio().setHandler(this.handler);
			SessionManager.getInstance().getTalkAudio().startEncoder();
			this.player.startAudioPump();
			b = true;
		}
		return b;
	}

	/**
	 * Marks the talk audio stopped before stopping the pump and then the encoder; each step is
	 * skipped when its object is absent.
	 */
	public void stopTalk() {
		if (SessionManager.getInstance().getTalkAudio() != null) {
			SessionManager.getInstance().getTalkAudio().setStopped(true);
		}
		if (this.player != null) {
			this.player.stopAudioPump();
		}
		if (SessionManager.getInstance().getTalkAudio() != null) {
			SessionManager.getInstance().getTalkAudio().stop();
		}
	}

	public boolean hasFirstFrame() {
		return this.firstFrameSeen;
	}

	/**
	 * Runs RealPlayStopTask on a new thread and posts RealPlayResetTask to this view's thread, to
	 * run after 1000 ms.
	 */
	public void dropQueuedFrames() {
		new Thread(new RealPlayStopTask(this)).start();
		this.postDelayed(new RealPlayResetTask(this),1000);
	}

	public void onReady() {
	}

	@SuppressLint({ "DrawAllocation" })
    @Override
    protected void onDraw(Canvas canvas) {
        try {
            if (this.playing && this.frameBitmap != null) {
                Matrix matrix = this.drawMatrix;
                matrix.reset();

                // Rotates about the bitmap centre, then scales to the view, swapping width and
                // height on odd quarter turns. For example, a 1280x720 frame turned 90 degrees
                // into a 360x640 view scales by 360/720 and 640/1280, both 0.5.
                int angle = this.rotation * 90;
                matrix.setRotate(angle, this.frameBitmap.getWidth() / 2.0f, this.frameBitmap.getHeight() / 2.0f);
                if (angle / 90 % 2 == 0) {
                    float scaleX = ((float) this.viewWidth) / ((float) this.videoWidth);
                    float scaleY = ((float) this.viewHeight) / ((float) this.videoHeight);
                    matrix.postScale(scaleX, scaleY);
                }else {
                    float scaleX = ((float) this.viewWidth) / ((float) this.videoHeight);
                    float scaleY = ((float) this.viewHeight) / ((float) this.videoWidth);
                    matrix.postScale(scaleX, scaleY);
                }
                // Unrotated frames draw through the matrix. Rotated frames are rendered into a
                // temporary bitmap, drawn at the origin and recycled straight after.
                if (this.rotation == 0) {
                    canvas.drawBitmap(this.frameBitmap, this.drawMatrix, null);
                }else{
                    Bitmap rotateBitmap = Bitmap.createBitmap(this.frameBitmap, 0, 0, this.frameBitmap.getWidth(), this.frameBitmap.getHeight(), this.drawMatrix, false);
                    canvas.drawBitmap(rotateBitmap, 0, 0, null);
                    rotateBitmap.recycle();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even when nothing was drawn, so a decode waiting in onFrameData is always released.
        this.frameReady = false;
        this.wakeWaiters();
	}
}
