/*
 * Client for a device media session over a NetSession. onMessageReceived sorts each incoming
 * packet by searching for reversed four-letter tags, parses video into videoSink and audio into
 * audioSink, and records command replies. Callers wait through two semaphores: sendAndAwaitAck
 * waits for command acks and forwarded login replies, and awaitReply waits for media or forwarded
 * notices. The outcome is then read through getResultCode, getStatusParam and getLastResult, which
 * are plain fields written by the receive path. attach must be called before a forwarded failure
 * notice arrives, because notifyCallback posts through the activity.
 */
package szy.device;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Calendar;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.session.IdleStatus;

import com.app.MediaUtils;
import com.app.ServerConfig;
import com.net.NetSession;
import com.net.SessionHandler;
import com.utility.CommandResult;
import com.utility.FrameSink;
import com.utility.MediaFrame;
import szy.audio.PacketHeader;

public class DeviceClient implements SessionHandler {

	private Activity activity;
	/**
	 * Each tag is reversed with MediaUtils.reverseString before it is searched for in a packet.
	 */
	private final String vdyrTag = "VDYR";
	private final String auszTag = "AUSZ";
	private final String auexTag = "AUEX";
	private final String auyrTag = "AUYR";
	private final String pbvdTag = "PBVD";
	private final String pbauTag = "PBAU";
	private final String tcmdTag = "TCMD";
	private NetSession session = null;
	/**
	 * Written by the receive path and read by callers after a wait returns. It keeps its previous
	 * value when a reply does not set it.
	 */
	private int resultCode = 0;
	/**
	 * Starts at 3 and changes only when an ack or record reply carries a status int.
	 */
	private int statusParam = 3;
	private CommandResult lastResult = null;
	private FrameSink videoSink = null;
	private FrameSink audioSink = null;
	private Handler handler = null;
	private boolean playing = false;
	/**
	 * Set when a live audio packet arrives while playing was true, or when a 20-byte-header packet
	 * turns playing on. deliverPacket consumes it on the first packet delivered while playing is
	 * false, giving that packet marker 1.
	 */
	private boolean resumePending = false;
	private int bytesCounted = 0;
	private long rateWindowStart = 0;
	/**
	 * Kilobytes per second over windows of at least one second. Video and audio both add to
	 * bytesCounted, but only parseVideoFrame closes a window and computes a new rate.
	 */
	private double bitRate = 0;
	/**
	 * Capture time of the last playback frame in epoch seconds, and 0 until one arrives.
	 */
	private long frameTimestamp = 0;
	StatusListener callback = null;

	/**
	 * The session gets a timeout of 60, no automatic reconnect and this object as its handler, so
	 * incoming packets arrive in onMessageReceived.
	 */
	public DeviceClient(FrameSink videoSink, FrameSink audioSink, String server) {
		session = new NetSession((byte) 0);
		session.setTimeout(60);
		session.setAutoReconnect(false);
		session.setHandler(this);
		this.videoSink = videoSink;
		this.audioSink = audioSink;
	}

