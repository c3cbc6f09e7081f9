package szy.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.app.MediaUtils;
import com.net.NetSession;
import com.selnedor.stub.CameraServer;
import com.selnedor.stub.PlatformServer;
import com.utility.CommandFactory;
import com.utility.FrameSink;
import com.utility.MediaFrame;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import h264.com.h264Decoder;
import szy.aac.AacDecoder;
import szy.g729a.G729aCodec;

/** DeviceClient's parsing of the device protocol, and the decoders on what the camera stand-in sends. */
@RunWith(RobolectricTestRunner.class)
public class DeviceClientTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets fresh sinks and a fresh
     * client.
     */
    private final FrameSink video = new FrameSink();
    private final FrameSink audio = new FrameSink();
    private final DeviceClient client = new DeviceClient(video, audio, "");

    private static MediaFrame await(FrameSink sink) throws InterruptedException {
        // Waits at most 100 rounds of 50 ms, about 5 seconds, for a frame; after that poll runs
        // anyway, and the assertNull further down shows an empty sink then gives null.
        for (int i = 0; i < 100 && sink.size() == 0; i++) Thread.sleep(50);
        return sink.poll();
    }

    private int login(String camera) {
        // Port 9100 is fixed here, unlike the other tests, which ask the platform server for its
        // port; it matches the media port the camera data gives c301.
        assertTrue(client.connect("127.0.0.1", 9100));
        assertTrue(client.sendAndAwaitAck(CommandFactory.getInstance().createLoginCommand(camera), 3));
        // The asserts read 1 as an accepted login and 0 as a refused one.
        return client.getResultCode();
    }

    @Test
    public void standInFramesParseAndDecodeToTheCamerasColourAndTone() throws Exception {
        PlatformServer platform = PlatformServer.startDefault();
        CameraServer cameras = CameraServer.startDefault(platform);
        try {
            assertEquals(1, login("c301"));
            MediaFrame v = await(video);
            assertEquals(1, v.getFrameType());   // key frame, from bit 31 and the trailing flag
            assertEquals(5, v.getFrameRate());
            assertEquals(352, v.getWidth());     // clarity 2
            assertEquals(288, v.getHeight());
            // Two bytes per RGB 565 pixel: 352 × 288 × 2 = 202752 bytes, the exact count
            // DecoderNal must return.
            byte[] rgb = new byte[352 * 288 * 2];
            int[] wh = new int[2];
            h264Decoder decoder = new h264Decoder();
            assertEquals(rgb.length, decoder.DecoderNal(v.getData(), v.getLength(), 1, rgb, wh, 0, v.getLength(), decoder.InitDecoder()));
            // Pixel at row 144, column 300 sits at byte 2 × (144 × 352 + 300) = 101976; the low
            // byte comes first, so the two bytes form a little-endian 16-bit value.
            int pixel = (rgb[2 * (144 * 352 + 300)] & 0xff) | (rgb[2 * (144 * 352 + 300) + 1] & 0xff) << 8;
            assertEquals(0x1f, pixel >> 11);     // RGB 565 of the camera's orange (its row's hue)
            // Bits 5 to 10 hold the 6-bit green field (0 to 63); an orange needs it well above
            // half but below full.
            assertTrue(Integer.toHexString(pixel), (pixel >> 5 & 0x3f) > 32 && (pixel >> 5 & 0x3f) < 56);

            MediaFrame a = await(audio);
            assertEquals(0, a.getFormatHeader() >> 28);   // G.729a
            assertEquals(8000, a.getFormatHeader() & 0xffff);
            assertEquals(200, a.getLength());
            G729aCodec codec = new G729aCodec();
            codec.InitDecoder();
            // G.729a packs 10 ms into 10 bytes, which decode to 80 samples or 160 bytes, so each
            // input byte gives 16 output bytes: 200 bytes become 20 frames and 3200 bytes of PCM.
            byte[] pcm = new byte[a.getLength() * 16];
            assertEquals(pcm.length, codec.DecodeAudioData(a.getData(), a.getLength(), pcm));
            int loud = 0;
            // Each sample is a signed little-endian short; the high byte is shifted without
            // masking, and the cast back to short keeps only the low 16 bits, so the sign comes
            // out right. A peak above 2000 shows a tone rather than silence.
            for (int i = 0; i < pcm.length; i += 2) loud = Math.max(loud, Math.abs((short) ((pcm[i] & 0xff) | pcm[i + 1] << 8)));
            assertTrue(String.valueOf(loud), loud > 2000);

            // stopping the session closes its link
            client.setSessionFlag(true);
            assertFalse(client.isConnected());

            assertEquals(0, login("c999"));  // not a camera of the data
            assertEquals(0, login("c302"));  // offline
        } finally {
            cameras.close();
            platform.close();
        }
    }

    @Test
    public void connectingMakesASessionActiveAndSetActiveClosesIt() throws Exception {
        PlatformServer platform = PlatformServer.startDefault();
        try {
            NetSession session = new NetSession((byte) 0);
            assertFalse(session.isActive());
            assertTrue(session.connect("127.0.0.1", platform.getPort()));
            assertTrue(session.isActive());
            // Passing true here ends the session: the next two asserts expect it both inactive and
            // disconnected.
            session.setActive(true);
            assertFalse(session.isActive());
            assertFalse(session.isConnected());
        } finally {
            platform.close();
        }
    }

    @Test
    public void aTalkReplyLeavesNoPermitForTheNextLogin() throws Exception {
        PlatformServer platform = PlatformServer.startDefault();   // a peer that never answers TCMD
        try {
            assertTrue(client.connect("127.0.0.1", platform.getPort()));
            // Nine bytes: the 4-byte tag, one byte and one int; the reply is handed in directly
            // with no session, as if it had arrived from the peer.
            client.onMessageReceived(null, packet("TCMD", 9).put((byte) 12).putInt(1).array());
            // The stray TCMD reply must not count as the login's ack; since the peer never
            // answers, the wait of 1 has to end in failure.
            assertFalse(client.sendAndAwaitAck(CommandFactory.getInstance().createLoginCommand("c301"), 1));
        } finally {
            platform.close();
        }
    }

    /** A packet that starts with the reversed tag; the ints are little-endian. */
    private static ByteBuffer packet(String tag, int size) {
        // The buffer's position is 4 after the tag, so callers' puts follow straight on; the tags
        // are ASCII, so getBytes gives four bytes.
        ByteBuffer p = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        p.put(MediaUtils.reverseString(tag).getBytes());
        return p;
    }

    /** VDYR with a bad size in the header, payload "abc", and the trailing resolution index, frame type and key flag. */
    private MediaFrame videoWithTrailer(int width, int word24, int resolution, int keyFlag) {
        // 34 bytes: 4 for the tag, 24 of header fields, 3 of payload and 3 trailing bytes; the
        // first header int, 40, comes back as the timestamp.
        ByteBuffer p = packet("VDYR", 34);
        p.putInt(40).putInt(3).putShort((short) width).putShort((short) 7).putInt(0).putInt(0).putInt(word24);
        p.put("abc".getBytes()).put((byte) resolution).put((byte) 25).put((byte) keyFlag);
        client.onMessageReceived(null, p.array());
        return video.poll();
    }

    @Test
    public void videoHeaderOffsetsAndResolutionIndexes() {
        // Trailing index 9 picks 1280 × 960 and key flag 1 gives frame type 1, so the header's
        // width of 0 is not used.
        MediaFrame f = videoWithTrailer(0, 0, 9, 1);
        assertEquals("abc", new String(f.getData()));
        assertEquals(40, f.getTimestamp());
        assertEquals(1280, f.getWidth());    // the last row of ServerConfig.resolutions
        assertEquals(960, f.getHeight());
        assertEquals(1, f.getFrameType());   // key flag byte
        assertEquals(25, f.getFrameRate());
        // 9 << 7 = 1152 puts 9 into bits 7 to 10 of the last header int, so the lookup falls back
        // to it and again finds 1280 × 960.
        f = videoWithTrailer(0, 9 << 7, 10, 0);   // trailing index past the table: bits 7-10 next
        assertEquals(1280, f.getWidth());
        assertEquals(0, f.getFrameType());
        // 10 << 7 = 1280 puts 10 there as well, so both lookups miss and width and height stay 0.
        f = videoWithTrailer(0, 10 << 7, 10, 0);  // neither in the table
        assertEquals(0, f.getWidth());
        assertEquals(0, f.getHeight());
    }

    private MediaFrame auszFrame(int type) {
        // A 12-byte header (tag and two ints) then 331 zero bytes; the format sits in the top four
        // bits of the second int, and the frame length comes from the format, not the packet size,
        // so 331 leaves room for the longest, 330.
        ByteBuffer p = packet("AUSZ", 12 + 331);
        p.putInt(80).putInt(type << 28);
        client.onMessageReceived(null, p.array());
        return audio.poll();
    }

    @Test
    public void audioFormatsChooseTheirLengths() {
        assertEquals(330, auszFrame(4).getLength());   // GSM
        assertEquals(180, auszFrame(0).getLength());   // G.729a
        assertNull(auszFrame(3));                      // no fixed length: dropped
        ByteBuffer p = packet("AUEX", 20 + 64);
        // The low 16 bits carry 44100 in the same place the camera's G.729a frame carried 8000;
        // the last int is 1 | 3 << 1 = 7, and the start flag is read from the bits above bit 0,
        // giving 3.
        p.putInt(120).putInt(1 << 28 | 2 << 24 | 16 << 16 | 44100).putInt(64).putInt(1 | 3 << 1);
        client.onMessageReceived(null, p.array());
        MediaFrame f = audio.poll();
        assertEquals(64, f.getLength());
        assertEquals(1, f.getFormatHeader() >> 28);    // AAC
        assertEquals(3, f.getStartFlag());
        assertEquals(120, f.getTimestamp());
    }

    @Test
    public void aacFramesDecodeThroughJcodec() {
        // one ADTS frame of AAC-LC silence, 44.1 kHz mono
        byte[] adts = { (byte) 0xff, (byte) 0xf1, 0x50, 0x40, 0x01, 0x7f, (byte) 0xfc, 0x01, 0x40, 0x20, 0x07 };
        AacDecoder decoder = new AacDecoder();
        // Init signals success with 1.
        assertEquals(1, decoder.Init());
        // One AAC-LC frame holds 1024 samples, so mono 16-bit output is 1024 × 2 = 2048 bytes.
        assertEquals(2048, decoder.Decode(adts, adts.length, new byte[20480], 16000, 1));
        assertEquals(44100, decoder.GetSamplerates());
        assertEquals(1, decoder.GetChannels());
    }
}
