/*
 * Exposes native AAC encoder calls from the FaacEncode library, which is loaded once at class
 * initialization.
 */
package szy.aac;

public class FaacEncode {
	static{
		System.loadLibrary("FaacEncode");
	}

	public native int Init(int ch,int sp,int bpp);
	public native int Encode(byte[] input,int len,byte[] output);
	public native int GetInputLen();
	public native int GetOutMaxLen();
	public native int Destroy();
	
}
