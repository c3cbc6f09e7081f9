package com.selnedor.stub;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.VideoEncoder.EncodedFrame;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import szy.g729a.G729aCodec;
import szy.gsm.GSMCodec;

/**
 * Stand-in for the cameras (devices) that the app watches: a plain stand-in that lets the app's
 * live view run, not a camera. It listens on 127.0.0.1 at each media port of the camera rows of
 * platform-data.txt (the rows of the PlatformServer it is given, so clarity changes made there
 * apply) and speaks what com.utility.CommandFactory writes and szy.device.DeviceClient parses:
 * messages framed as com.net.NetSession frames them (4-byte big-endian length), tags reversed,
 * ints little-endian.
 * <ul>
 * <li>TCMD 1 login (mode 1 live): answered with TCMD 2 = 1 for an online camera of the data, 4
 * for any other (offline cameras are not served), 5 + the limit when MAX_VIEWERS already
 * watch it.</li>
 * <li>then, five times a second, a VDYR frame of H.264 that it encodes itself with jcodec: the
 * camera's own colour and a frame counter, at the size of its clarity (1 176x144, 2 352x288,
 * 3 704x576), a key frame every two seconds; and an AUEX frame of a 400 Hz tone in the format
 * that its header says (type 0, G.729a through szy.g729a.G729aCodec).</li>
 * <li>recorded playback (see playbackLogin): PBVD frames of the recording's time, drawn as its
 * HHMMSS digits, with their capture time, and PBAU audio; TCMD 15 (and the platform's 138)
 * pause, resume, change the speed at which it sends, seek; TCMD 20 at the end of the recording.</li>
 * </ul>
 * Each connection dispatches its commands in {@link Connection#command}; a command it doesn't
 * serve is printed.
 * <ul>
 * <li>TCMD 4 (zoom), 7 (pan-tilt move) and 8 (preset): flag and value, printed.</li>
 * <li>TCMD 11 talk: 1 asks for the talk, 0 ends it; answered with TCMD 12 = 1, and the ask with
 * the grant TCMD 25 = 1. {@link #talkNotice} sends TCMD 27 (talk allowed) or 28 (taken away).</li>
 * <li>AUEX talk audio from the app: decoded with the codec of its format word (0 G.729a, 4 GSM)
 * and printed with the samples' peak and frequency.</li>
 * </ul>
 * The lines it prints for these are kept in {@link #printed}.
 */
public class CameraServer {
	static final int MAX_VIEWERS = 4;
	static final int FPS = 5;
	/** Resolution index of ServerConfig.resolutions and size, by clarity 1..3. */
	static final int[][] SIZES = { { 1, 176, 144 }, { 2, 352, 288 }, { 4, 704, 576 } };
	/** G.729a at 8 kHz, 16-bit, mono: type << 28 | channels << 24 | bits << 16 | rate. */
	static final long G729A = 0L << 28 | 1 << 24 | 16 << 16 | 8000;
	private static final Charset GB2312 = Charset.forName("GB2312");

	private final PlatformServer platform;
	private final List<ServerSocket> servers = new ArrayList<ServerSocket>();
	private final List<Connection> connections = new CopyOnWriteArrayList<Connection>();
	private final Map<String, Integer> viewers = new HashMap<String, Integer>();
	private final List<String> printed = new CopyOnWriteArrayList<String>();

