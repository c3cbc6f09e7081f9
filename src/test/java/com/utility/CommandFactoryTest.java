/*
 * Checks each CommandFactory builder against a byte array assembled independently by the bytes
 * helper. Plain int arguments become four-byte fields, Byte arguments one byte, and text is
 * preceded by its length in bytes.
 */
package com.utility;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

/** The byte layouts of the commands sent to the camera: reversed tag, command byte, little-endian ints, GB2312 text after its length. */
public class CommandFactoryTest {
    private final CommandFactory factory = CommandFactory.getInstance();

    /**
     * write(int) keeps only the low 8 bits, so each shift emits the next byte, lowest first: 300
     * (0x12C) becomes 2C 01 00 00.
     */
    private static byte[] bytes(int cmd, Object... parts) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("DMCT".getBytes());
        out.write(cmd);
        for (Object part : parts) {
            if (part instanceof Byte) out.write((Byte) part);
            else if (part instanceof Integer) for (int i = 0; i < 4; i++) out.write((Integer) part >> 8 * i);
            else out.write((byte[]) part);
        }
        return out.toByteArray();
    }

    @Test
    public void ptzPresetAndTalkCommands() throws Exception {
        // buildCommand(cmd, a, b) is the command byte followed by two four-byte ints.
        assertArrayEquals(bytes(7, 1, 32), factory.buildCommand(7, 1, 32));
        assertArrayEquals(bytes(7, 0, 0), factory.buildCommand(7, 0, 0));
        assertArrayEquals(bytes(4, 2, 300), factory.buildCommand(4, 2, 300));
        assertArrayEquals(bytes(8, 3, 64), factory.buildCommand(8, 3, 64));
        // Recording start and stop share command 11 and differ only in the int 1 or 0.
        assertArrayEquals(bytes(11, 1), factory.buildRecordStart());
        assertArrayEquals(bytes(11, 0), factory.buildRecordStop());
    }

    @Test
    public void loginAndPlayControlCommands() throws Exception {
        byte[] name = "前台".getBytes("GB2312");
        // GB2312 takes two bytes per character here, so the length field is 4 for two characters.
        assertArrayEquals(bytes(1, (byte) 1, 0, 0, name.length, name), factory.createLoginCommand("前台"));
        // The two times are written as ints, 3600 apart.
        assertArrayEquals(bytes(1, (byte) 2, 1394409600, 1394413200, 4, "c301".getBytes()),
                factory.createPlaybackLoginCommand((byte) 2, 1394409600L, 1394413200L, "c301"));
        assertArrayEquals(bytes(15, 3, 20), factory.buildControl(3, 20));
        // Seek reuses command 15 with control code 4 and the offset.
        assertArrayEquals(bytes(15, 4, 3600), factory.buildSeek(3600L));
    }
}
