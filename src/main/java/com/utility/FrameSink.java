package com.utility;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Thread-safe frame queue between the network side (DeviceClient, the talk-back encoder) and the
 * decoders/players, which poll it or take from it.
 */
public class FrameSink {
	private final LinkedBlockingQueue<MediaFrame> queue = new LinkedBlockingQueue<MediaFrame>();

	public void push(MediaFrame frame) {
		queue.offer(frame);
	}

	/** The oldest frame, or null when empty. */
	public MediaFrame poll() {
		return queue.poll();
	}

	/** Waits for a frame; returns null if the waiting thread is interrupted. */
	public MediaFrame take() {
		try {
			return queue.take();
		} catch (InterruptedException e) {
			return null;
		}
	}

	public int size() {
		return queue.size();
	}

	public void clear() {
		queue.clear();
	}

	/** Drops the queued frames and their buffers. */
	public void release() {
		queue.clear();
	}

	/** Drops every queued frame (the reader then waits for a key frame); returns how many. */
	public int dropFrames() {
		int n = 0;
		while (queue.poll() != null)
			n++;
		return n;
	}
}