	/**
	 * 解析视频数据
	 */
	private void parseVideoFrame(byte[] data, int start, boolean playback) {
		// Playback frames (playback set) have four more header bytes than live ones, including a
		// capture time at offset 28. The payload always begins three bytes before the header end:
		// at start+32 for playback, start+28 for live.
		int headerLength = 35;
		if (!playback)
			headerLength = 31;

		// Fields are read at offsets from start, the tag position: timestamp at 4, payload length
		// at 8, width at 12 and height at 14.
		long timestamp = MediaUtils.readUnsigned(data, 4 + start, 4, true);
		int bytes = (int) MediaUtils.readUnsigned(data, 8 + start, 4, true);
		// A negative or oversized length drops the frame without notice. For example, a live frame
		// at start 0 in a 100-byte packet may carry at most 100 - 28 = 72 payload bytes.
		if (bytes < 0 || bytes > data.length - (start + headerLength - 3))
			return;
		int wide = (int) MediaUtils.readUnsigned(data, 12 + start, 2, true);
		int high = (int) MediaUtils.readUnsigned(data, 14 + start, 2, true);
		// The word at offset 24 packs the payload type in bits 0-6, a resolution index in 7-10,
		// the frame type in 11-15, two flags at 16 and 17, quality in 18-19 and a keep-size bit at
		// 28.
		long code = MediaUtils.readUnsigned(data, 24 + start, 4, true);
		int payloadType = (int) (code & 0x7f);
		int headerResolution = (int) ((code >> 7) & 0xf);
		int type = (int) ((code >> 11) & 0x1f);
		int flagOne = (int) ((code >> 16) & 1);
		int flagTwo = (int) ((code >> 17) & 1);
		int quality = (int) ((code >> 18) & 3);
		int keepSize = (int) (((code >> 28)) & 1);
		// Up to three trailer bytes follow the payload: a resolution index, a frame type (kept
		// only if 1 to 30, default 12) and a key flag (1 only if the byte is exactly 1). Each byte
		// is read only if it lies inside the packet.
		int resolution = -1;
		if (start + bytes + headerLength - 3 < data.length)
			resolution = data[start + bytes + headerLength - 3];
		int frameType = 12;
		if (start + bytes + headerLength - 2 < data.length) {
			int temp2 = data[start + bytes + headerLength - 2];
			if (temp2 > 0 && temp2 <= 30)
				frameType = temp2;
		}

		int frameFlag = 0;
		if (start + bytes + headerLength - 1 < data.length) {
			byte temp3 = data[start + bytes + headerLength - 1];
			if (temp3 == 1)
				frameFlag = 1;
		}
		code = MediaUtils.readUnsigned(data, 20 + start, 4, true);
		// Bit 31 of the word at offset 20 forces the frame to be marked key.
		int forceKey = (int) ((code >> 31) & 1);

		// The header size is kept when the keep-size bit is set, or when both sides are even,
		// positive and within 1920 by 1080. Otherwise ServerConfig.resolutions is indexed by the
		// trailer index, then by the header index, each used only if above 0 and in range. If
		// neither fits, the size becomes 0 by 0. For example, 1921 by 1080 without the keep bit
		// takes its size from the table.
		if (1 == keepSize
				|| !(wide > 1920 || wide <= 0 || high > 1080 || high <= 0
						|| wide % 2 != 0 || high % 2 != 0)) {
		} else {
			wide = 0;
			high = 0;
			if (resolution > 0 && resolution < ServerConfig.resolutions.length) {
				wide = ServerConfig.resolutions[resolution][0];
				high = ServerConfig.resolutions[resolution][1];
			} else if (headerResolution > 0
					&& headerResolution < ServerConfig.resolutions.length) {
				wide = ServerConfig.resolutions[headerResolution][0];
				high = ServerConfig.resolutions[headerResolution][1];
			}
			if (wide * high <= 0) {
				wide = 0;
				high = 0;
			}
		}
		if (forceKey == 1) {
			frameFlag = 1;
		}
		// A header frame type from 1 to 30 overrides the trailer byte.
		if (type > 0 && type <= 30) {
			frameType = type;
		}

		byte[] frames = new byte[bytes];
		System.arraycopy(data, start + headerLength - 3, frames, 0, bytes);
		MediaFrame frame = new MediaFrame();
		frame.setTimestamp(timestamp);
		frame.setData(frames);
		frame.setDataLength(bytes);
		frame.setKeyFrame(frameFlag);
		frame.setFrameType(frameType);
		frame.setFlagOne(flagOne);
		frame.setFlagTwo(flagTwo);
		frame.setWidth(wide);
		frame.setHeight(high);
		frame.setQuality(quality);
		frame.setPayloadType(payloadType);
		if (playback) {
			long rvalue = MediaUtils.readUnsigned(data, start + 28, 4, true);
			frameTimestamp = toEpochSeconds(rvalue);
			frame.setCaptureTime(frameTimestamp);
		}
		// Once a second or more has passed, the count becomes bytes per millisecond scaled to KB
		// per second, rounded to two decimals, and the window restarts. For example, 256000 bytes
		// over 1000 ms gives 256000000 / 1024000 = 250.0. Frames between windows carry the
		// previous rate.
		bytesCounted = bytesCounted + headerLength + bytes;
		if (rateWindowStart == 0) {
			rateWindowStart = System.currentTimeMillis();
		}
		if (System.currentTimeMillis() - rateWindowStart >= 1000) {
			bitRate = (double) (bytesCounted * 1000L)
					/ ((System.currentTimeMillis() - rateWindowStart) * 1024);
			bitRate = Math.round(bitRate * 100.0) / 100.0;
			bytesCounted = 0;
			rateWindowStart = System.currentTimeMillis();
		}
		frame.setBitRate(bitRate);

		videoSink.push(frame);
	}

