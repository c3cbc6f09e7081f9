package com.quatevex.util;

import android.content.Context;

import com.model.Record;

import java.util.LinkedList;

/**
 * The player's name for NodeCache: the same file per key.
 */
public final class PlaylistStore {

	private PlaylistStore() {
	}

	public static void write(Context context, String key, LinkedList<Record> list) {
		NodeCache.save(context, key, list);
	}

	public static LinkedList<Record> read(Context context, String key) {
		return NodeCache.load(context, key);
	}
}
