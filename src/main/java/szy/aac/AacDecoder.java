package szy.aac;

public class AacDecoder {
	static{
		// The library loads once, when this class is first initialized, before any native method
		// can run.
		System.loadLibrary("FaacDecode");
	}

	public native int Init();
	public native int Decode(byte[] in,int inSize,byte[] out,int outSize,int type);
	public native int GetChannels();
	public native int GetSamplerates();
}
