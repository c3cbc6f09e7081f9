package com.quatevex.util;

import android.content.Context;

import com.model.Record;

import java.io.FileNotFoundException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedList;

/**
 * Keeps a node list in a private file named after the key, so a list survives switching accounts
 * or restarting the player. load returns an empty list when nothing was saved under the key.
 */
public final class NodeCache {

	private NodeCache() {
	}

	public static void save(Context context, String key, LinkedList<Record> list) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(key, Context.MODE_PRIVATE));
			try {
				out.writeObject(list);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	public static LinkedList<Record> load(Context context, String key) {
		try {
			ObjectInputStream in = new ObjectInputStream(context.openFileInput(key));
			try {
				return (LinkedList<Record>) in.readObject();
			} finally {
				in.close();
			}
		} catch (FileNotFoundException e) {
			return new LinkedList<Record>();
		} catch (Exception e) {
			e.printStackTrace();
			return new LinkedList<Record>();
		}
	}
}