	/**
	 * 解析音频和图像通用方法
	 */
	private void deliverPacket(byte[] data, int start, boolean target,
			int headerLength) {
		byte[] frames = null;
		long code = 0;

		// With target set, the format word is a fixed value rather than being read from the
		// packet, and it still becomes the frame's flags.
		if (target) {
			long defaultCode = 0;
			defaultCode |= 0x01000000;
			defaultCode |= 0x00100000;
			defaultCode |= 0x5622;
			code = defaultCode;
		} else {
			code = MediaUtils.readUnsigned(data, 8 + start, 4, true);
		}

		// A 20-byte header carries its own length, which is accepted below 10240. Otherwise the
		// top four bits of the word at offset 8 choose 330 bytes (4) or 180 bytes (0), and any
		// other value drops the packet. With target set that word is never read and the fixed
		// format word (type 0) is used, so those packets are always 180 bytes.
		if (headerLength == 20) {
			int bytes = (int) MediaUtils.readUnsigned(data, 12 + start, 4, true);
			if (bytes >= 0 && bytes < 10 * 1024)
				frames = new byte[bytes];
		} else {
			switch ((int) (code >> 28)) {
			case 4:
				frames = new byte[330];
				break;
			case 0:
				frames = new byte[180];
				break;
			}
		}
		// The payload starts right after the header and must fit in the packet. Otherwise nothing
		// is delivered and the byte count is unchanged.
		if (frames != null
				&& frames.length <= data.length - (start + headerLength)) {
			if (target)
				System.arraycopy(data, start + headerLength, frames, 0,
						frames.length);
			else
				System.arraycopy(data, start + headerLength, frames, 0,
						frames.length);
			MediaFrame frame = new MediaFrame();
			long timestamp = MediaUtils.readUnsigned(data, 4 + start, 4, true);
			// The marker comes from the word at offset 16 shifted right by one for a 20-byte
			// header, or else from the byte just after the payload. If that byte lies past the
			// packet, the exception is swallowed and the marker stays as MediaFrame left it.
			if (!target) {
				try {
					if (headerLength == 20)
						frame.setMarker((int) (MediaUtils.readUnsigned(data,
								16 + start, 4, true) >> 1));
					else
						frame.setMarker(data[start + headerLength + frames.length]);
				} catch (Exception ex) {

				}
			}

			// This overrides any marker read above.
			if (!playing && resumePending) {
				resumePending = false;
				frame.setMarker(1);
			}

			frame.setTimestamp(timestamp);
			frame.setData(frames);
			frame.setDataLength(frames.length);
			// Every audio packet is delivered as a key frame.
			frame.setKeyFrame(1);
			frame.setFlags(code);
			audioSink.push(frame);
			// Audio adds to the byte count but never closes the rate window.
			bytesCounted = bytesCounted + headerLength + frames.length;
			if (rateWindowStart == 0) {
				rateWindowStart = System.currentTimeMillis();
			}
		}
	}

	/**
	 * Both start with no permits. ackSemaphore serves sendAndAwaitAck, and replySemaphore serves
	 * awaitReply.
	 */
	private final Semaphore ackSemaphore = new Semaphore(0);
	private final Semaphore replySemaphore = new Semaphore(0);

