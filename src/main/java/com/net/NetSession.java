package com.net;

import java.net.InetSocketAddress;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * One TCP client connection (Apache MINA) that sends and receives whole messages as byte[].
 *
 * Framing, both ways, for every message: a 4-byte big-endian payload length, then the payload.
 * XML messages (control, master and playback servers) are the GB2312 bytes of one XmlTool
 * document; media messages are one binary packet of the device protocol. The handler gets each
 * inbound payload, without the length, as one byte[].
 *
 * {@code new NetSession()} is a text (XML) session; {@code new NetSession((byte) 0)} a media
 * session, the same framing but sent without Nagle delay so small control and audio packets go
 * out at once.
 */
public class NetSession {
	private static final int CONNECT_TIMEOUT_MS = 5000;

	private final boolean media;
	private NioSocketConnector connector;
	private volatile IoSession session;
	private SessionHandler handler;
	private int idleTime = 0;
	private volatile boolean keepAlive = true;
	private boolean autoReconnect = false;
	private volatile boolean active = false;
	private Object tag;
	private String host;
	private int port;
	/** Counts connects; events of a connection replaced by a later connect are not passed on. */
	private volatile int generation = 0;

	public NetSession() {
		this.media = false;
	}

	/** A media session; the codec byte 0 is the binary packet codec (see the class comment). */
	public NetSession(byte codec) {
		this.media = true;
	}

	/** Connects and waits for the result; an open connection is closed first. */
	public synchronized boolean connect(String host, int port) {
		generation++;
		close();
		this.host = host;
		this.port = port;
		keepAlive = true;
		NioSocketConnector c = new NioSocketConnector();
		c.setConnectTimeoutMillis(CONNECT_TIMEOUT_MS);
		c.getFilterChain().addLast("frame", new ProtocolCodecFilter(new FrameCodec()));
		c.getSessionConfig().setTcpNoDelay(media);
		if (idleTime > 0) c.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE, idleTime);
		c.setHandler(new Events(generation));
		ConnectFuture f = c.connect(new InetSocketAddress(host, port));
		f.awaitUninterruptibly();
		if (!f.isConnected()) {
			c.dispose(false);
			return false;
		}
		connector = c;
		session = f.getSession();
		active = true;
		return true;
	}

	private void close() {
		IoSession s = session;
		session = null;
		active = false;
		if (s != null) s.closeNow();
		final NioSocketConnector c = connector;
		connector = null;
		// Disposed from another thread: this may run on the connector's own I/O thread.
		if (c != null) new Thread() { public void run() { c.dispose(true); } }.start();
	}

	public boolean isConnected() {
		IoSession s = session;
		return s != null && s.isConnected() && !s.isClosing();
	}

	/** Sends one message; dropped when not connected (the caller's wait for a reply then runs out). */
	public void send(byte[] data) {
		IoSession s = session;
		if (s != null) s.write(data);
	}

	public void write(byte[] data) {
		send(data);
	}

	/**
	 * Closes the connection, with either flag: the media and master sessions close with true when
	 * they stop, the control client with false when its link is dropped.
	 */
	public void setKeepAlive(boolean alive) {
		keepAlive = false;
		synchronized (this) { close(); }
	}

	/** With true, a connection closed by the peer or the network is opened again at once. */
	public void setAutoReconnect(boolean auto) { this.autoReconnect = auto; }
	public void setAutoRetry(boolean auto) { setAutoReconnect(auto); }

	/** Seconds without traffic after which the handler's onIdle is called; 0 = never. */
	public void setIdleTime(int seconds) {
		this.idleTime = seconds;
		IoSession s = session;
		if (s != null) s.getConfig().setIdleTime(IdleStatus.BOTH_IDLE, seconds);
	}
	public void setTimeout(int seconds) { setIdleTime(seconds); }

	public void setHandler(SessionHandler handler) { this.handler = handler; }
	public void setSessionHandler(SessionHandler handler) { setHandler(handler); }
	/** Closes the connection, with either flag (the playback client's stop and lost heartbeat). */
	public void setActive(boolean active) { setKeepAlive(active); }
	/** True from a successful connect until the connection is closed here. */
	public boolean isActive() { return active; }
	public void setTag(Object tag) { this.tag = tag; }

	private class Events extends IoHandlerAdapter {
		private final int gen;

		Events(int gen) {
			this.gen = gen;
		}

		@Override
		public void sessionOpened(IoSession s) {
			if (handler != null) handler.onOpened(NetSession.this);
		}

		@Override
		public void sessionClosed(IoSession s) {
			boolean reconnect;
			// Under connect's lock: the close of an old link, reported as a newer connect runs,
			// reaches the handler before it and so can't end the newer link.
			synchronized (NetSession.this) {
				if (gen != generation) return;
				reconnect = autoReconnect && keepAlive && session == s;
				if (handler != null) handler.onClosed(NetSession.this);
			}
			if (reconnect) {
				new Thread() { public void run() { connect(host, port); } }.start();
			}
		}

		@Override
		public void sessionIdle(IoSession s, IdleStatus status) {
			if (handler != null) handler.onIdle(NetSession.this, status);
		}

		@Override
		public void messageSent(IoSession s, Object message) {
			if (handler != null) handler.onMessageSent(NetSession.this, message);
		}

		@Override
		public void messageReceived(IoSession s, Object message) {
			if (handler != null) {
				handler.onMessageReceived(NetSession.this, message);
				handler.onReply(NetSession.this, message);
			}
		}

		@Override
		public void exceptionCaught(IoSession s, Throwable cause) {
			cause.printStackTrace();
			s.closeNow();
		}
	}

	/** Length-prefixed frames: byte[] out, byte[] in. */
	static class FrameCodec implements ProtocolCodecFactory {
		private final ProtocolEncoder encoder = new ProtocolEncoderAdapter() {
			public void encode(IoSession s, Object message, ProtocolEncoderOutput out) {
				byte[] data = (byte[]) message;
				IoBuffer buf = IoBuffer.allocate(4 + data.length);
				buf.putInt(data.length).put(data).flip();
				out.write(buf);
			}
		};

		private final ProtocolDecoder decoder = new CumulativeProtocolDecoder() {
			protected boolean doDecode(IoSession s, IoBuffer in, ProtocolDecoderOutput out) {
				if (!in.prefixedDataAvailable(4)) return false;
				byte[] data = new byte[in.getInt()];
				in.get(data);
				out.write(data);
				return true;
			}
		};

		public ProtocolEncoder getEncoder(IoSession s) { return encoder; }
		public ProtocolDecoder getDecoder(IoSession s) { return decoder; }
	}
}
