package com.utility;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

import com.app.MediaUtils;

/**
 * Builds the binary command frames sent to the relay through DeviceClient, in the layout
 * DeviceClient parses on the way back: the reversed tag "TCMD" ("DMCT"), one command byte, then
 * 4-byte little-endian ints; text is GB2312 preceded by its byte length.
 * <ul>
 * <li>1 login: mode byte (1 live, 2 playback), start, end (seconds), address; reply TCMD 2</li>
 * <li>7/8 PTZ and presets (buildCommand: the type is the command byte): flag, operator</li>
 * <li>11 record: 1 start / 0 stop; reply TCMD 12</li>
 * <li>15 play control: control (0-2 play state, 3 speed code, 4 seek), value</li>
 * </ul>
 */
public class CommandFactory {
	private static final Charset GB2312 = Charset.forName("GB2312");
	private static final int CMD_LOGIN = 1;
	private static final int CMD_RECORD = 11;
	private static final int CMD_CONTROL = 15;
	private static CommandFactory instance;

	public static synchronized CommandFactory getInstance() {
		if (instance == null)
			instance = new CommandFactory();
		return instance;
	}

	private static ByteArrayOutputStream start(int cmd) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] tag = MediaUtils.reverseString("TCMD").getBytes();
		out.write(tag, 0, tag.length);
		out.write(cmd);
		return out;
	}

	private static void putInt(ByteArrayOutputStream out, long v) {
		byte[] b = MediaUtils.longToBytes(v);
		out.write(b, 0, 4);
	}

	private static void putText(ByteArrayOutputStream out, String s) {
		byte[] b = (s == null ? "" : s).getBytes(GB2312);
		putInt(out, b.length);
		out.write(b, 0, b.length);
	}

	public byte[] createLoginCommand(String address) {
		return createPlaybackLoginCommand((byte) 0x01, 0, 0, address);
	}

	public byte[] createPlaybackLoginCommand(byte mode, long start, long end, String address) {
		ByteArrayOutputStream out = start(CMD_LOGIN);
		out.write(mode);
		putInt(out, start);
		putInt(out, end);
		putText(out, address);
		return out.toByteArray();
	}

	public byte[] buildCommand(int type, int flag, int operator) {
		ByteArrayOutputStream out = start(type);
		putInt(out, flag);
		putInt(out, operator);
		return out.toByteArray();
	}

	public byte[] buildControl(int cmd, int param) {
		ByteArrayOutputStream out = start(CMD_CONTROL);
		putInt(out, cmd);
		putInt(out, param);
		return out.toByteArray();
	}

	public byte[] buildSeek(Long seconds) {
		return buildControl(4, seconds.intValue());
	}

	public byte[] buildRecordStart() {
		ByteArrayOutputStream out = start(CMD_RECORD);
		putInt(out, 1);
		return out.toByteArray();
	}

	public byte[] buildRecordStop() {
		ByteArrayOutputStream out = start(CMD_RECORD);
		putInt(out, 0);
		return out.toByteArray();
	}
}
