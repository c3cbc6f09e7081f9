/*
 * Exposes the luminance plane of a YUV camera frame to ZXing, cropped to a rectangle. Each pixel
 * is one byte, and only rows inside the dataWidth by dataHeight plane are read. The crop is kept
 * as left and top offsets plus the width and height held by LuminanceSource. getRow, getMatrix and
 * toBitmap all index the same way: byte (top + y) * dataWidth + left + x.
 */
package app.register;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * 基于YUV格式字节数组的亮度数据源
 */
public final class YuvImageSource extends LuminanceSource {

	private final byte[] data;
	private final int    dataWidth;
	private final int    dataHeight;
	private final int    left;
	private final int    top;

	public YuvImageSource(byte[] yuvData, int dataWidth, int dataHeight, int left, int top, int width, int height) {
		super(width, height);

		// Rejects a crop that runs past the right or bottom edge. For example, with dataWidth 640,
		// left 600 and width 100, the sum 700 exceeds 640, so the constructor throws.
		if (left + width > dataWidth || top + height > dataHeight) {
			throw new IllegalArgumentException("Crop rectangle does not fit within image data.");
		}

		this.data = yuvData;
		this.dataWidth = dataWidth;
		this.dataHeight = dataHeight;
		this.left = left;
		this.top = top;
	}

	/**
	 * 将裁剪区域的亮度数据转为灰度位图
	 * 
	 * @return Bitmap
	 */
	public Bitmap toBitmap() {
		int width = getWidth();
		int height = getHeight();
		int[] pixels = new int[width * height];
		byte[] yuv = this.data;
		int inputOffset = this.top * this.dataWidth + this.left;

		for (int y = 0; y < height; y++) {
			int outputOffset = y * width;
			for (int x = 0; x < width; x++) {
				int grey = yuv[inputOffset + x] & 0xff;
				// Multiplying by 0x010101 copies the grey byte into red, green and blue, and
				// OR-ing in 0xFF000000 makes it opaque. For example, grey 0x80 becomes 0xFF808080.
				pixels[outputOffset + x] = 0xFF000000 | (grey * 0x00010101);
			}
			inputOffset += this.dataWidth;
		}

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	@Override
	public byte[] getMatrix() {
		int width = getWidth();
		int height = getHeight();

		// When the crop covers the whole frame, the backing array itself is returned rather than a
		// copy.
		if (width == this.dataWidth && height == this.dataHeight) {
			return this.data;
		}

		int area = width * height;
		byte[] matrix = new byte[area];
		int inputOffset = this.top * this.dataWidth + this.left;

		// If the width matches the full width of the underlying data,
		// perform a single copy.
		if (width == this.dataWidth) {
			System.arraycopy(this.data, inputOffset, matrix, 0, area);
			return matrix;
		}

		// Otherwise copy one cropped row at a time.
		byte[] yuv = this.data;
		for (int y = 0; y < height; y++) {
			int outputOffset = y * width;
			System.arraycopy(yuv, inputOffset, matrix, outputOffset, width);
			inputOffset += this.dataWidth;
		}
		return matrix;
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		if (y < 0 || y >= getHeight()) {
			throw new IllegalArgumentException("Requested row is outside the image: " + y);
		}
		int width = getWidth();
		// Reuses the caller's row buffer when it is long enough; otherwise it allocates a new one,
		// so callers must use the returned array.
		if (row == null || row.length < width) {
			row = new byte[width];
		}
		int offset = (this.top + y) * this.dataWidth + this.left;
		System.arraycopy(this.data, offset, row, 0, width);
		return row;
	}

	@Override
	public boolean isCropSupported() {
		return true;
	}

}