	/** Binds each media port of the platform's camera rows (their IP must be this machine's). */
	public CameraServer(PlatformServer platform) throws IOException {
		this.platform = platform;
		List<Integer> ports = new ArrayList<Integer>();
		for (String[] c : platform.cameras()) {
			int port = Integer.parseInt(c[8]);
			if (!ports.contains(port)) ports.add(port);
		}
		for (int port : ports) servers.add(new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1")));
	}

	/** Starts one for the cameras of the given platform stand-in. */
	public static CameraServer startDefault(PlatformServer platform) throws IOException {
		CameraServer s = new CameraServer(platform);
		s.start();
		return s;
	}

	public void start() {
		for (final ServerSocket server : servers) {
			Thread t = new Thread() { public void run() { accept(server); } };
			t.setDaemon(true);
			t.start();
		}
	}

	public void close() throws IOException {
		for (ServerSocket server : servers) server.close();
		for (Connection c : connections) c.close();
	}

	/** The lines printed for PTZ, talk and talk audio so far. */
	public List<String> printed() {
		return printed;
	}

	void print(String line) {
		printed.add(line);
		System.out.println("camera stand-in: " + line);
	}

	/** Sends TCMD 27 or 28 to each logged-in app; gives how many links got it. */
	public int talkNotice(int cmd) throws IOException {
		int n = 0;
		for (Connection c : connections) {
			if (c.camera == null) continue;
			c.send(packet("TCMD", 5).put((byte) cmd));
			n++;
		}
		return n;
	}

	private void accept(ServerSocket server) {
		while (!server.isClosed()) {
			try {
				Connection c = new Connection(server.accept());
				connections.add(c);
				Thread t = new Thread(c);
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				if (!server.isClosed()) e.printStackTrace();
			}
		}
	}

	/** One app connection: reads its packets and dispatches them; streams once logged in. */
	protected class Connection implements Runnable {
		final Socket socket;
		private final DataOutputStream out;
		/** The camera row it logged in to, or null. */
		String[] camera;
		volatile boolean open = true;
		private G729aCodec g729;
		private GSMCodec gsm;
		private int gsmHandle;

		Connection(Socket socket) throws IOException {
			this.socket = socket;
			this.out = new DataOutputStream(socket.getOutputStream());
		}

		public void run() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				while (open) {
					byte[] packet = new byte[in.readInt()];
					in.readFully(packet);
					String tag = new StringBuilder(new String(packet, 0, 4, "ISO-8859-1")).reverse().toString();
					ByteBuffer body = ByteBuffer.wrap(packet).order(ByteOrder.LITTLE_ENDIAN);
					body.position(4);
					if ("TCMD".equals(tag)) command(body.get(), body);
					else if ("AUEX".equals(tag)) talkAudio(body);
					else System.out.println("camera stand-in: packet " + tag + " not served");
				}
			} catch (IOException e) {
				// the app closed the link
			} finally {
				close();
			}
		}

		/** One TCMD command: cmd is the byte after the tag, body is positioned after it. */
		void command(int cmd, ByteBuffer body) throws IOException {
			switch (cmd) {
			case 1:
				login(body.get(), body.getInt(), body.getInt(), text(body));
				break;
			case 4:
				print(name() + " command 4 (zoom) direction " + body.getInt() + " value " + body.getInt());
				break;
			case 7:
				print(name() + " command 7 (move) direction " + body.getInt() + " value " + body.getInt());
				break;
			case 8:
				print(name() + " command 8 (preset) op " + body.getInt() + " value " + body.getInt());
				break;
			case 11:
				int op = body.getInt();
				print(name() + " command 11 (talk) " + (op == 1 ? "start" : "stop"));
				send(packet("TCMD", 9).put((byte) 12).putInt(1));
				if (op == 1) send(packet("TCMD", 9).put((byte) 25).putInt(1));
				break;
			case 15:
				if (playback != null) playback.control(body.getInt(), String.valueOf(body.getInt()), false);
				break;
			default:
				System.out.println("camera stand-in: command " + cmd + " not served");
			}
		}

		String name() {
			return camera == null ? "(not logged in)" : camera[3];
		}