	/**
	 * Unpacks a packed local time: year offset in bits 0-5, month in 6-9, day in 10-14, hour in
	 * 15-19, minute in 20-25 and second in 26-31. A year field y becomes 2000 + y, and a month
	 * field m becomes m - 1 because Calendar months start at 0. The result is epoch seconds in the
	 * default time zone; the leftover milliseconds from getInstance are dropped by the division.
	 */
	private long toEpochSeconds(long rvalue) {
		Calendar cal = Calendar.getInstance();
		int year = (int) (rvalue & 0x3f);
		int p2 = (int) ((rvalue >> 6) & 0xf);
		int month = p2 - 1;
		int day = (int) ((rvalue >> 10) & 0x1f);
		int hour = (int) ((rvalue >> 15) & 0x1f);
		int minute = (int) ((rvalue >> 20) & 0x3f);
		int second = (int) ((rvalue >> 26) & 0x3f);
		cal.set(year + 2000, month, day, hour, minute, second);
		return cal.getTimeInMillis() / 1000;
	}

	/**
	 * Before attach, activity is null and this throws. Its only caller here is inside the
	 * forwarded-notice try block, which catches it.
	 */
	void notifyCallback(final int action, final int error_code,
			final CommandResult result) {
		activity.runOnUiThread(new DeviceCallbackTask(this, action,
				error_code, result));

	}

