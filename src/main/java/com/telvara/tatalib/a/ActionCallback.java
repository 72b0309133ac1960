/*
 * Callback with one method, called with no arguments when an action completes.
 */
package com.telvara.tatalib.a;

public interface ActionCallback {

	public void onComplete();
	
	
}