		/** AUEX: type at +4, format word at +8, length at +12, start flag at +16, then the audio. */
		void talkAudio(ByteBuffer body) {
			body.getInt();
			long format = body.getInt() & 0xffffffffL;
			byte[] data = new byte[body.getInt()];
			boolean start = (body.getInt() >> 1 & 1) == 1;
			body.get(data);
			int type = (int) (format >> 28), rate = (int) (format & 0xffff);
			byte[] pcm = new byte[data.length * 16];
			int n;
			String codec;
			if (type == 0) {
				if (g729 == null) {
					g729 = new G729aCodec();
					g729.InitDecoder();
				}
				n = g729.DecodeAudioData(data, data.length, pcm);
				codec = "G.729a";
			} else if (type == 4) {
				if (gsm == null) {
					gsm = new GSMCodec();
					gsmHandle = gsm.Init();
				}
				n = gsm.DecodeAudioData(data, data.length, pcm, gsmHandle);
				codec = "GSM";
			} else {
				print(name() + " talk audio of type " + type + " not decoded");
				return;
			}
			int peak = 0, crossings = 0;
			short last = 0;
			for (int i = 0; i + 1 < n; i += 2) {
				short v = (short) ((pcm[i] & 0xff) | pcm[i + 1] << 8);
				peak = Math.max(peak, Math.abs(v));
				if (last < 0 && v >= 0) crossings++;
				last = v;
			}
			print(name() + " talk audio " + codec + (start ? " (first)" : "") + " " + data.length + " bytes -> "
					+ n / 2 + " samples, peak " + peak + ", " + (n > 0 ? crossings * rate / (n / 2) : 0) + " Hz");
		}

		/** TCMD 1: mode 1 is live; start and end (seconds) are for recorded playback. */
		void login(int mode, long start, long end, String cameraId) throws IOException {
			if (playbackLogin(mode, start, end, cameraId)) return;
			String[] c = platform.camera(cameraId);
			if (c == null || !"1".equals(c[4]) || mode != 1 || camera != null) {
				send(ack(4, 0));
				return;
			}
			synchronized (viewers) {
				Integer n = viewers.get(cameraId);
				if (n != null && n >= MAX_VIEWERS) {
					send(ack(5, MAX_VIEWERS));
					return;
				}
				viewers.put(cameraId, n == null ? 1 : n + 1);
			}
			camera = c;
			send(ack(1, 0));
			Thread t = new Thread() { public void run() { stream(); } };
			t.setDaemon(true);
			t.start();
		}

		/** Live video and audio of the camera until the link closes. */
		private void stream() {
			try {
				Stream stream = new Stream(camera);
				long begin = System.currentTimeMillis();
				for (int frame = 0; open; frame++) {
					long ts = frame * 1000L / FPS;
					EncodedFrame f = stream.encode(frame);
					send(videoFrame(f.getData(), ts, stream.size, f.isKeyFrame()));
					send(audioFrame(stream.audio, ts));
					long wait = begin + ts + 1000L / FPS - System.currentTimeMillis();
					if (wait > 0) Thread.sleep(wait);
				}
			} catch (Exception e) {
				close();
			}
		}

		/** The recorded playback this link streams, or null. */
		PlatformServer.Playback playback;

		/**
		 * TCMD 1 of a recorded playback: mode 1 with a process id of the platform's 134 (server
		 * playback, answered TCMD 2 = 1), mode 2 with the id of an online camera and a range (direct
		 * playback, answered TCMD 12 = 1, or 0 when nothing is recorded in it). False for others.
		 */
		boolean playbackLogin(int mode, long start, long end, String address) throws IOException {
			PlatformServer.Playback p = mode == 1 ? platform.playback(address) : null;
			String[] c = platform.camera(address);
			if (mode == 2 && c != null && "1".equals(c[4])) {
				boolean recorded = platform.nextRecorded(address, start * 1000, end * 1000) >= 0;
				send(packet("TCMD", 9).put((byte) 12).putInt(recorded ? 1 : 0));
				if (!recorded) return true;
				p = new PlatformServer.Playback(c, start * 1000, end * 1000, "");
			} else if (p != null) {
				send(ack(1, 0));
			} else {
				return false;
			}
			playback = p;
			final PlatformServer.Playback played = p;
			Thread t = new Thread() { public void run() { replay(played); } };
			t.setDaemon(true);
			t.start();
			return true;
		}

