/*
 * Callback pair that signals a start and an error carrying its message.
 */
package com.telvara.tatalib.a;

public interface TextCallback {

	public void onStart();
	
	public void onError(final String errorMsg);
	

}
