/*
 * Encodes four frames of a continuous test tone with the encoders that AudioEncoder initialises,
 * decodes them with fresh decoders and checks the last decoded frame still carries the tone's
 * level and frequency. tone supplies the samples, and assertTone measures peak and pitch.
 */
package szy.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import szy.g729a.G729aCodec;
import szy.gsm.GSMCodec;

/** The talk encoders that AudioEncoder sets up, on a 1000 Hz tone at 16 kHz, and back through the decoders. */
public class CodecRoundTripTest {
    /** 16-bit little-endian PCM of the tone, from sample start on. */
    private static byte[] tone(int start, int bytes) {
        byte[] pcm = new byte[bytes];
        for (int i = 0; i < bytes / 2; i++) {
            // At 16 kHz a 1000 Hz tone has 16 samples per cycle; start continues the phase across
            // frames, and 8000 gives headroom below the 16-bit limit.
            short v = (short) (8000 * Math.sin(2 * Math.PI * 1000 * (start + i) / 16000));
            pcm[2 * i] = (byte) v;
            pcm[2 * i + 1] = (byte) (v >> 8);
        }
        return pcm;
    }

    /** Peak and upward zero crossings per second of 16 kHz PCM. */
    private static void assertTone(byte[] pcm, int length) {
        int peak = 0, crossings = 0;
        short last = 0;
        for (int i = 0; i < length; i += 2) {
            // Rebuilds each little-endian sample: the low byte is masked, the high byte keeps its
            // sign.
            short v = (short) ((pcm[i] & 0xff) | pcm[i + 1] << 8);
            peak = Math.max(peak, Math.abs(v));
            // last starts at 0, so the first sample never counts as a crossing.
            if (last < 0 && v >= 0) crossings++;
            last = v;
        }
        assertTrue("peak " + peak, peak > 4000 && peak < 12000);
        // Frequency is crossings over duration: 1440 samples span 0.09 s and hold about 90
        // crossings, 90 * 16000 / 1440 = 1000, within 60 Hz.
        assertEquals(1000, crossings * 16000 / (length / 2), 60);
    }

    @Test
    public void g729aKeepsTheToneAtSixteenToOne() {
        AudioEncoder encoder = new AudioEncoder();
        assertTrue(encoder.initCodec(0));
        // Mode 0 uses 2880-byte frames, 1440 samples, which encode to 180 bytes, 16 to 1.
        assertEquals(2880, encoder.pcmBytes.length);
        G729aCodec decoder = new G729aCodec();
        decoder.InitDecoder();
        byte[] encoded = new byte[180], pcm = new byte[2880];
        for (int frame = 0; frame < 4; frame++) {
            assertEquals(1, encoder.g729Codec.EncodeAudioData(tone(frame * 1440, 2880), 2880, encoded));
            assertEquals(2880, decoder.DecodeAudioData(encoded, 180, pcm));
        }
        // pcm holds only the fourth frame's output when checked.
        assertTone(pcm, pcm.length);
    }

    @Test
    public void gsmKeepsTheToneInTenFrames() {
        AudioEncoder encoder = new AudioEncoder();
        assertTrue(encoder.initCodec(4));
        // Mode 4 uses 3200-byte frames, 1600 samples; at 160 samples per GSM frame that is ten
        // frames, 330 bytes at 33 each.
        assertEquals(3200, encoder.pcmBytes.length);
        GSMCodec decoder = new GSMCodec();
        int handle = decoder.Init();
        byte[] encoded = new byte[330], pcm = new byte[3200];
        for (int frame = 0; frame < 4; frame++) {
            assertEquals(1, encoder.gsmCodec.EncodeAudioData(tone(frame * 1600, 3200), 3200, encoded, encoder.gsmHandle));
            assertEquals(3200, decoder.DecodeAudioData(encoded, 330, pcm, handle));
        }
        assertTone(pcm, pcm.length);
    }
}