		/** Frames of the recording from the playback's position, FPS a recorded second, sent speed times as fast. */
		private void replay(PlatformServer.Playback p) {
			try {
				Stream stream = new Stream(p.camera);
				java.util.Calendar cal = java.util.Calendar.getInstance();
				for (long ts = 0; open && !p.stopped;) {
					if (p.paused) {
						Thread.sleep(50);
						continue;
					}
					long at = p.next(platform, 1000 / FPS);
					if (at < 0) {
						send(packet("TCMD", 5).put((byte) 20));
						return;
					}
					cal.setTimeInMillis(at);
					EncodedFrame f = stream.encode(cal.get(java.util.Calendar.HOUR_OF_DAY) * 10000 + cal.get(java.util.Calendar.MINUTE) * 100 + cal.get(java.util.Calendar.SECOND));
					send(playbackFrame(f.getData(), ts, stream.size, f.isKeyFrame(), cal));
					ByteBuffer sound = audioFrame(stream.audio, ts);
					for (int i = 0; i < 4; i++) sound.put(i, (byte) "UABP".charAt(i));
					send(sound);
					long wait = (long) (1000 / FPS / p.speed);
					ts += wait;
					Thread.sleep(wait);
				}
			} catch (Exception e) {
				close();
			}
		}

		void send(ByteBuffer packet) throws IOException {
			synchronized (out) {
				out.writeInt(packet.position());
				out.write(packet.array(), 0, packet.position());
				out.flush();
			}
		}

