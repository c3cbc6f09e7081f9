/*
 * Holds three fixed format lists that decoder setup can choose from: nine one-dimensional formats,
 * QR code alone, and Data Matrix alone. The static block fills them once, when the class is first
 * loaded.
 */
package app.register;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;
import java.util.Vector;

/**
 * The barcode formats the scanner decodes, by family: one-dimensional (product and industrial
 * codes), QR code and Data Matrix.
 */
final class BarcodeFormats {

	/**
	 * The initial capacity of nine matches the one-dimensional formats added below.
	 */
	static final Collection<BarcodeFormat> formatsB = new Vector<BarcodeFormat>(9);
	static final Collection<BarcodeFormat> formatsC = new Vector<BarcodeFormat>(1);
	static final Collection<BarcodeFormat> formatsD = new Vector<BarcodeFormat>(1);

	static {
		formatsB.add(BarcodeFormat.UPC_A);
		formatsB.add(BarcodeFormat.UPC_E);
		formatsB.add(BarcodeFormat.EAN_13);
		formatsB.add(BarcodeFormat.EAN_8);
		formatsB.add(BarcodeFormat.CODE_39);
		formatsB.add(BarcodeFormat.CODE_93);
		formatsB.add(BarcodeFormat.CODE_128);
		formatsB.add(BarcodeFormat.ITF);
		formatsB.add(BarcodeFormat.CODABAR);
		formatsC.add(BarcodeFormat.QR_CODE);
		formatsD.add(BarcodeFormat.DATA_MATRIX);
	}

	private BarcodeFormats() {
	}
}
