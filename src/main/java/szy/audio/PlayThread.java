/*
 * Writes MP3 PCM frames from player.pcmQueue to player.audioTrack while player.playing, sleeping
 * 80 ms when the queue is empty. Exceptions, including a missing track, are printed and the loop
 * continues.
 */
package szy.audio;

import android.util.Log;

import com.utility.MediaFrame;

/**
 * 类说明：音频解码 播放
 */
 class PlayThread extends Thread {

	final AudioPlayer player;
	
	PlayThread(AudioPlayer audioplayer) {
		super();
		player = audioplayer;
	}
	
	@Override
	public void run(){				
		while(player.playing){
			try{				
				MediaFrame frame = player.pcmQueue.poll();
				if(frame != null){
					long wt = System.currentTimeMillis();
					player.audioTrack.write(frame.getData(), 0, frame.getLength());
					Log.d("1025",  (System.currentTimeMillis() - wt)+"");
				}	
				else{
					Thread.sleep(80);
				}
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
		}				
		super.run();
	}

}
