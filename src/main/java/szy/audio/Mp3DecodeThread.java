/*
 * Runs the MP3Decoder's StartDecode on its own thread, holding player.mp3Done false until it
 * returns so stopPlayback can wait after Release.
 */
package szy.audio;

/**
 * 类说明：音频解码 mp3解码
 */
 class Mp3DecodeThread extends Thread {
	final AudioPlayer player;

	Mp3DecodeThread(AudioPlayer audioplayer) {
		super();
		player = audioplayer;
	}
	
	@Override
	public void run(){
		try{
			player.mp3Done = false;
			player.mp3Decoder.StartDecode();
			player.mp3Done = true;
		}
	    catch(Exception ex){}
		super.run();
	}
	
}
