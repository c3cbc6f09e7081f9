package app.playback;

import android.os.Message;
import android.util.Log;

import com.utility.MediaFrame;

import szy.audio.AudioPlayer;

/**
 * Runs on its own thread: takes frames from view.videoFrames, re-creates the decoder when the frame
 * size changes, decodes each frame and, from the fifth frame on, paces output against the wall
 * clock.
 */
class PlaybackDecodeTask implements Runnable {
    final PlayView view;

    PlaybackDecodeTask(PlayView view) {
       this.view = view;
    }

      @Override
      public void run() {
         // decodeEnded stays false for the whole loop and is set true only after it ends, whether
         // running went false or a decode failure broke out.
         view.running = true;
         view.decodeEnded = false;
         view.nFirstYuv = true;
         boolean needReinit = true;
         boolean skipUntilKeyframe = false;
         long resetTime = -1L;
         long frameCount = 0L;
         AudioPlayer.getInstance().startPlayback(view.audioFrames);

         while(view.running) {
            MediaFrame frame;
            try {
               // While playFlag is 1 no frame is taken from the queue; the thread polls every 100
               // ms.
               if(view.playFlag == 1) {
                  Thread.sleep(100L);
                  continue;
               }

               if(view.videoFrames == null || view.videoFrames.size() <= 0) {
                  Thread.sleep(100L);
                  continue;
               }

               frame = view.videoFrames.take();
               if(frame == null) {
                  continue;
               }

               // With a nonzero playbackSpeed, message 58 (arg1 = channel, obj = start time as
               // text) goes to the handler only when the start time differs from the previous
               // frame's.
               if(view.playbackSpeed != 0) {
                  if(frame.getStartTime() != view.startTime) {
                     Message message = new Message();
                     message.what = 58;
                     message.arg1 = frame.getChannel();
                     message.obj = String.valueOf(frame.getStartTime());
                     view.handler.sendMessage(message);
                  }

                  view.startTime = frame.getStartTime();
               }

               // After frames were dropped, everything up to the next frame of type 1 is discarded
               // so decoding restarts at that frame.
               if(skipUntilKeyframe && frame.getFrameType() != 1) {
                  continue;
               }

               skipUntilKeyframe = false;
            } catch (Exception e) {
               // A failure while fetching a frame is logged and the loop goes on
               e.printStackTrace();
               continue;
            }

            try {
               // On a size change the old decoder is released under the speedPaint lock and the
               // handle set to -1, so no other holder of that lock sees a released handle.
               if(view.pendingX != frame.getWidth() || view.pendingY != frame.getHeight()) {
                  synchronized(view.speedPaint) {
                     if(view.decoderHandle >= 0) {
                        view.decoder.UninitDecoder(view.decoderHandle);
                        view.decoderHandle = -1;
                     }

                     needReinit = true;
                  }

                  view.pendingX = frame.getWidth();
                  view.pendingY = frame.getHeight();
                  view.nFirstYuv = true;
               }

               // If InitDecoder returns a negative handle, needReinit stays true and
               // initialization is retried on the next frame.
               if(needReinit) {
                  synchronized(view.speedPaint) {
                     view.decoderHandle = view.decoder.InitDecoder();
                     if(view.decoderHandle >= 0) {
                        needReinit = false;
                     }
                  }

                  if(frame.getWidth() * frame.getHeight() > 0) {
                     // Two bytes per pixel, e.g. 640x480 gives 614400 bytes; the buffer is
                     // reallocated only when that size changes.
                     if(view.bufferB == null || view.bufferB.length != frame.getWidth() * frame.getHeight() * 2) {
                        view.bufferB = new byte[frame.getWidth() * frame.getHeight() * 2];
                     }

                     view.frameWidth = frame.getWidth();
                     view.frameHeight = frame.getHeight();
                     view.firstBufferActive = false;
                     Log.i("解码", "1--nWidth:" + view.frameWidth + "-" + view.screenWidth + "," + "nHeight:" + view.frameHeight + "-" + view.screenHeight);
                  } else {
                     // A frame with zero width or height switches to bufferA at a fixed size and
                     // drops bufferB.
                     view.firstBufferActive = true;
                     view.bufferB = null;
                     view.bufferA = new byte[4147200];
                  }
               }

               view.infoString = "";
               view.updateSpeed(frame.getFrameSize(), view.frameWidth);
               view.rotationSteps = frame.getRotation();
               view.decodeFrame(frame.getData(), frame.getDataOffset(), frame.getDataSize());
               ++frameCount;
               if(frameCount >= 5L) {
                  // resetTime is the wall-clock time minus the frame timestamp: timestamp 1000
                  // read at 50000 gives 49000, so a frame stamped 1400 is due at 50400.
                  if(resetTime == -1L) {
                     resetTime = System.currentTimeMillis() - frame.getTimestamp();
                  }

                  long drift = System.currentTimeMillis() - resetTime - frame.getTimestamp();
                  // Wait until the frame is at least 500ms behind the time base; a frame more than 2s
                  // ahead of it is a jump and resets it below instead
                  while(drift < 500L && drift >= -2000L && view.running) {
                     try {
                        Thread.sleep(20L);
                        drift = System.currentTimeMillis() - resetTime - frame.getTimestamp();
                     } catch (InterruptedException ex) {
                        ex.printStackTrace();
                     }
                  }

                  if(Math.abs(drift) > 2000L) {
                     // More than 2s behind or ahead: drop buffered frames if enough are queued, else reset the time base
                     if(view.videoFrames.size() >= frame.getFrameRate() * 2L) {
                        // With frameRate 25 this needs at least 50 queued frames; if any are
                        // dropped, type-1 frame skipping starts.
                        skipUntilKeyframe = view.videoFrames.dropFrames() > 0;
                     } else {
                        resetTime = System.currentTimeMillis() - frame.getTimestamp();
                     }
                  }
               }
            } catch (Exception e) {
               // A failure while decoding ends the playback thread
               e.printStackTrace();
               break;
            }
         }

         // Signals that the loop has ended.
         view.decodeEnded = true;
      }
   }