	public void attach(Activity activity, StatusListener callback) {
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public void onSessionCreated(NetSession session) {

	}

	/**
	 * When no handler is set, the notices that would post messages are dropped.
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onSessionClosed(NetSession session) {

	}

	@Override
	public void onIdle(NetSession session, IdleStatus status) {

	}

	@Override
	public void onMessageSent(NetSession session, Object message) {

	}

	@Override
	public void onMessageReceived(NetSession session, Object message) {
		byte[] data = (byte[]) message;
		// Packets shorter than 5 bytes are ignored.
		if (data.length < 5)
			return;
		// A TCMD tag marks a command reply whose type is the byte after the tag. Without one, the
		// packet is checked for media tags in this order: live video, playback video, live audio,
		// the 20-byte-header tags AUEX and PBAU, and last AUYR.
		int index = MediaUtils.indexOfBytes(
				MediaUtils.reverseString(tcmdTag), data);
		if (index >= 0) {
			// A type 2 ack maps int 1 to resultCode 1, 4 to 0, and 5 to -1, with statusParam taken
			// from the next int. Other values change nothing and release no permit, so the waiter
			// times out.
			if (data[index + 4] == 2) {
				int rvalue = MediaUtils.readIntLE(data, index + 5);
				switch (rvalue) {
				case 1:
					resultCode = 1;
					ackSemaphore.release();
					break;
				case 4:
					resultCode = 0;
					ackSemaphore.release();
					break;
				case 5:
					resultCode = -1;
					rvalue = MediaUtils.readIntLE(data, index + 9);
					this.statusParam = rvalue;
					ackSemaphore.release();
					break;
				default:
					break;
				}
			} else if (data[index + 4] == 33) {
				// 转发登陆返回:TCMD+本条指令的cmd命令(8bit)+returnCode（10个字节）+参数（100个字节）
				try {
					String retCode = MediaUtils.decodeGb2312(data,
							index + 4 + 1, 10);
					String retParam = MediaUtils.decodeGb2312(data,
							index + 4 + 1 + 10, 100);
					// resultCode becomes 1 only for retCode 10000 and -100 otherwise, and
					// lastResult is replaced. If decoding throws first, both keep their earlier
					// values, yet the permit below is still released, so the waiter wakes with
					// those stale values.
					resultCode = -100;
					if ("10000".equals(retCode))
						resultCode = 1;
					lastResult = new CommandResult();
					lastResult.setRetCode(retCode);
					lastResult.setRetParam(retParam);
					Log.d("1234", "转发登陆返回retCode=" + retCode + "--retParam="
							+ retParam + ".");
				} catch (Exception e) {
					e.printStackTrace();
				}
				ackSemaphore.release();
			} else if (data[index + 4] == 34) {
				// 转发通知:TCMD+本条指令的cmd命令(8bit)+returnCode（10个字节）+参数（100个字节）
				try {
					String retCode = MediaUtils.decodeGb2312(data,
							index + 4 + 1, 10);
					String retParam = MediaUtils.decodeGb2312(data,
							index + 4 + 1 + 10, 100);
					// A notice whose retCode is not 10000 goes to the listener as action 333 with
					// code -100. Either way the reply semaphore ends with exactly one permit.
					if (!"10000".equals(retCode)) {
						CommandResult result = new CommandResult();
						result.setRetCode(retCode);
						result.setRetParam(retParam);
						notifyCallback(333, -100, result);
					}
					Log.d("1234", "转发通知retCode=" + retCode + "--retParam="
							+ retParam + ".");
				} catch (Exception e) {
					e.printStackTrace();
				}
				replySemaphore.drainPermits();
				replySemaphore.release();
			} else if (data[index + 4] == 12) {
				Log.d("1234",
						"录像返回："
								+ MediaUtils.readIntLE(data, index + 4 + 1));
				// Record reply: 1 gives 1, 0 gives -10, and 2 gives -1 with the status in the next
				// int. Nothing waits for it (sendRecordCommand does not), so it releases no ack
				// permit: one left behind would let the next login pass without its reply.
				int rvalue = MediaUtils.readIntLE(data, index + 4 + 1);
				switch (rvalue) {
				case 1:
					resultCode = 1;
					break;
				case 0:
					resultCode = -10;
					break;
				case 2:
					resultCode = -1;
					rvalue = MediaUtils.readIntLE(data, index + 4 + 5);
					this.statusParam = rvalue;
					break;
				default:
					break;
				}
			} else if (data[index + 4] == 20) {
				Log.d("1234", "录像停止");
				// Posts empty message 159 to the handler, if one is set.
				if (handler != null)
					handler.sendEmptyMessage(159);
			} else if (data[index + 4] == 14) {
				// This reply may carry audio: AUSZ with a 12-byte header, or AUYR with the fixed
				// format and an 8-byte header. Either one sets playing before delivery, so no
				// resume marker is added.
				int new_index = MediaUtils.indexOfBytes(
						MediaUtils.reverseString(auszTag), data);
				if (new_index >= 0) {
					playing = true;
					deliverPacket(data, new_index, false, 12);
					if (replySemaphore.drainPermits() < 1)
						replySemaphore.release();
				} else {
					new_index = MediaUtils.indexOfBytes(
							MediaUtils.reverseString(auyrTag), data);
					if (new_index >= 0) {
						playing = true;
						deliverPacket(data, new_index, true, 8);
						if (replySemaphore.drainPermits() < 1)
							replySemaphore.release();
					}
				}
			} else if (data[index + 4] == 25) {
				// Types 25, 27, 28 and 30 each post message 157 with the type as arg1. Only 25
				// also passes the following int as arg2.
				Message hinfo = new Message();
				hinfo.what = 157;
				hinfo.arg1 = 25;
				int rvalue = MediaUtils.readIntLE(data, index + 4 + 1);
				hinfo.arg2 = rvalue;
				if (handler != null) {
					handler.sendMessage(hinfo);
				}
			} else if (data[index + 4] == 27) {
				Message hinfo = new Message();
				hinfo.what = 157;
				hinfo.arg1 = 27;
				if (handler != null) {
					handler.sendMessage(hinfo);
				}
			} else if (data[index + 4] == 28) {
				Message hinfo = new Message();
				hinfo.what = 157;
				hinfo.arg1 = 28;
				if (handler != null) {
					handler.sendMessage(hinfo);
				}
			} else {
				if (data[index + 4] == 30) {
					Message hinfo = new Message();
					hinfo.what = 157;
					hinfo.arg1 = 30;
					if (handler != null) {
						handler.sendMessage(hinfo);
					}
				}
			}
		} else {
			int new_index = MediaUtils.indexOfBytes(
					MediaUtils.reverseString(vdyrTag), data);
			if (new_index >= 0) {
				try {
					parseVideoFrame(data, new_index, false);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// Video leaves exactly one reply permit, even when parsing threw.
				replySemaphore.drainPermits();
				replySemaphore.release();
			} else {
				new_index = MediaUtils.indexOfBytes(
						MediaUtils.reverseString(pbvdTag), data);
				if (new_index >= 0) {
					try {
						parseVideoFrame(data, new_index, true);
						Log.d("123", "fuwuqi playback");
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					replySemaphore.drainPermits();
					replySemaphore.release();
				} else {
					new_index = MediaUtils.indexOfBytes(
							MediaUtils.reverseString(auszTag), data);
					if (new_index >= 0) {
						// Live audio turns playing off. If playing was on, this very packet is
						// delivered with marker 1.
						if (playing)
							resumePending = true;
						playing = false;
						deliverPacket(data, new_index, false, 12);
						if (replySemaphore.drainPermits() < 1)
							replySemaphore.release();
					} else {
						new_index = MediaUtils.indexOfBytes(
								MediaUtils.reverseString(auexTag), data);
						if (new_index < 0) {
							new_index = MediaUtils.indexOfBytes(
									MediaUtils.reverseString(pbauTag), data);
							if (new_index < 0) {
								new_index = MediaUtils.indexOfBytes(
										MediaUtils.reverseString(auyrTag), data);
								if (new_index >= 0) {
									if (playing)
										resumePending = true;
									playing = false;
									deliverPacket(data, new_index, true, 8);
									if (replySemaphore.drainPermits() < 1)
										replySemaphore.release();
								}
								// Reached when neither AUEX nor PBAU was found. Only AUYR is
								// tried, and the 20-byte parsing below is skipped.
								return;
							}
						}

						// For AUEX and PBAU, bit 0 of the word at offset 16 is the playing state.
						// Turning it on sets resumePending, which stays pending until a later
						// packet is delivered with playing off.
						long code = MediaUtils.readUnsigned(data,
								new_index + 16, 4, true);
						boolean flag = (code & 0x1) == 1;
						if (flag != playing) {
							if (flag)
								resumePending = true;
						}
						playing = flag;
						deliverPacket(data, new_index, false, 20);
						if (replySemaphore.drainPermits() < 1)
							replySemaphore.release();
					}
				}
			}
		}
	}

	public boolean isConnected() {
		return session.isConnected();
	}

	public boolean connect(String address, int port) {
		return session.connect(address, port);
	}

	/**
	 * Ack permits left over, such as one that arrived after an earlier call timed out, are drained
	 * before sending, so only an ack to this command satisfies the call. Returns false on timeout or
	 * on any exception, so read getResultCode only after true.
	 */
	public boolean sendAndAwaitAck(byte[] data, long timeoutSeconds) {
		try {
			ackSemaphore.drainPermits();
			session.write(data);
			return ackSemaphore.tryAcquire(timeoutSeconds, TimeUnit.SECONDS);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * Takes one reply permit, waiting up to timeoutSeconds. It drains nothing first, so a permit
	 * stored before the call satisfies it at once.
	 */
	public boolean awaitReply(long timeoutSeconds) {
		try {
			return replySemaphore.tryAcquire(timeoutSeconds, TimeUnit.SECONDS);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * Writes without waiting for any reply.
	 */
	public void sendBytes(byte[] data) {
		session.write(data);
	}

	/**
	 * 回传音频数据
	 */
	public void sendAudioFrame(MediaFrame mediaFrame, boolean isStart) {
		try {
			int param = isStart ? 1 : 0; // 是否启始包
			// The PacketHeader bytes are followed by the first getDataLength bytes of the frame
			// data in one buffer. Any failure, such as data shorter than that length, is printed
			// and the frame is dropped.
			PacketHeader header = new PacketHeader(mediaFrame.getAudioType(),
					mediaFrame.getDataLength(), 1, param);
			byte[] headerBuffer = header.toBytes();

			byte[] totleBuffer = new byte[headerBuffer.length
					+ mediaFrame.getDataLength()];

			System.arraycopy(headerBuffer, 0, totleBuffer, 0,
					headerBuffer.length);
			System.arraycopy(mediaFrame.getData(), 0, totleBuffer,
					headerBuffer.length, mediaFrame.getDataLength());
			session.write(totleBuffer);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setSessionFlag(boolean state) {
		session.setKeepAlive(state);
	}

	public int getResultCode() {
		return resultCode;
	}

	public int getStatusParam() {
		return statusParam;
	}

	public CommandResult getLastResult() {
		return lastResult;
	}

	public long getFrameTimestamp() {
		return frameTimestamp;
	}

}
