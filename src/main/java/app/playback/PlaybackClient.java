/*
 * Wraps one NetSession that exchanges GB2312-encoded XML commands. Callers can send a command and
 * return at once, or send one and block until a matching message arrives. Every send builds a
 * command object, takes its XML, replaces the text UTF-8 with GB2312 and sends the GB2312 bytes.
 * In onMessageReceived, incoming bytes are decoded to a map. A commandname of 137 stores the
 * playback info and releases resultSemaphore, 9999 records the heartbeat time, and 139 notifies
 * the listener. onReply releases ackSemaphore for a 138 reply with parm 0, but only while
 * waitingForAck is set.
 */
package app.playback;

import android.util.Log;

import com.shenzhouying.dom4jXml.XmlTool;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import com.net.NetSession;
import com.net.SessionHandler;
import org.apache.mina.core.session.IdleStatus;

import szy.command.PlaybackCommand;
import szy.command.ProcessCommand;
import szy.command.ProcessParamCommand;
import szy.command.ViewToggleCommand;
import szy.command.result.PlaybackInfo;

public class PlaybackClient implements SessionHandler {

   private PlaybackListener listener;
   /**
    * True only during sendCommandAndWaitAck; while it is false, onReply drops every reply.
    */
   private boolean waitingForAck = false;
   /**
    * Starts with no permits, so sendCommandAndWaitAck blocks until onReply releases one or its
    * timeout runs out.
    */
   private Semaphore ackSemaphore;
   private NetSession session = null;
   /**
    * Wall-clock millis of the last 9999 message, initialised at construction so it is never 0.
    */
   private long lastHeartbeat = 0L;
   private Semaphore resultSemaphore;
   /**
    * Replaced by each 137 message; null until the first one arrives.
    */
   private PlaybackInfo playbackInfo = null;


   public PlaybackClient() {
      this.ackSemaphore = new Semaphore(0);
      this.resultSemaphore = new Semaphore(0);
      // Automatic reconnection is turned off, and nothing in this class reopens a closed session
      // except the connect call made through setParameter.
      this.session = new NetSession((byte)0);
      this.session.setTag((Object)this);
      this.session.setIdleTime(60);
      this.session.setAutoReconnect(false);
      this.session.setHandler(this);
      this.lastHeartbeat = System.currentTimeMillis();
   }

   @Override
   public void onSessionOpened(NetSession session) {}

   @Override
   public void onReply(NetSession session, Object message) {
      if(this.waitingForAck) {
         Map map;
         try {
            // Both reply and message bytes are read as GB2312, the same charset the send methods
            // encode with.
            map = XmlTool.xmlDecoder(new String((byte[])message, "GB2312"));
            // Only a 138 reply whose parm is 0 counts as an ack; a 138 with parm 1, for example,
            // is ignored, so the waiting call times out.
            if(map.containsKey("commandname") && "138".equals((String)map.get("commandname")) && "0".equals(map.get("parm"))) {
               this.ackSemaphore.release();
            }
         } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
         }
      }
   }

   @Override
   public void onSessionIdle(NetSession session, IdleStatus status) {}

   public void sendRawXml(String xml) {
      String utfXml = (new ProcessCommand(xml)).toXml();
      // String.replace changes every occurrence of UTF-8, which makes the declared encoding match
      // the GB2312 bytes sent below; the same text in the body would be replaced too.
      String encoded = utfXml.replace("UTF-8", "GB2312");

      try {
         this.session.send(encoded.getBytes("GB2312"));
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   public void sendCommandWithParams(String time, String param1, String param2, String param3, String param4) {
      ProcessParamCommand cmd = new ProcessParamCommand(time, param1, param2, param3, param4);
      String utfXml = cmd.toXml();
      String encoded = utfXml.replace("UTF-8", "GB2312");

      try {
         this.session.send(encoded.getBytes("GB2312"));
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   public void setPlaybackListener(PlaybackListener listener) {
      this.listener = listener;
   }

   public void setSessionActive(boolean active) {
      this.session.setActive(active);
   }

   public boolean isSessionActive() {
      return this.session.isActive();
   }

   /**
    * Passes key and value straight to session.connect and returns its result.
    */
   public boolean setParameter(String key, int value) {
      return this.session.connect(key, value);
   }

   /**
    * Waits up to timeout seconds for the next 137 message; on true, getPlaybackInfo holds that
    * message's data. Returns false on timeout, if the send throws, or if the wait is interrupted.
    */
   public boolean sendCommandAndWaitResult(String time, String param1, String param2, String param3, long timeout) {
      PlaybackCommand cmd = new PlaybackCommand(time, param1, param2, param3);
      String utfXml = cmd.toXml();
      String encoded = utfXml.replace("UTF-8", "GB2312");

      boolean result = false;
      // A 137 that came after an earlier call timed out left a permit; only this call's reply counts.
      this.resultSemaphore.drainPermits();
      try {
         this.session.send(encoded.getBytes("GB2312"));
         result = this.resultSemaphore.tryAcquire(timeout, TimeUnit.SECONDS);
      } catch (Exception ex) {
         ex.printStackTrace();
      }

      return result;
   }

   public boolean sendCommandAndWaitAck(String time, String param1, String param2, String param3, String param4, long timeout) {
      ProcessParamCommand cmd = new ProcessParamCommand(time, param1, param2, param3, param4);
      String utfXml = cmd.toXml();
      String encoded = utfXml.replace("UTF-8", "GB2312");

      boolean result = false;
      // Set before sending, so a reply that arrives before tryAcquire starts still leaves a permit
      // for it to take.
      this.waitingForAck = true;

      try {
         this.session.send(encoded.getBytes("GB2312"));
         result = this.ackSemaphore.tryAcquire(timeout, TimeUnit.SECONDS);
      } catch (Exception ex) {
         ex.printStackTrace();
      }

      // Cleared on every path, failures included, so 138 replies after this call are not counted.
      this.waitingForAck = false;
      return result;
   }

   public void sendStatusRequest() {
      ViewToggleCommand cmd = new ViewToggleCommand(false);
      String utfXml = cmd.toXml();
      String encoded = utfXml.replace("UTF-8", "GB2312");

      try {
         this.session.send(encoded.getBytes("GB2312"));
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   @Override
   public void onSessionClosed(NetSession session) {
      // Only marks the session inactive.
      this.setSessionActive(false);
   }

   @Override
   public void onMessageReceived(NetSession session, Object message) {
      try {
         Map map = XmlTool.xmlDecoder(new String((byte[])message, "GB2312"));
         // Messages without a commandname, or with any other name, are ignored.
         if(map.containsKey("commandname")) {
            String cmdName = (String)map.get("commandname");
            if("137".equals(cmdName)) {
               Log.d("wceshi", map + "");
               this.playbackInfo = PlaybackInfo.fromMap(map);
               this.resultSemaphore.release();
            } else if("9999".equals(cmdName)) {
               this.lastHeartbeat = System.currentTimeMillis();
            } else if("139".equals(cmdName) && this.listener != null) {
               this.listener.onNotify();
            }
         }
      } catch (UnsupportedEncodingException ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Holds whatever the latest 137 message carried, so a later 137 can replace it after
    * sendCommandAndWaitResult returns.
    */
   public PlaybackInfo getPlaybackInfo() {
      return this.playbackInfo;
   }

   public long getLastHeartbeatTime() {
      return this.lastHeartbeat;
   }
}
