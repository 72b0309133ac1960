/*
 * Bundles an arbitrary data object with the TextCallback to run when work on it finishes; both
 * stay null until set.
 */
package com.telvara.tatalib.model;

import com.telvara.tatalib.a.TextCallback;

public class DataWithCallback {
	
	private Object data;  //存储的数据
	private TextCallback callback;  //完成之后的回调
	
	public TextCallback getCallback() {
		return callback;
	}
	public Object getData() {
		return data;
	}
	public void setCallback(TextCallback callback) {
		this.callback = callback;
	}
	public void setData(Object data) {
		this.data = data;
	}
	

}
