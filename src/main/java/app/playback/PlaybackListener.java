/*
 * Callback that PlaybackClient invokes on each commandname 139 message.
 */
package app.playback;

public interface PlaybackListener {
   void onNotify();
}
