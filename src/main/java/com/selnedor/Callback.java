package com.selnedor;

/**
 * A simple callback interface.
 * 
 * 
 */
public interface Callback {

	/** Make the call. */
	void call();

}