		void close() {
			if (!open) return;
			open = false;
			connections.remove(this);
			if (camera != null) {
				synchronized (viewers) {
					viewers.put(camera[1], viewers.get(camera[1]) - 1);
				}
			}
			try { socket.close(); } catch (IOException e) { }
		}
	}

	/** TCMD 2 with a result: 1 ok, 4 refused, 5 viewer limit (the status: the limit). */
	static ByteBuffer ack(int result, int status) {
		return packet("TCMD", 13).put((byte) 2).putInt(result).putInt(status);
	}

	/**
	 * VDYR: timestamp (ms) at +4, payload length at +8, width/height at +12/+14, bit 31 of +20 the
	 * key frame, +24 payload type 96 | resolution index << 7 | frame rate << 11, the payload at
	 * +28, then the resolution index, frame rate and key flag bytes.
	 */
	static ByteBuffer videoFrame(ByteBuffer h264, long ts, int[] size, boolean key) {
		int len = h264.remaining();
		ByteBuffer p = packet("VDYR", 31 + len);
		p.putInt((int) ts).putInt(len).putShort((short) size[1]).putShort((short) size[2]).putInt(0);
		p.putInt(key ? 0x80000000 : 0).putInt(96 | size[0] << 7 | FPS << 11);
		p.put(h264).put((byte) size[0]).put((byte) FPS).put((byte) (key ? 1 : 0));
		return p;
	}

	/**
	 * PBVD: as VDYR, with the capture time at +28 (bits 0-5 year - 2000, 6-9 month, 10-14 day,
	 * 15-19 hour, 20-25 minute, 26-31 second) and the payload at +32.
	 */
	static ByteBuffer playbackFrame(ByteBuffer h264, long ts, int[] size, boolean key, java.util.Calendar t) {
		int len = h264.remaining();
		ByteBuffer p = packet("PBVD", 35 + len);
		p.putInt((int) ts).putInt(len).putShort((short) size[1]).putShort((short) size[2]).putInt(0);
		p.putInt(key ? 0x80000000 : 0).putInt(96 | size[0] << 7 | FPS << 11);
		p.putInt((t.get(java.util.Calendar.YEAR) - 2000) | (t.get(java.util.Calendar.MONTH) + 1) << 6
				| t.get(java.util.Calendar.DATE) << 10 | t.get(java.util.Calendar.HOUR_OF_DAY) << 15
				| t.get(java.util.Calendar.MINUTE) << 20 | t.get(java.util.Calendar.SECOND) << 26);
		p.put(h264).put((byte) size[0]).put((byte) FPS).put((byte) (key ? 1 : 0));
		return p;
	}

	/** AUEX: timestamp at +4, format at +8, length at +12, +16 bit 0 playing; 200 ms of tone. */
	static ByteBuffer audioFrame(G729aCodec codec, long ts) {
		int samples = 8000 / FPS;
		byte[] pcm = new byte[samples * 2];
		for (int i = 0; i < samples; i++) {
			short v = (short) (8000 * Math.sin(2 * Math.PI * 400 * (ts * 8 + i) / 8000));
			pcm[2 * i] = (byte) v;
			pcm[2 * i + 1] = (byte) (v >> 8);
		}
		byte[] g729 = new byte[samples / 8];
		codec.EncodeAudioData(pcm, pcm.length, g729);
		ByteBuffer p = packet("AUEX", 20 + g729.length);
		p.putInt((int) ts).putInt((int) G729A).putInt(g729.length).putInt(1).put(g729);
		return p;
	}

	/** A packet buffer starting with the reversed tag, little-endian. */
	static ByteBuffer packet(String tag, int size) {
		ByteBuffer p = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
		p.put(new StringBuilder(tag).reverse().toString().getBytes(GB2312));
		return p;
	}

	private static String text(ByteBuffer b) {
		byte[] t = new byte[b.getInt()];
		b.get(t);
		return new String(t, GB2312);
	}

	/**
	 * The encoders of one camera's live or recorded stream: H.264 pictures in the size of its
	 * clarity and its colour, and G.729a sound.
	 */
	final class Stream {
		final int[] size;
		private final Picture pic;
		private final H264Encoder encoder = H264Encoder.createH264Encoder();
		private final ByteBuffer buf;
		final G729aCodec audio = new G729aCodec();
		private final int color;

		Stream(String[] camera) {
			size = SIZES[Math.max(1, Math.min(3, Integer.parseInt(camera[10]))) - 1];
			pic = Picture.create(size[1], size[2], ColorSpace.YUV420J);
			encoder.setKeyInterval(2 * FPS);
			buf = ByteBuffer.allocate(encoder.estimateBufferSize(pic));
			audio.InitEncoder();
			color = colour(platform.cameras().indexOf(camera));
		}

		/** The camera's picture with the number on it, encoded. */
		EncodedFrame encode(int number) {
			draw(pic, color, number);
			buf.clear();
			return encoder.encodeFrame(pic, buf);
		}
	}

	/** A colour a camera, by its row: hues 67 degrees apart. */
	static int colour(int row) {
		float h = (row * 67 % 360) / 60f;
		int x = (int) (255 * (1 - Math.abs(h % 2 - 1))), i = (int) h;
		int[][] rgb = { { 255, x, 0 }, { x, 255, 0 }, { 0, 255, x }, { 0, x, 255 }, { x, 0, 255 }, { 255, 0, x } };
		return rgb[i][0] << 16 | rgb[i][1] << 8 | rgb[i][2];
	}

	/** Digits 0-9 in a 3x5 grid, one bit a cell, top row first. */
	private static final int[] FONT = { 0x7B6F, 0x2C97, 0x73E7, 0x73CF, 0x5BC9, 0x79CF, 0x79EF, 0x7249, 0x7BEF, 0x7BCF };

	/** Fills the picture with the colour and writes the frame number in white at the top left. */
	static void draw(Picture pic, int rgb, int frame) {
		int r = rgb >> 16 & 255, g = rgb >> 8 & 255, b = rgb & 255;
		java.util.Arrays.fill(pic.getPlaneData(0), (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16 - 128));
		java.util.Arrays.fill(pic.getPlaneData(1), (byte) ((-38 * r - 74 * g + 112 * b + 128) >> 8));
		java.util.Arrays.fill(pic.getPlaneData(2), (byte) ((112 * r - 94 * g - 18 * b + 128) >> 8));
		int w = pic.getWidth(), scale = pic.getHeight() / 36 * 2;
		String digits = String.valueOf(frame);
		for (int d = 0; d < digits.length(); d++) {
			int bits = FONT[digits.charAt(d) - '0'];
			for (int cell = 0; cell < 15; cell++) {
				if ((bits >> (14 - cell) & 1) == 0) continue;
				int x0 = scale * (1 + 4 * d + cell % 3), y0 = scale * (1 + cell / 3);
				for (int y = y0; y < y0 + scale; y++) {
					for (int x = x0; x < x0 + scale && x < w; x++) {
						pic.getPlaneData(0)[y * w + x] = (byte) (235 - 128);
						pic.getPlaneData(1)[(y / 2) * (w / 2) + x / 2] = 0;
						pic.getPlaneData(2)[(y / 2) * (w / 2) + x / 2] = 0;
					}
				}
			}
		}
	}
}
