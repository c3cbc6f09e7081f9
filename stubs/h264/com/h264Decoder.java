package h264.com;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.common.model.Picture;

/**
 * Stand-in for the native H.264 decoder library (JNI wrapper h264.com.h264Decoder), written in
 * Java over the H.264 decoder of org.jcodec:jcodec:0.2.5.
 * Call contract of RealPlay and app.playback.PlayView: InitDecoder gives a handle (>= 0), one per
 * stream; DecoderNal decodes the access unit in[off..off+len) (Annex-B) into out as RGB_565
 * (2 bytes per pixel, little-endian, width*height*2 bytes), writes the size to wh[0]/wh[1] and
 * returns the bytes written (> 0), or 0 when no picture came out; UninitDecoder frees the handle.
 */
public class h264Decoder {
	private static final AtomicInteger nextHandle = new AtomicInteger(0);
	private static final Map<Integer, H264Decoder> decoders = new ConcurrentHashMap<Integer, H264Decoder>();
	private static final int MAX_W = 1920, MAX_H = 1088;

	private byte[][] yuv;

	public int InitDecoder() {
		int handle = nextHandle.getAndIncrement();
		decoders.put(handle, new H264Decoder());
		return handle;
	}

	public void UninitDecoder(int handle) {
		decoders.remove(handle);
	}

	/** flag 0: first buffer of unknown size (out holds 1920x1080), 1: out sized for the frame. */
	public int DecoderNal(byte[] in, int inLen, int flag, byte[] out, int[] wh, int off, int len, int handle) {
		H264Decoder decoder = decoders.get(handle);
		if (decoder == null || off < 0 || len <= 0 || off + len > inLen)
			return 0;
		if (yuv == null)
			yuv = new byte[][] { new byte[MAX_W * MAX_H], new byte[MAX_W * MAX_H / 4], new byte[MAX_W * MAX_H / 4] };
		Picture pic;
		try {
			pic = decoder.decodeFrame(ByteBuffer.wrap(in, off, len), yuv);
		} catch (RuntimeException e) {
			return 0;
		}
		if (pic == null)
			return 0;
		int w = pic.getCroppedWidth(), h = pic.getCroppedHeight();
		if (out.length < w * h * 2)
			return 0;
		toRgb565(pic, w, h, out);
		wh[0] = w;
		wh[1] = h;
		return w * h * 2;
	}

	/** jcodec keeps samples as value - 128. */
	private static void toRgb565(Picture pic, int w, int h, byte[] out) {
		byte[] py = pic.getPlaneData(0), pu = pic.getPlaneData(1), pv = pic.getPlaneData(2);
		int sy = pic.getPlaneWidth(0), sc = pic.getPlaneWidth(1);
		int x0 = pic.getStartX(), y0 = pic.getStartY();
		int o = 0;
		for (int j = 0; j < h; j++) {
			int yr = (j + y0) * sy, cr = ((j + y0) >> 1) * sc;
			for (int i = 0; i < w; i++) {
				int y = py[yr + i + x0] + 128;
				int u = pu[cr + ((i + x0) >> 1)];
				int v = pv[cr + ((i + x0) >> 1)];
				int c = (y - 16) * 298;
				int r = clip((c + 409 * v + 128) >> 8);
				int g = clip((c - 100 * u - 208 * v + 128) >> 8);
				int b = clip((c + 516 * u + 128) >> 8);
				int p = ((r >> 3) << 11) | ((g >> 2) << 5) | (b >> 3);
				out[o++] = (byte) p;
				out[o++] = (byte) (p >> 8);
			}
		}
	}

	private static int clip(int v) {
		return v < 0 ? 0 : (v > 255 ? 255 : v);
	}
}
