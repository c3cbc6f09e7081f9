/*
 * Declares five player operations: start, pause, resume, stop and a sound flag.
 */
package com.selnedor;

public interface PlayerControl{
	
	void start();

	  void setSound(boolean sound);

	  void pause();

	  void resume();
	  
	  void stop();
	  

}
